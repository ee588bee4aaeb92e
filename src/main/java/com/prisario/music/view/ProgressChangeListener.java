/*
 * Callbacks from ColorProgressBar: value changes together with their source, and the start or end
 * of touch tracking.
 */
package com.prisario.music.view;

public interface ProgressChangeListener {
    void onProgressChanged(ColorProgressBar bar, boolean fromUser, float percent);

    void onTrackingChanged(boolean start);
}
