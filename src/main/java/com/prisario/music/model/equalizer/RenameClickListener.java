/*
 * Handles OK in the rename dialog. It rejects names NameValidator marks invalid or
 * FavouriteManager already contains, showing a toast for each. Otherwise it dismisses, renames the
 * preset object in place, saves it and refreshes the displayed effect name.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.NameValidator;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final EqualizerController owner;
    final EditText nameInput;
    final EqualizerPreset preset;

    RenameClickListener(final EqualizerController owner, final EditText et, final EqualizerPreset preset) {
        this.owner = owner;
        this.nameInput = et;
        this.preset = preset;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final String name = nameInput.getText().toString();
        // Only the success branch calls dismiss, so a rejected name leaves the typed text
        // available to edit.
        if (NameValidator.isInvalid(name)) {
            Toast.makeText(this.owner.activity, R.string.equize_edit_input_error, Toast.LENGTH_SHORT).show();
        } else if (FavouriteManager.getInstance().containsName(name)) {
            Toast.makeText(this.owner.activity, R.string.name_exist, Toast.LENGTH_SHORT).show();
        } else {
            dialogInterface.dismiss();
            // The shared preset object is changed before updatePreset saves it.
            preset.name = name;
            FavouriteManager.getInstance().updatePreset(preset);

            // The label comes from the engine's current preset rather than the renamed one, since
            // the renamed preset need not be current.
            owner.activity.setEffectName(owner.engine.getCurrentPreset().name);
            Toast.makeText(this.owner.activity, R.string.equize_edit_rename_success, Toast.LENGTH_SHORT).show();
        }
    }
}
