/*
 * Runnable that saves a snapshot of the queue's songs through FavouriteManager; the copy is taken
 * when run() executes, not when the task is created.
 */
package com.prisario.music.model.playback;

import com.prisario.music.model.data.FavouriteManager;

final class QueueSaver implements Runnable {
	final MusicQueue queue;
	QueueSaver(MusicQueue queue) {
		this.queue = queue;
	}

	@Override
	public final void run() {
		FavouriteManager.getInstance().saveQueue(queue.copySongs());
	}
}
