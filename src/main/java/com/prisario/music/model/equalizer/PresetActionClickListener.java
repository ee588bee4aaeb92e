/*
 * Acts on the rename/delete menu from showPresetMenu. The menu is closed first. Row 0 opens the
 * rename dialog. Row 1 deletes the preset in the engine, shows a success toast and refreshes the
 * activity's effect name.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

final class PresetActionClickListener implements AdapterView.OnItemClickListener {
    final EqualizerController owner;
    final ListDialogParams dialog;
    final EqualizerPreset preset;

    PresetActionClickListener(final EqualizerController owner, final ListDialogParams dialog, final EqualizerPreset preset) {
        this.owner = owner;
        this.dialog = dialog;
        this.preset = preset;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        ListDialog.dismiss(this.owner.activity, this.dialog);
        // Rows follow showPresetMenu's order; row 1 exists only when that menu was built
        // deletable.
        if (position == 0) {
            owner.showRenameDialog(preset);
        } else if (position == 1) {
            owner.engine.deletePreset(preset);
            Toast.makeText(this.owner.activity, R.string.equize_edit_delete_success, Toast.LENGTH_SHORT).show();
            // The name is read back from the engine after deletion, so the label shows whatever
            // preset the engine reports as current.
            owner.activity.setEffectName(owner.engine.getCurrentPreset().name);
        }
    }
}
