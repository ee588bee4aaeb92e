/*
 * Holds one row of a song set list and routes its clicks: the menu button opens a song menu for
 * the fragment's set, the ad entry with id -5 opens the fragment's app-wall ad, and any other row
 * plays its song within that set. Drag callbacks only fade the row to 60% opacity and back.
 */
package com.prisario.music.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.appwall.AppWall;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.popup.SongMenuDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.DragStateListener;

final class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener {
    final SongSetFragment fragment;
    ImageView imageView;
    ImageView adIcon;
    TextView titleView;
    TextView extraView;
    PlayStateView playStateView;
    View menuView;
    /**
     * SongAdapter assigns it at the end of every bind, so it matches the row's current content.
     */
    Music song;

    SongViewHolder(SongSetFragment songSetFragment, View view) {
        super(view);
        this.fragment = songSetFragment;
        this.imageView = (ImageView) view.findViewById(R.id.music_item_image);
        this.menuView = view.findViewById(R.id.music_item_menu);
        this.titleView = (TextView) view.findViewById(R.id.music_item_title);
        this.extraView = (TextView) view.findViewById(R.id.music_item_extra);
        this.playStateView = (PlayStateView) view.findViewById(R.id.music_item_state);
        this.adIcon = (ImageView) view.findViewById(R.id.music_item_ad);
        this.playStateView.reset();
        this.itemView.setOnClickListener(this);
        // SongAdapter removes this listener on the ad row and sets it again on the others, so the
        // menu branch of onClick is not reached for the ad entry.
        this.menuView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == this.menuView) {
            new SongMenuDialog((BaseActivity) this.fragment.activity, this.song, this.fragment.songSet).showMenu(view);
        } else if (this.song.getId() == -5) {
            AppWall.getInstance().openAd(this.fragment.appWallAd);
        } else {
            MusicPlayService.play(this.fragment.activity, this.fragment.songSet, this.song);
        }
    }

    @Override
    public final void onDragStart() {
        this.itemView.setAlpha(0.6f);
    }

    @Override
    public final void onDragEnd() {
        this.itemView.setAlpha(1.0f);
    }
}
