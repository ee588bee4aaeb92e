/*
 * Deletes every song of a MusicSet on a worker thread. It loads the set's songs from
 * FavouriteManager, deletes each file with MusicDeleter, collects the successes and stops at a
 * result of 0. It sends the same message shape as DeleteMusicsThread, so DeleteResultHandler
 * serves both.
 */
package com.prisario.music.popup;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.MusicDeleter;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteSetThread extends Thread {
	final ConfirmDialogFragment dialog;
	final MusicSet musicSet;

	DeleteSetThread(ConfirmDialogFragment confirmDialogFragment, MusicSet set) {
		this.dialog = confirmDialogFragment;
		this.musicSet = set;
	}

	@Override
	public final void run() {
		// The song list is loaded here, off the thread that started the delete.
		ArrayList musics = FavouriteManager.getInstance().getMusicList(musicSet);
		ArrayList list = new ArrayList();
		int result = 1;
		Iterator iterator = musics.iterator();
		while (iterator.hasNext()) {
			Music next = (Music) iterator.next();
			result = MusicDeleter.delete(dialog.activity, next.getPath());
			// A result of 1 is counted as deleted, 0 ends the loop, and other values skip the
			// song.
			if (result == 1) {
				list.add(next);
			} else if (result == 0) {
				break;
			}
		}
		// obj holds the deleted songs and arg1 the final result.
		dialog.handler.obtainMessage(0, result, 0, list).sendToTarget();
	}
}
