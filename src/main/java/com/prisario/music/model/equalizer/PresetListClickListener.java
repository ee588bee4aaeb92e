/*
 * Opens the rename/delete menu for a tapped row of showPresetListDialog's list. The list dialog is
 * closed, then showPresetMenu gets the preset at the tapped index and whether delete is offered.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.ArrayList;

final class PresetListClickListener implements AdapterView.OnItemClickListener {
    final EqualizerController owner;
    final ListDialogParams dialog;
    final ArrayList presets;
    
    PresetListClickListener(final EqualizerController owner, final ListDialogParams dialog, final ArrayList presets) {
        this.owner = owner;
        this.dialog = dialog;
        this.presets = presets;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The list dialog is dismissed before the next dialog is shown.
        ListDialog.dismiss(this.owner.activity, this.dialog);
        // only presets from position 22 on can be deleted
        this.owner.showPresetMenu((EqualizerPreset) this.presets.get(position), position >= 22);
    }
}
