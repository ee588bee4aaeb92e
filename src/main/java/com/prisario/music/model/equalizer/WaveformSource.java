/*
 * Lets a view attach a WaveformListener; EqualizerManager implements it.
 */
package com.prisario.music.model.equalizer;

public interface WaveformSource {
    void setWaveformListener(WaveformListener listener);

    boolean isEnabled();
}
