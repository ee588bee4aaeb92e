/*
 * Closes the failure help dialog from showFailedDialog when OK is pressed, passing MessageDialog
 * the same params object the dialog was shown with.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialogParams;

final class FailedDialogClickListener implements DialogInterface.OnClickListener {
	final EqualizerController owner;
	final MessageDialogParams dialog;

	FailedDialogClickListener(final EqualizerController owner, final MessageDialogParams dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		MessageDialog.dismiss(owner.activity, dialog);
	}
}
