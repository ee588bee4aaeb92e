/*
 * Hides the keyboard on dismissal exactly as RenameDismissListener does, here for the save dialog.
 */
package com.prisario.music.model.equalizer;

import android.widget.EditText;

final class SaveDismissListener extends RenameDismissListener {

    SaveDismissListener(EqualizerController owner, EditText et) {
        super(owner, et);
    }
}
