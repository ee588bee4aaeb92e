/*
 * Hooks a volume fade uses to start playback, apply each volume step and pause at the end.
 */
package com.prisario.music.model.playback;

public interface VolumeFadeCallback {
    void onFadeOut();

    void onVolumeChanged(float volume);

    void onFadeIn();
}
