/*
 * Handles a tap in the effect-picker list from EqualizerController.showEffectDialog: a different
 * row closes the dialog, makes that preset current in the engine and pushes its name and band
 * values to the activity.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.ArrayList;

final class EffectListClickListener implements AdapterView.OnItemClickListener {
	final EqualizerController owner;
	final int position;
	final ListDialogParams dialog;
	final ArrayList presets;

	EffectListClickListener(final EqualizerController owner, final int position, final ListDialogParams dialog, final ArrayList presets) {
		this.owner = owner;
		this.position = position;
		this.dialog = dialog;
		this.presets = presets;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int index, final long id) {
		// position is the row the dialog marked as selected, so tapping the current preset again
		// does nothing and the dialog stays open.
		if (index != position) {
			ListDialog.dismiss(this.owner.activity, this.dialog);
			EqualizerPreset equalizerPreset = (EqualizerPreset) this.presets.get(index);
			owner.engine.setPreset(equalizerPreset);
			this.owner.activity.setEffectName(equalizerPreset.name);
			// getMaxLevel() is twice the engine's max band level, so half of it is that max band
			// level again, e.g. 1500 gives 3000 / 2 = 1500.
			owner.activity.applyPreset(equalizerPreset, owner.getMaxLevel() / 2);
		}
	}
}
