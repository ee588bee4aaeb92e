/*
 * Callback through which a RotatView reports its new progress.
 */
package com.prisario.music.model.equalizer;

public interface RotateListener {
    /**
     * progress runs from 0 to 1.
     */
    void onProgressChanged(RotatView view, float progress);
}
