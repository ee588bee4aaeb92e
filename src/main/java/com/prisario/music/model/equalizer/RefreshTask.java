/*
 * Posted on a VisualizerView; each run invalidates the view and reposts itself 40 ms later, so one
 * post keeps it going.
 */
package com.prisario.music.model.equalizer;

/**
 * Redraws the visualizer about 25 times a second while it is attached.
 */
final class RefreshTask implements Runnable {
    final VisualizerView view;

    RefreshTask(VisualizerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invalidate();
        view.postDelayed(this, 40);
    }
}
