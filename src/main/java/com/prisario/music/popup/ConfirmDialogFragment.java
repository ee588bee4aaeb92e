/*
 * Shows a confirm dialog whose text and OK action depend on an integer mode in its arguments. The
 * modes are 1 to delete a song, a set or a list of songs, 2 to stop a scan, 3 to clear the play
 * queue, 4 to clear a set and 5 to delete a playlist. onCreateView reads the mode and fills the
 * texts; onClick relies on that cached mode. Bulk deletes run on DeleteSetThread or
 * DeleteMusicsThread, which post to this fragment's handler, where DeleteResultHandler finishes
 * the work.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicDeleter;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.lb.library.progress.LoadingDialog;

import java.util.ArrayList;

public final class ConfirmDialogFragment extends BaseDialogFragment implements OnClickListener {

	/**
	 * This is set in onCreateView, so onClick sees the mode only after the view has been created.
	 */
	private int mode;
	private String title, message, buttonText;
	/**
	 * The Handler is built with the fragment, so it is bound to that thread's Looper, and the
	 * worker threads' results are handled there.
	 */
	Handler handler = new DeleteResultHandler(this);

	/**
	 * Mode 1 with only "music" set, so onClick takes the single-file branch.
	 */
	public static ConfirmDialogFragment createForMusic(Music music) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("music", music);
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Mode 1 with only "set", so onClick deletes every song in the set on a worker thread.
	 */
	public static ConfirmDialogFragment createForSet(MusicSet set) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("set", set);
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Mode 1 with only "musics"; onClick checks this key last, after "music" and "set".
	 */
	public static ConfirmDialogFragment createForMusics(ArrayList musics) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("musics", musics);
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Modes 2 and 3 need no payload, so this form is enough for them.
	 */
	public static ConfirmDialogFragment createForMode(int mode) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * For modes 4 (clear the set) and 5 (delete the playlist).
	 */
	public static ConfirmDialogFragment createForMode(int mode, MusicSet set) {
		// This adds "set" to the same Bundle that createForMode attached, so the payload travels
		// with the arguments.
		ConfirmDialogFragment dialog = createForMode(mode);
		dialog.getArguments().putSerializable("set", set);
		return dialog;
	}

	@Override
	public final void onClick(View v) {
		// Both buttons close the dialog first; the cancel id has no case below, so cancel does
		// nothing more.
		dismiss();
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			// Clearing the queue also closes a parent dialog fragment that hosts this one.
			if (mode == 3) {
				MusicPlayService.sendAction(activity, "music_action_clear");
				Fragment fragment = getParentFragment();
				if (fragment != null && fragment instanceof BaseDialogFragment) {
					((BaseDialogFragment) getParentFragment()).dismiss();
				}
			} else if (mode == 1) {
				Music music = (Music) getArguments().getSerializable("music");
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				ArrayList musics = (ArrayList) getArguments().getSerializable("musics");
				if (music != null) {
					int result = MusicDeleter.delete(activity, music.getPath());
					// MusicDeleter result 2 means failure and 1 means success; any other value
					// shows nothing and changes nothing.
					if (result == 2) {
						ToastUtil.show(activity, R.string.equize_edit_delete_failed);
					} else if (result == 1) {
						// On success the song is removed from the stored data and from the player
						// before listeners are notified.
						FavouriteManager.getInstance().deleteMusic(music.getId());
						ToastUtil.show(activity, R.string.equize_edit_delete_success);
						MusicPlayService.removeMusic(activity, music);
						MusicPlayService.notifyMusicChanged(activity);

					}
				} else if (set != null) {
					// Sets and lists are deleted on worker threads. The loading dialog is closed
					// by DeleteResultHandler, or by onDestroy if the activity goes away first.
					LoadingDialog.show(activity, activity.getString(R.string.deleting));
					new DeleteSetThread(this, set).start();
				} else if (musics != null) {
					LoadingDialog.show(activity, activity.getString(R.string.deleting));
					new DeleteMusicsThread(this, musics).start();
				}
			} else if (mode == 2) {
				// Mode 2 assumes the host is ScanMusicActivity; the cast fails for any other
				// activity.
				ScanMusicActivity scanMusicActivity = (ScanMusicActivity) activity;
				MediaScanService.stopScan(scanMusicActivity.getApplicationContext());
				AndroidUtil.end(scanMusicActivity);
			} else if (mode == 4) {
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				// Set id -2 resets its records instead of clearing a set; ids of 0 or below, other
				// than -2, change nothing but still notify.
				if (set.getId() == -2) {
					FavouriteManager.getInstance().resetMusicRecords(0, 0L, -1);
				} else if (set.getId() > 0) {
					FavouriteManager.getInstance().clearMusicSet(set);
				}
				MusicPlayService.notifyMusicChanged(activity);
			} else if (mode == 5) {
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				if (set != null) {
					// If the playlist being deleted is the current one, the queue is cleared and
					// updated before the set is removed.
					if (set.equals(getCurrentSet())) {
						MusicPlayService.sendAction(activity, "music_action_clear");
						MusicPlayService.sendAction(activity, "opraton_action_update_music_queue");
					}
					FavouriteManager.getInstance().deleteMusicSet(set);
					MusicPlayService.notifyMusicChanged(activity);
				}
			} else {
				// onCreateView already throws for an unknown mode, so this line only runs if the
				// cached mode is out of range.
				throw new IllegalArgumentException("Illegal mode : " + mode);
			}
			break;
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The mode is cached here for onClick.
		mode = getArguments().getInt("mode");
		if (mode == 3) {
			message = getString(R.string.clear_message);
			title = getString(R.string.clear);
			buttonText = getString(R.string.clear);
		} else if (mode == 1) {
			title = getString(R.string.equize_edit_delete);
			buttonText = getString(R.string.equize_edit_delete);
			Music music = (Music) getArguments().getSerializable("music");
			MusicSet set = (MusicSet) getArguments().getSerializable("set");
			if (music != null) {
				message = getString(R.string.dlg_delete_file_tip, music != null ? music.getTitle() : "");
			} else if (set != null) {
				message = getString(R.string.dlg_delete_album_tip, set != null ? set.getName() : "");
			} else {
				// When neither "music" nor "set" is present, the list-of-songs message is used.
				message = getString(R.string.delete_musics);
			}
		} else if (mode == 2) {
			title = getString(R.string.slidingmenu_exit);
			buttonText = getString(R.string.slidingmenu_exit);
			message = getString(R.string.scan_interrupt);
		} else if (mode == 4) {
			title = getString(R.string.clear);
			buttonText = getString(R.string.clear);
			message = getString(R.string.clear_message);
		} else if (mode == 5) {
			MusicSet set = (MusicSet) getArguments().getSerializable("set");
			title = getString(R.string.equize_edit_delete);
			buttonText = getString(R.string.equize_edit_delete);
			message = getString(R.string.list_delete_msg, set != null ? set.getName() : "");
		} else {
			throw new IllegalArgumentException("Illegal mode : " + mode);
		}

		View rootView = inflater.inflate(R.layout.dialog_commen, null);
		((TextView) rootView.findViewById(R.id.dialog_message)).setText(message);
		((TextView) rootView.findViewById(R.id.dialog_title)).setText(title);
		TextView buttonOk = (TextView) rootView.findViewById(R.id.dialog_button_ok);
		View buttonCancel = rootView.findViewById(R.id.dialog_button_cancel);
		buttonOk.setText(buttonText);
		buttonOk.setOnClickListener(this);
		// Both buttons share onClick, which tells them apart by view id.
		buttonCancel.setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onDestroy() {
		// Closes the loading dialog if the activity goes away before a worker posts its result.
		if (activity.isFinishing()) {
			LoadingDialog.dismiss(activity);
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}
}
