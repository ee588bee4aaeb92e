/*
 * Handles the OK button of the save dialog. The typed name is checked first. On success a new
 * preset holding the five bands of effect is stored through FavouriteManager, made current on the
 * controller's engine and shown as the effect name.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.NameValidator;

/**
 * Saves the bands of the given preset under the typed name. Invalid or taken names keep the
 * dialog open.
 */
final class SaveClickListener implements DialogInterface.OnClickListener {
    final EqualizerController owner;
    final EditText nameInput;
    final EqualizerPreset effect;

    SaveClickListener(EqualizerController owner, EditText et, EqualizerPreset effect) {
        this.owner = owner;
        this.nameInput = et;
        this.effect = effect;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String name = nameInput.getText().toString();
        // Validity is checked before uniqueness, so a name that is both invalid and taken shows
        // only the input error.
        if (NameValidator.isInvalid(name)) {
            Toast.makeText(owner.activity, R.string.equize_edit_input_error, Toast.LENGTH_SHORT).show();
        } else if (FavouriteManager.getInstance().containsName(name)) {
            Toast.makeText(owner.activity, R.string.name_exist, Toast.LENGTH_SHORT).show();
        } else {
            dialogInterface.dismiss();
            // A new preset object is built, so the effect passed in is never changed; only its
            // name and bands are set before it is stored.
            EqualizerPreset preset = new EqualizerPreset();
            preset.name = name;
            for (int band = 0; band < 5; band++) {
                preset.setBand(band, effect.getBand(band));
            }
            // Stored before setPreset, so the new preset is already in the stored list when the
            // engine makes it current.
            FavouriteManager.getInstance().insertPreset(preset);
            owner.engine.setPreset(preset);
            owner.activity.setEffectName(name);
        }
    }
}
