/*
 * One draggable playlist row. It finds its views once, sends taps on the menu icon to a playlist
 * popup and taps elsewhere to opening the playlist, and reacts to drag callbacks. When a drag ends
 * it renumbers the adapter's current order and hands it to a PlaylistSaveTask run through
 * TaskRunner.
 */
package com.prisario.music.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.PlaylistMenuPopup;
import com.prisario.music.view.recycle.DragStateListener;
import com.prisario.music.view.recycle.RecycleHolder;
import com.prisario.music.widget.TaskRunner;

import java.util.ArrayList;
import java.util.List;

final class PlaylistItemHolder extends RecycleHolder implements View.OnClickListener, DragStateListener {
	final PlaylistFragment fragment;
	/**
	 * Set by PlaylistDragAdapter on each bind; clicks act on whichever playlist was bound last.
	 */
	MusicSet playlist;
	ImageView imageView;
	TextView titleView;
	TextView extraView;
	View menuView;

	PlaylistItemHolder(PlaylistFragment fragment, View v) {
		super(v);
		this.fragment = fragment;
		imageView = (ImageView) v.findViewById(R.id.music_item_image);
		menuView = v.findViewById(R.id.music_item_menu);
		titleView = (TextView) v.findViewById(R.id.music_item_title);
		extraView = (TextView) v.findViewById(R.id.music_item_extra);

		// A placeholder image that onBindViewHolder replaces with the loaded cover.
		imageView.setImageResource(R.drawable.main_list_simple);

		menuView.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}

	public final void onClick(View v) {
		if (v == menuView) {
			new PlaylistMenuPopup((BaseActivity) fragment.activity, playlist).showMenu(v);
		} else {
			// Lets the fragment act before the activity opens the set.
			fragment.beforeOpenSet();
			((ActivityMain) fragment.activity).openSet(playlist);
		}
	}

	public final void onDragStart() {
		// Dims the row while it is dragged; onDragEnd restores full opacity.
		itemView.setAlpha(0.6f);
	}

	public final void onDragEnd() {
		itemView.setAlpha(1.0f);
		// The new list fixes the order at this moment for the background save, but its MusicSet
		// objects are the same ones the adapter holds.
		List<MusicSet> playlists = new ArrayList<MusicSet>(fragment.adapter.playlists);
		for(int i=0;i<playlists.size();i++) {
			// Positions are 1-based: three playlists become 1, 2 and 3 in on-screen order.
			playlists.get(i).setPosition(i+1);
		}		
		TaskRunner.execute(new PlaylistSaveTask(this, playlists));
	}
}
