/*
 * Builds the set that stands for all local songs, with its count taken from the list that set
 * yields.
 */
package com.prisario.music.util;

import android.content.Context;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;

public final class MusicLoader {

    private MusicLoader() {
    }

    /**
     * The set of every local song, named "Local" so the queue's fallback stops at it.
     */
    public static MusicSet loadAllMusic(Context context) {
        MusicSet set = new MusicSet(-1, "Local", 0);
        // The count starts at 0 and is then filled in from the size of the set's own song list.
        set.setCount(FavouriteManager.getInstance().getMusicList(set).size());
        return set;
    }
}
