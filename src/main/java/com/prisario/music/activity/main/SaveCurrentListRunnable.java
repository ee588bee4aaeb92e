/*
 * Queued through TaskRunner when a drag in the current queue ends; it passes the list it was given
 * to FavouriteManager.saveQueue to store the new order.
 */
package com.prisario.music.activity.main;

import com.prisario.music.model.data.FavouriteManager;

import java.util.List;

final class SaveCurrentListRunnable implements Runnable {
    final CurrentListViewHolder holder;
    final List songs;

    SaveCurrentListRunnable(CurrentListViewHolder currentListViewHolder, List list) {
        this.holder = currentListViewHolder;
        this.songs = list;
    }

    @Override
    public final void run() {
        FavouriteManager.getInstance().saveQueue(this.songs);
    }
}
