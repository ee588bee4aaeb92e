/*
 * Callbacks for play state, playback position in milliseconds, and sources that cannot be read.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

public interface PlayerListener {
    void onPlayStateChanged(boolean playing);

    void onProgressChanged(int positionMs);

    /**
     * The song's file could not be read.
     */
    void onSourceError(Music music);
}
