/*
 * Shows the playlists in a vertical list whose first row is a header that opens the new-list
 * dialog. Loading runs by passing this fragment to TaskRunner: loadData reads the playlists from
 * FavouriteManager and onDataLoaded hands them to the drag adapter, and refreshList repeats the
 * same load. Dragging goes through an ItemTouchHelper whose callback takes this fragment as its
 * ItemFilter, so it asks isItemFilterable which rows may move.
 */
package com.prisario.music.activity.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.popup.RenameListDialog;
import com.prisario.music.view.recycle.ItemFilter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecycleItemTouchCallback;
import com.prisario.music.widget.TaskRunner;

import java.util.List;

/**
 * The user's playlists, after a fixed first row that creates a new one. Rows are dragged to
 * reorder them.
 */
public final class PlaylistFragment extends BaseFragment implements View.OnClickListener, ItemFilter {
    PlaylistDragAdapter adapter;
    String songText;

    /**
     * Nothing needs doing before a playlist opens.
     */
    void beforeOpenSet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        songText = getString(R.string.des_all_music);
        View view = inflater.inflate(R.layout.main_fragment_music, null);
        MusicRecyclerView recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.init();
        // Inflated against the list but not attached to it; setHeaderView places it as row 0,
        // which is why isItemFilterable rejects position 0.
        TextView header = (TextView) inflater.inflate(R.layout.popupwindow_list_item, recyclerView, false);
        header.setText("+ " + getString(R.string.new_list));
        header.setTextColor(getResources().getColor(R.color.color_theme));
        header.setOnClickListener(this);
        recyclerView.setHeaderView(header);
        adapter = new PlaylistDragAdapter(this, inflater);
        recyclerView.setAdapter(adapter);
        // Moves are checked against isItemFilterable, so the header cannot be dragged and nothing
        // is moved above it.
        new ItemTouchHelper(new RecycleItemTouchCallback(this)).attachToRecyclerView(recyclerView);
        // The first load starts only after the adapter exists, because onDataLoaded writes into
        // it.
        TaskRunner.execute(this);
        return view;
    }

    /**
     * The header row stays first.
     */
    @Override
    public boolean isItemFilterable(int position) {
        return position > 0;
    }

    @Override
    public void onClick(View v) {
        // Opens the rename dialog with no target set and no name; the third argument is passed
        // through as it stands.
        RenameListDialog.newInstance(null, null, 3).show(activity.getFragmentManagerCompat(), null);
    }

    @Override
    protected Object loadData() {
        // Each playlist comes with its song count, in stored position order.
        return FavouriteManager.getInstance().getPlaylists();
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.setPlaylists((List) data);
    }

    @Override
    public void refreshList() {
        // Reruns the full load, so changes made to the playlists from other screens show up.
        TaskRunner.execute(this);
    }
}
