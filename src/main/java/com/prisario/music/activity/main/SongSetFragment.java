/*
 * Shows the songs of one MusicSet taken from the fragment arguments. On every start refreshList
 * clears the empty view and passes this fragment to TaskRunner; loadData reads the set's songs
 * from FavouriteManager, and onDataLoaded puts its result in the adapter, updates the set's count
 * and highlights the current song. Sets with a positive id get drag reordering and an empty-state
 * button that opens ActivityEdit, and for set -1 an app-wall gift ad may be added as a song entry.
 */
package com.prisario.music.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.appwall.AppWall;
import com.prisario.appwall.AppWallAd;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecycleItemTouchCallback;
import com.prisario.music.widget.TaskRunner;

import java.util.ArrayList;

public final class SongSetFragment extends BaseFragment implements View.OnClickListener {
    private SongAdapter adapter;

    private MusicRecyclerView recyclerView;
    private View emptyView;
    /**
     * Read from the arguments in onCreateView; every other method needs it already set.
     */
    MusicSet songSet;
    /**
     * Kept so SongViewHolder opens the same ad whose entry loadData added.
     */
    AppWallAd appWallAd;

    public static SongSetFragment newInstance(MusicSet musicSet) {
        SongSetFragment songSetFragment = new SongSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("set", musicSet);
        songSetFragment.setArguments(bundle);
        return songSetFragment;
    }

    @Override
    public final void onMusicChanged(Music music) {
        adapter.updateSelection(music);
        // For set -2 the whole list is reloaded half a second after a song change; other sets only
        // move the highlight.
        if (songSet.getId() == -2) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new RefreshRunnable(this), 500);
            }
        }
    }

    @Override
    protected final void onDataLoaded(Object obj) {
        // The cast expects loadData's ArrayList. The count is taken from the adapter, so it counts
        // every entry of the loaded list.
        adapter.setSongs((ArrayList) obj);
        songSet.setCount(adapter.getItemCount());
        adapter.updateSelection(getPlayer().getCurrentSong());
        // The empty view is attached again only once data has arrived; refreshList detaches it
        // while loading.
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public final void refreshList() {
        recyclerView.setEmptyView(null);
        TaskRunner.execute(this);
    }

    @Override
    protected final Object loadData() {
        ArrayList list = FavouriteManager.getInstance().getMusicList(songSet);
        // The ad is only added for set -1 when it has songs. With more than four songs it goes in
        // at index 3, the fourth row; with four or fewer it goes last, e.g. after song 4 of 4.
        if (songSet.getId() == -1 && !list.isEmpty()) {
            appWallAd = AppWall.getInstance().getGiftAd();
            if (appWallAd != null) {
                // The ad is shown as a song entry with id -5
                Music music = new Music(-5);
                music.setPath(appWallAd.getIcon());
                music.setArtist(appWallAd.getDescription());
                music.setTitle(appWallAd.getTitle());
                if (list.size() > 4) {
                    list.add(3, music);
                } else {
                    list.add(music);
                }
            }
        }
        return list;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_button:
                Intent intent = new Intent(activity, ActivityEdit.class);
                intent.putExtra("set", songSet);
                intent.putExtra("model", 1);
                activity.startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            songSet = (MusicSet) arguments.getSerializable("set");
        }
        View view = layoutInflater.inflate(R.layout.main_fragment_music, null);
        emptyView = view.findViewById(R.id.layout_list_empty);
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.init();
        adapter = new SongAdapter(this, layoutInflater);
        // Sets with a negative id use positions as stable ids, matching SongAdapter.getItemId.
        adapter.setHasStableIds(songSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        // Only sets with a positive id allow dragging rows and show the empty-state button; id 0
        // gets neither.
        if (songSet.getId() > 0) {
            new android.support.v7.widget.helper.ItemTouchHelper(new RecycleItemTouchCallback(new ItemFilterCallback(this))).attachToRecyclerView(recyclerView);
            View emptyButton = view.findViewById(R.id.empty_button);
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reloading on every start picks up changes made while other screens, such as the edit
        // screen, were shown.
        refreshList();
    }
}
