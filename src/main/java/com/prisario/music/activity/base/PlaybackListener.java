/*
 * Callback contract that screens implement to follow the player; every method is a notification
 * with no return value, so an implementation only updates its own views.
 */
package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Playback events that MusicPlayService hands out on the main thread.
 */
public interface PlaybackListener {
    void onSongChanged(Music music);

    void setPlaying(boolean playing);

    void setLrcTime(int millis);

    void updatePlayMode();

    void reloadLrc();

    /**
     * The lists changed: the queue, the library or the playlists.
     */
    void onListsChanged();

    void onDeskLrcTap();
}
