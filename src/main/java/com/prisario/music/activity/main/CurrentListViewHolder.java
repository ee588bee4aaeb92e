/*
 * Binds one row of the current play queue and handles its input: a row click plays that queue
 * position, the menu button opens a menu for this song, and pressing the drag handle starts a drag
 * through the fragment's shared touch helper. When a drag ends the row's fade is undone, the title
 * is updated and the adapter's song list is queued for saving, so the new order is stored.
 */
package com.prisario.music.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMusicPlay;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.popup.SongItemMenuDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.DragStateListener;
import com.prisario.music.widget.TaskRunner;

import java.util.List;

final class CurrentListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, DragStateListener {
    final CurrentListFragment fragment;
    ImageView dragHandle;
    TextView titleView;
    TextView extraView;
    PlayStateView playStateView;
    View menuView;
    /**
     * Song shown by this row; onClick passes it to the menu dialog.
     */
    Music song;

    CurrentListViewHolder(CurrentListFragment currentListFragment, View view) {
        super(view);
        this.fragment = currentListFragment;
        this.dragHandle = (ImageView) view.findViewById(R.id.music_item_drag);
        this.menuView = view.findViewById(R.id.music_item_menu);
        this.titleView = (TextView) view.findViewById(R.id.music_item_title);
        this.extraView = (TextView) view.findViewById(R.id.music_item_extra);
        this.playStateView = (PlayStateView) view.findViewById(R.id.music_item_state);
        this.playStateView.reset();
        this.itemView.setOnClickListener(this);
        this.menuView.setOnClickListener(this);
        this.dragHandle.setOnTouchListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The menu opens for this song alone. A row click plays the queue at this row's position.
        if (view == this.menuView) {
            new SongItemMenuDialog((BaseActivity) this.fragment.activity, this.song).showMenu(view);
        } else {
            // The adapter position, not the song, selects what to play, so the row order must
            // match the player's queue order.
            MusicPlayService.playAt(this.fragment.activity, getAdapterPosition());
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The touch-down event starts the drag at once and is consumed. Every other action passes
        // through.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.touchHelper.startDrag(this);
            return true;
        }
        return false;
    }

    @Override
    public final void onDragStart() {
        // Fades the row to 60% opacity while it is dragged; onDragEnd sets it back to full
        // opacity.
        this.itemView.setAlpha(0.6f);
    }

    @Override
    public final void onDragEnd() {
        this.itemView.setAlpha(1.0f);
        // The adapter's own list is handed to the save task; no copy is made here.
        List list = this.fragment.adapter.songs;
        if (this.fragment.activity instanceof ActivityMusicPlay) {
            // When the play mode value is 3 the player is reshuffled after the move, and then a
            // hosting ActivityMusicPlay refreshes its play list.
            if (CurrentListFragment.getPlayer().getPlayMode().getModeValue() == 3) {
                CurrentListFragment.getPlayer().reshuffle();
            }
            ((ActivityMusicPlay) this.fragment.activity).refreshPlayList();
        }
        this.fragment.updateTitle();
        TaskRunner.execute(new SaveCurrentListRunnable(this, list));
    }
}
