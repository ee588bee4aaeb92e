/*
 * Wraps a call to DeskLrcController.hideControls for a fixed controller, so the call can be handed
 * on as a Runnable.
 */
package com.prisario.music.model.lrc;

final class HideControlsTask implements Runnable {
    final DeskLrcController controller;

    HideControlsTask(DeskLrcController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        DeskLrcController.hideControls(controller);
    }
}
