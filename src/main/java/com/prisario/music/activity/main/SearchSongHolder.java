/*
 * One search-result row. The menu icon opens a song menu for the row's song within the search set.
 * A tap elsewhere hides the keyboard and plays the song through MusicPlayService with the search
 * set as its category. SearchSongAdapter sets the song field on each bind.
 */
package com.prisario.music.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.popup.SongMenuDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.RecycleHolder;
import com.lb.library.KeyboardUtil;

final class SearchSongHolder extends RecycleHolder implements View.OnClickListener {
	final SearchFragment owner;
	Music song;
	ImageView imageView;
	TextView titleView;
	TextView extraView;
	PlayStateView stateView;
	View menuView;

	SearchSongHolder(SearchFragment owner, View view) {
		super(view);
		this.owner = owner;
		imageView = (ImageView) view.findViewById(R.id.music_item_image);
		menuView = view.findViewById(R.id.music_item_menu);
		titleView = (TextView) view.findViewById(R.id.music_item_title);
		extraView = (TextView) view.findViewById(R.id.music_item_extra);
		stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
		// The row starts from a cleared play state; each bind then turns playing on or off.
		stateView.reset();
		itemView.setOnClickListener(this);
		menuView.setOnClickListener(this);
	}

	public final void onClick(View v) {
		if (v == this.menuView) {
			new SongMenuDialog((BaseActivity) this.owner.activity, this.song, this.owner.category).showMenu(v);
		} else {
			// The keyboard is closed before playback starts.
			KeyboardUtil.hideKeyboard(this.owner.searchEdit, this.owner.activity);
			MusicPlayService.play(this.owner.activity, this.owner.category, this.song);
		}
	}
}
