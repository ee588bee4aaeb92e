/*
 * Deletes a list of songs file by file on a worker thread and reports back through the dialog's
 * handler. Each result of 1 adds the song to the success list, a 0 stops the loop, and any other
 * value skips the song. The message carries the successes and the last result; for example,
 * results 1, 2, 1 give two songs and arg1 1.
 */
package com.prisario.music.popup;

import com.prisario.music.entity.Music;
import com.prisario.music.util.MusicDeleter;

import java.util.ArrayList;

final class DeleteMusicsThread extends Thread {
	final ConfirmDialogFragment dialog;
	final ArrayList musics;

	DeleteMusicsThread(ConfirmDialogFragment confirmDialogFragment, ArrayList list) {
		this.dialog = confirmDialogFragment;
		this.musics = list;
	}

	@Override
	public final void run() {
		ArrayList list = new ArrayList();
		int result = 1;
		for (Object o : musics) {
			Music next = (Music) o;
			result = MusicDeleter.delete(dialog.activity, next.getPath());
			if (result == 1) {
				list.add(next);
			} else if (result == 0) {
				break;
			}
		}
		// The loop variable is reused, so arg1 holds only the final result.
		dialog.handler.obtainMessage(0, result, 0, list).sendToTarget();
	}
}
