/*
 * Handles a tap in the reverb list: it closes the dialog, sets the tapped position as the reverb
 * preset on the controller's engine and shows the name at that position.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.List;

final class ReverbListClickListener implements AdapterView.OnItemClickListener {
    final EqualizerController owner;
    final ListDialogParams dialog;
    final List names;

    ReverbListClickListener(EqualizerController owner, ListDialogParams dialog, List names) {
        this.owner = owner;
        this.dialog = dialog;
        this.names = names;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        ListDialog.dismiss(owner.activity, dialog);
        owner.engine.setReverb(index);
        owner.activity.setReverbName((String) names.get(index));
    }
}
