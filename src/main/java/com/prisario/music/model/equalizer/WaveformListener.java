/*
 * Receives waveform captures from a WaveformSource such as EqualizerManager.
 */
package com.prisario.music.model.equalizer;

public interface WaveformListener {
    /**
     * Signed samples centred on 0; null clears the bars.
     */
    void onWaveformCapture(byte[] data);
}
