/*
 * Turns drags on VolumePopup's bar into device volume changes. Only user-driven changes apply,
 * scaling percent by the focus manager's maximum volume. Tracking start and stop are ignored.
 */
package com.prisario.music.popup;

import com.prisario.music.model.playback.AudioFocusManager;
import com.prisario.music.view.ColorProgressBar;
import com.prisario.music.view.ProgressChangeListener;

final class VolumeChangeListener implements ProgressChangeListener {
    final VolumePopup parent;

    VolumeChangeListener(VolumePopup popup) {
        parent = popup;
    }

    @Override
    public final void onProgressChanged(ColorProgressBar progressBar, boolean fromUser, float percent) {
        if (fromUser) {
            AudioFocusManager focusManager = AudioFocusManager.getInstance();
            // The int cast truncates, so percent 0.5 with a maximum of 15 gives 7.5, which is set
            // as 7.
            focusManager.setVolume((int) (percent * focusManager.getMaxVolume()));
        }
    }

    @Override
    public final void onTrackingChanged(boolean start) {
    }
}
