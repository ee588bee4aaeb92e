/*
 * Runs on every dismissal, whether by a button or by the back key, and passes the name field and
 * the controller's activity to KeyboardUtil; SaveDismissListener reuses it unchanged.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lb.library.KeyboardUtil;

/**
 * Hides the keyboard that the name dialog opened.
 */
class RenameDismissListener implements DialogInterface.OnDismissListener {
    final EqualizerController owner;
    final EditText nameInput;

    RenameDismissListener(EqualizerController owner, EditText et) {
        this.owner = owner;
        this.nameInput = et;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        KeyboardUtil.hideKeyboard(nameInput, owner.activity);
    }
}
