/*
 * Callbacks for changes to the play queue and to the current song.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

public interface QueueListener {
    void onQueueChanged();

    /**
     * The current song changed; an empty queue reports Music.createEmpty().
     */
    void onSongChanged(Music music);
}
