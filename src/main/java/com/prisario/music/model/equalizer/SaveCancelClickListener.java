/*
 * Cancel handler for a save message dialog; it closes the dialog through MessageDialog with the
 * stored params rather than with the DialogInterface it receives.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialogParams;

final class SaveCancelClickListener implements DialogInterface.OnClickListener {
    final EqualizerController owner;
    final MessageDialogParams dialog;

    SaveCancelClickListener(EqualizerController owner, MessageDialogParams dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MessageDialog.dismiss(owner.activity, dialog);
    }
}
