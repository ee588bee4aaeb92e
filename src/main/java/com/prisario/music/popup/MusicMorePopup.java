/*
 * Builds the overflow menu for a song list and routes each tap. createContentView shows the clear,
 * delete, add-songs and sort rows according to the set id: positive ids get all of them and -2
 * gets clear only. onClick first closes any open sort popup, then opens the sort popup, starts an
 * activity, changes playback, or opens ConfirmDialogFragment in mode 4 or 5 for clear or delete.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.adv.AdManager;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;

public final class MusicMorePopup extends AlbumMorePopup implements OnClickListener {

	public MusicMorePopup(BaseActivity baseActivity, MusicSet musicSet) {
		super(baseActivity, 0);
		this.musicSet = musicSet;
	}

	private MusicSet musicSet;

	@Override
	protected final View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_music_more, null);
		view.findViewById(R.id.more_shuffle_all).setOnClickListener(this);
		view.findViewById(R.id.more_equalizer).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		view.findViewById(R.id.more_exit).setOnClickListener(this);
		view.findViewById(R.id.more_betch_edit).setOnClickListener(this);
		// Playlists and recently played can be cleared; only playlists can be deleted.
		if (musicSet.getId() > 0 || musicSet.getId() == -2) {
			view.findViewById(R.id.more_clear).setVisibility(View.VISIBLE);
			view.findViewById(R.id.more_clear).setOnClickListener(this);
		}
		if (musicSet.getId() > 0) {
			view.findViewById(R.id.more_delete).setVisibility(View.VISIBLE);
			view.findViewById(R.id.more_delete).setOnClickListener(this);
		}
		TextView sort_by = (TextView) view.findViewById(R.id.more_sort_by);
		TextView add_songs = (TextView) view.findViewById(R.id.more_add_songs);
		// For id -2 the add-songs and sort rows are hidden. For other ids, only positive ids keep
		// add-songs, while sort stays visible.
		if (musicSet.getId() == -2) {
			add_songs.setVisibility(View.GONE);
			sort_by.setVisibility(View.GONE);
		} else {
			if (musicSet.getId() > 0) {
				add_songs.setOnClickListener(this);
			} else {
				add_songs.setVisibility(View.GONE);
			}
			sort_by.setCompoundDrawables(null, null, getArrowDrawable(), null);
			sort_by.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		// Only one sort popup stays open, because any earlier one is closed before handling a new
		// tap.
		if (currentPopup != null) {
			currentPopup.dismissPopup();
			currentPopup = null;
		}
		switch (v.getId()) {
		case R.id.more_sort_by:
			// on large screens the sort popup opens beside this one
			if (!ScreenUtil.isLargeScreen(activity)) {
				popupWindow.dismiss();
			}
			// The sort popup gets this set, so sorting a playlist with a positive id also saves
			// its order.
			currentPopup = new MusicSortPopup(activity);
			currentPopup.setMusicSet(musicSet);
			currentPopup.showPopup(v, anchorView);
			break;
		case R.id.more_equalizer:
			popupWindow.dismiss();
			EqualizerManager.prepare();
			AndroidUtil.start(activity, EqualizerActivity.class);
			break;
		case R.id.more_setting:
			popupWindow.dismiss();
			AndroidUtil.start(activity, SettingActivity.class);
			break;
		case R.id.more_shuffle_all:
			popupWindow.dismiss();
			// Value 3 is sent to switch to random mode only when the player is not already in a
			// random mode.
			if (!MyApplication.instance.getMusicPlayer().getPlaylist().getPlayMode().isRandomMode()) {
				MusicPlayService.sendActionWithValue(activity, "opraton_action_change_mode", 3);
			}
			if (musicSet != null) {
				// A set other than the one playing is started and then set to mode 3; the playing
				// set just skips to a random next song.
				if (!musicSet.equals(MyApplication.instance.getMusicPlayer().getPlaylist().getPlaylist())) {
					MusicPlayService.playMusicSet(activity, musicSet, null);
					MusicPlayService.sendActionWithValue(activity, "opraton_action_change_mode", 3);
				} else {
					MusicPlayService.sendAction(activity, "music_action_next_with_random");
				}
			}
			break;
		case R.id.more_betch_edit:
			popupWindow.dismiss();
			Intent intent = new Intent(activity, ActivityEdit.class);
			intent.putExtra("set", musicSet);
			activity.startActivity(intent);
			break;
		case R.id.more_add_songs:
			popupWindow.dismiss();
			Intent intent2 = new Intent(activity, ActivityEdit.class);
			intent2.putExtra("set", musicSet);
			// The same screen as batch edit opens, with an extra "model" value of 1.
			intent2.putExtra("model", 1);
			activity.startActivity(intent2);
			break;

		case R.id.more_clear:
		case R.id.more_delete:
			popupWindow.dismiss();
			// Clear maps to confirm mode 4 and delete to mode 5, both with this set as payload.
			ConfirmDialogFragment.createForMode(v.getId() == R.id.more_clear ? 4 : 5, musicSet).show(activity.getFragmentManagerCompat(), null);
			break;
		case R.id.more_exit:
			popupWindow.dismiss();
			// The app exits only when the ad manager runs ExitAdRunnable.
			AdManager.getInstance().showExitAd(activity, new ExitAdRunnable(this));
			break;
		}
	}
}
