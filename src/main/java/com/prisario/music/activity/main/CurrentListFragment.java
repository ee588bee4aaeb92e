/*
 * Shows the player's current play queue as a list whose rows are reordered from their drag handle,
 * under a title that gives the play mode name and the current song's position. onCreateView wires
 * the recycler view, one shared touch helper and the top-bar buttons, then calls updateMode and
 * refreshList to fill the mode icon, title and rows. The view holders reach back into this
 * fragment's adapter, touchHelper and updateTitle, so these must be set before any row is bound or
 * dragged.
 */
package com.prisario.music.activity.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.PlayMode;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecycleItemTouchCallback;

public class CurrentListFragment extends BaseFragment {
    /**
     * Package-visible so view holders can read its songs when a drag ends.
     */
    CurrentListAdapter adapter;
    /**
     * Shared by every row: each drag handle calls startDrag on it, and it is attached to the
     * recycler view in onCreateView.
     */
    android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    private TextView titleText;
    private ImageView modeImage;

    /**
     * The title is the mode title followed by position/count; for example, current index 2 with 10
     * songs gives "(3/10)". With no songs the position is forced to 0, giving "(0/0)" whatever
     * index the player reports.
     */
    final void updateTitle() {
        PlayMode playMode = getPlayer().getPlayMode();
        int count = this.adapter.getItemCount();
        int i = count == 0 ? 0 : getPlayer().getCurrentIndex() + 1;
        this.titleText.setText(this.activity.getString(playMode.getModeTitle()) + " (" + i + "/" + count + ")");
    }

    @Override
    public final void onMusicChanged(Music music) {
        // A null song skips the refresh, so the list and title keep their last state.
        if (music != null) {
            this.adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    public final void refreshList() {
        // Replaces the adapter's songs with the list from copySongs, then updates the title
        // because the count may have changed.
        this.adapter.setSongs(getPlayer().copySongs());
        updateTitle();
    }

    @Override
    public final void updateMode() {
        PlayMode playMode = getPlayer().getPlayMode();
        this.modeImage.setImageResource(playMode.getModeGrayIcon());
        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.main_fragment_current_list, null);
        View emptyView = view.findViewById(R.id.layout_list_empty);
        MusicRecyclerView musicRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        musicRecyclerView.setEmptyView(emptyView);
        this.adapter = new CurrentListAdapter(this, layoutInflater);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        musicRecyclerView.init();
        musicRecyclerView.setAdapter(this.adapter);
        RecycleItemTouchCallback recycleItemTouchCallback = new RecycleItemTouchCallback(null);
        // Dragging starts from the drag handle only
        recycleItemTouchCallback.disableLongPressDrag();
        this.touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(recycleItemTouchCallback);
        this.touchHelper.attachToRecyclerView(musicRecyclerView);
        view.findViewById(R.id.playlist_iv_save).setOnClickListener(new SaveListClickListener(this));
        view.findViewById(R.id.playlist_iv_clean).setOnClickListener(new CleanListClickListener(this));
        this.titleText = (TextView) view.findViewById(R.id.current_list_title);
        this.modeImage = (ImageView) view.findViewById(R.id.current_list_mode);
        this.modeImage.setOnClickListener(new ChangeModeClickListener(this));
        // updateMode also builds the title, which reads titleText, modeImage and the adapter's
        // item count, so it must come after all three are set above.
        updateMode();
        // The top bar and its back button are made visible only under ActivityMain; elsewhere the
        // bar keeps the layout's default visibility.
        if (this.activity instanceof ActivityMain) {
            View topBar = view.findViewById(R.id.layout_top);
            topBar.setVisibility(View.VISIBLE);
            topBar.findViewById(R.id.current_list_back).setOnClickListener(new BackClickListener(this));
        }
        refreshList();
        return view;
    }
}
