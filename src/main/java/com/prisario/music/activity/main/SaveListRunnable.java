/*
 * Queued by SongAdapter after each row swap; it stores the given song order through
 * FavouriteManager.saveMusicOrder under the owning set's id, which is read when the task runs.
 */
package com.prisario.music.activity.main;

import com.prisario.music.model.data.FavouriteManager;

import java.util.List;

final class SaveListRunnable implements Runnable {
    final List songs;
    final SongAdapter adapter;

    SaveListRunnable(SongAdapter songAdapter, List list) {
        this.adapter = songAdapter;
        this.songs = list;
    }

    @Override
    public final void run() {
        FavouriteManager.getInstance().saveMusicOrder(songs, adapter.owner.songSet.getId());
    }
}
