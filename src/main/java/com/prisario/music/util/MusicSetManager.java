/*
 * Creates the set the search page uses: its id is -1 like the all-songs set, but its name comes
 * from the all_music string resource instead of "Local".
 */
package com.prisario.music.util;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.MusicSet;

public final class MusicSetManager {

    private MusicSetManager() {
    }

    /**
     * The search page looks through, and plays from, all songs.
     */
    public static MusicSet getSearchSet(Context context) {
        return new MusicSet(-1, context.getString(R.string.all_music), 0);
    }
}
