/*
 * Finishes a background delete on the handler's thread. It closes the loading dialog, then, if any
 * songs were deleted, removes them from FavouriteManager and the player, notifies listeners and
 * shows the count. Otherwise it shows a failure toast unless the last result was 0. ActivityEdit
 * hosts refresh their list in every case.
 */
package com.prisario.music.popup;

import android.os.Handler;
import android.os.Message;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.lb.library.progress.LoadingDialog;

import java.util.ArrayList;

final class DeleteResultHandler extends Handler {

	final ConfirmDialogFragment dialog;

	DeleteResultHandler(ConfirmDialogFragment confirmDialogFragment) {
		this.dialog = confirmDialogFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The loading dialog is closed first, so it goes away even when nothing was deleted.
		LoadingDialog.dismiss(dialog.activity);
		// obj holds the deleted musics, arg1 the last delete result
		ArrayList deletes = (ArrayList) msg.obj;
		if (deletes != null && !deletes.isEmpty()) {
			FavouriteManager.getInstance().deleteMusics(deletes);
			MusicPlayService.removeMusics(dialog.activity, deletes);
			MusicPlayService.notifyMusicChanged(dialog.activity);

			ToastUtil.showText(dialog.activity.getApplicationContext(), dialog.activity.getString(R.string.dlg_delete_album_result, deletes.size()));
		} else {
			// With no deletions, arg1 of 0 means the loop stopped early; that case shows no toast.
			if (msg.arg1 != 0) {
				ToastUtil.show(dialog.activity.getApplicationContext(), R.string.equize_edit_delete_failed);
			}
		}
		// The list refreshes after both success and failure, so removed rows disappear.
		if (dialog.activity instanceof ActivityEdit) {
			((ActivityEdit) dialog.activity).refreshList();
		}
	}
}
