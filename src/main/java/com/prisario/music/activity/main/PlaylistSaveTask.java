/*
 * Runnable that passes a renumbered playlist list to FavouriteManager.updatePositions;
 * PlaylistItemHolder creates one at the end of each drag.
 */
package com.prisario.music.activity.main;

import com.prisario.music.model.data.FavouriteManager;

import java.util.List;

final class PlaylistSaveTask implements Runnable {
	final PlaylistItemHolder holder;
	final List list;

	PlaylistSaveTask(PlaylistItemHolder holder, List list) {
		this.holder = holder;
		this.list = list;
	}

	public final void run() {
		FavouriteManager.getInstance().updatePositions(list);
	}
}
