/*
 * Cancel handler for an EqualizerController name dialog; it dismisses the dialog it was called
 * from, whatever button index arrives.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

final class RenameCancelClickListener implements DialogInterface.OnClickListener {
    final EqualizerController owner;

    RenameCancelClickListener(EqualizerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
