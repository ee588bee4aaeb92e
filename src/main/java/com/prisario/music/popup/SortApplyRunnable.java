/*
 * Saves a playlist's song order after a sort change, run in the background by TaskRunner. It
 * queries the popup's set in its new order, stores that order under the set id, and then notifies
 * the play service, so listeners see the saved order.
 */
package com.prisario.music.popup;

import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

final class SortApplyRunnable implements Runnable {
	final MusicSortPopup owner;

	SortApplyRunnable(MusicSortPopup musicSortPopup) {
		this.owner = musicSortPopup;
	}

	@Override
	public final void run() {
		ArrayList musiclist = FavouriteManager.getInstance().querySortedMusics(owner.musicSet);
		FavouriteManager.getInstance().saveMusicOrder(musiclist, owner.musicSet.getId());
		MusicPlayService.notifyMusicChanged(owner.activity);
	}
}
