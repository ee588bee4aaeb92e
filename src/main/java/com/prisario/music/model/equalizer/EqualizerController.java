/*
 * Connects EqualizerActivity to the EqualizerManager singleton and the system AudioManager. It
 * turns 0..1 UI fractions into music-stream volume and engine band levels. It also builds the list
 * and message dialogs used to pick, save, rename and delete presets. The listener classes it
 * creates reach back into its package-visible activity and engine fields, which gives these
 * chains: showEffectDialog → EffectListClickListener, and showPresetListDialog →
 * PresetListClickListener → showPresetMenu → PresetActionClickListener → showRenameDialog →
 * RenameClickListener. Every dialog starts from buildListDialog or createDialog.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.FavouriteManager;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialogParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class EqualizerController {
	/**
	 * Package-visible so the listener classes can show toasts, dismiss dialogs and update the
	 * effect name through it.
	 */
	EqualizerActivity activity;
	/**
	 * Read once at construction; it is the divisor in getVolumeFraction and the multiplier in
	 * setVolume.
	 */
	private int maxVolume;
	/**
	 * Indexed by the engine's reverb index in getReverbName, so that index must stay within this
	 * array.
	 */
	private String[] reverbNames;
	private AudioManager audioManager;
	/**
	 * Shared singleton, also read directly by the listener classes.
	 */
	EqualizerManager engine;

	public EqualizerController(EqualizerActivity equalizerActivity) {
		activity = equalizerActivity;
		audioManager = (AudioManager) equalizerActivity.getSystemService(Context.AUDIO_SERVICE);
		// STREAM_MUSIC is the stream used by all volume calls here.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		engine = EqualizerManager.getInstance();
		reverbNames = equalizerActivity.getResources().getStringArray(R.array.equize_reverb);
	}

	/**
	 * Builds list-dialog params with the given title and rows; callers still attach an item
	 * listener before showing.
	 */
	private ListDialogParams buildListDialog(String title, List items) {
		EqualizerActivity context = activity;
		ListDialogParams dialog = new ListDialogParams();
		dialog.width = ScreenUtil.getDialogWidth(context);
		dialog.items = items;
		dialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.titleTextSize = DensityUtil.sp2px(context, 20.0f);
		dialog.buttonTextSize = DensityUtil.sp2px(context, 16.0f);
		dialog.itemTextSize = DensityUtil.sp2px(context, 16.0f);

		dialog.background = new ColorDrawable(Color.WHITE);
		dialog.dividerHeight = 0;
		dialog.itemTextColor = 0xff666666;
		dialog.selectedItemColor = 0xff1a9ef1;
		dialog.cancelable = true;
		dialog.canceledOnTouchOutside = true;
		dialog.dimAmount = 0.35f;
		dialog.positiveButtonBackground = SelectorUtils.createSelector(0x1a1a9ef1);
		dialog.positiveButtonTextColor = 0xff1a9ef1;
		dialog.negativeButtonBackground = SelectorUtils.createSelector(0x1a1a9ef1);
		dialog.negativeButtonTextColor = 0xff1a9ef1;
		dialog.titleColor = Color.BLACK;

		// These later assignments replace the background, title, item, selected and button text
		// colors set above with theme resources. Only sizes, dim amount, divider and button
		// backgrounds keep the fixed values.
		int accentColor = activity.getResources().getColor(R.color.color_theme);
		int textColor = activity.getResources().getColor(R.color.color_text_1);
		dialog.background = (activity.getResources().getDrawable(R.drawable.dialog_background));
		dialog.cancelable = true;
		dialog.positiveButtonTextColor = accentColor;
		dialog.negativeButtonTextColor = accentColor;
		dialog.titleColor = textColor;
		dialog.selectedItemColor = accentColor;
		dialog.itemTextColor = textColor;
		dialog.title = title;
		return dialog;
	}

	/**
	 * Same styling as buildListDialog but for message dialogs; title, message or content view and
	 * buttons are left for the caller.
	 */
	private MessageDialogParams createDialog() {
		EqualizerActivity context = activity;
		MessageDialogParams d = new MessageDialogParams();
		d.width = ScreenUtil.getDialogWidth(context);
		d.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		d.background = new ColorDrawable(Color.WHITE);
		d.cancelable = true;
		d.titleTextSize = DensityUtil.sp2px(context, 20.0f);
		d.messageTextSize = DensityUtil.sp2px(context, 16.0f);
		d.buttonTextSize = DensityUtil.sp2px(context, 16.0f);
		d.canceledOnTouchOutside = true;
		d.dimAmount = 0.35f;
		d.messageColor = 0xff666666;
		d.positiveButtonBackground = SelectorUtils.createSelector(0x1a1a9ef1);
		d.positiveButtonTextColor = 0xff1a9ef1;
		d.negativeButtonBackground = SelectorUtils.createSelector(0x1a1a9ef1);
		d.negativeButtonTextColor = 0xff1a9ef1;
		d.titleColor = Color.BLACK;
		int accentColor = activity.getResources().getColor(R.color.color_theme);
		int textColor = activity.getResources().getColor(R.color.color_text_1);
		d.background = (activity.getResources().getDrawable(R.drawable.dialog_background));
		d.cancelable = true;
		d.positiveButtonTextColor = accentColor;
		d.negativeButtonTextColor = accentColor;
		d.titleColor = textColor;
		d.messageColor = textColor;
		return d;
	}

	/**
	 * Integer stream volume over the max, computed in float, e.g. 7 of 15 gives about 0.467.
	 */
	public final float getVolumeFraction() {
		return ((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))) / maxVolume;
	}

	public final void setVirtualizerLevel(double endValue) {
		engine.setVirtualizerStrength(endValue);
	}

	public final void setVolume(float value) {
		// The product is truncated, e.g. 0.5 × 15 = 7.5 sets volume 7; flags 0 requests no system
		// volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (value * maxVolume), 0);
	}

	public final void setPresetValue(int band, float value) {
		engine.setBandLevel(band, toEngineLevel(value));
	}

	public final void setEnabled(boolean enabled) {
		engine.setEnabled(enabled, true);
	}

	/**
	 * Maps a 0..1 slider fraction onto the engine's symmetric band range. Scale by the full span
	 * (twice the max band level), then shift down by the max. With a max of 1500: 0 → -1500, 0.5 →
	 * 0, 0.75 → 2250 - 1500 = 750.
	 */
	public final int toEngineLevel(float value) {
		return (int) (getMaxLevel() * value) - engine.getMaxBandLevel();
	}

	public final void setBassLevel(double value) {
		engine.setBassStrength(value);
	}

	protected final void showRenameDialog(EqualizerPreset effect) {
		// Inflated with no parent because it becomes the dialog's content view.
		EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
		editText.setText(effect.name);
		editText.selectAll();
		KeyboardUtil.showKeyboard(editText, activity);
		MessageDialogParams dialog = createDialog();
		dialog.title = activity.getString(R.string.equize_edit_rename);
		dialog.contentView = editText;
		dialog.positiveButtonText = activity.getString(R.string.ok);
		dialog.positiveButtonListener = new RenameClickListener(this, editText, effect);
		dialog.negativeButtonText = activity.getString(R.string.cancel);
		dialog.negativeButtonListener = new RenameCancelClickListener(this);
		// The dismiss listener gets the same EditText that the keyboard was opened for.
		dialog.dismissListener = new RenameDismissListener(this, editText);

		MessageDialog.show(activity, dialog);
	}

    protected final void showPresetMenu(final EqualizerPreset preset, final boolean deletable) {
        // Row order matters: PresetActionClickListener treats index 0 as rename and index 1 as
        // delete, so delete is appended only after rename.
        final ArrayList list = new ArrayList(2);
        list.add(activity.getString(R.string.equize_edit_rename));
        if (deletable)
            list.add(activity.getString(R.string.equize_edit_delete));
        final ListDialogParams dialog = this.buildListDialog(activity.getString(R.string.equize_edit), list);
        dialog.onItemClickListener = new PresetActionClickListener(this, dialog, preset);
        ListDialog.show(activity, dialog);
    }

    public final boolean isEffectEnabled() {
        return engine.settings.isEnabled();
    }

    public final EqualizerPreset getCurrentPreset() {
        return engine.getCurrentPreset();
    }

    public final void resetEffect() {
        engine.reset();
    }

    public final String getReverbName() {
        // Looks the reverb name up by the index currently stored in the engine settings.
        return this.reverbNames[this.engine.settings.getReverbIndex()];
    }

	public final int getMaxLevel() {
		// Full span of a band, from -max to +max; toEngineLevel and EffectListClickListener both
		// build on it.
		return engine.getMaxBandLevel() * 2;
	}

	public final float getBassLevel() {
        return engine.getBassStrength();
    }

	public final float getVirtualizerLevel() {
		return engine.getVirtualizerStrength();
	}

	public final void showSaveDialog(EqualizerPreset effect) {
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);

        // Names of all presets, used to find an unused default name.
        final List presets = FavouriteManager.getInstance().getAllPresets();
        final List list = new ArrayList(presets.size());
        final Iterator iterator = presets.iterator();

        while (iterator.hasNext()) {
            list.add(((EqualizerPreset) (iterator.next())).name);
        }
        int i;
        // Finds the smallest i ≥ 1 whose "<new effect> i" is not taken, by exact string match. If
        // "… 1" and "… 2" exist, i ends at 3.
        for (i = 1; list.contains(activity.getString(R.string.equize_new_effect) + " " + i)
                ; i++) {
        }
		editText.setText(activity.getString(R.string.equize_new_effect) + " " + i);
        // Selecting the whole suggestion lets typing replace it at once.
        Selection.selectAll(editText.getText());
		KeyboardUtil.showKeyboard(editText, activity);

		MessageDialogParams dialog = createDialog();
		dialog.title = activity.getString(R.string.equize_save);
		dialog.contentView = editText;
        dialog.positiveButtonText = activity.getString(R.string.ok);
		dialog.positiveButtonListener = new SaveClickListener(this, editText, effect);
		dialog.negativeButtonText = activity.getString(R.string.cancel);
		// The cancel listener gets the params object, unlike the rename cancel listener, which
		// gets only the controller.
		dialog.negativeButtonListener = new SaveCancelClickListener(this, dialog);
		dialog.dismissListener = new SaveDismissListener(this, editText);
		MessageDialog.show(activity, dialog);
	}

    public final void showPresetListDialog() {
        // PresetListClickListener indexes this same list with the tapped row, so the name rows
        // must be built in this order.
        final ArrayList effects = FavouriteManager.getInstance().getEditablePresets();
        final List list = new ArrayList(effects.size());
        for (int i = 0; i < effects.size(); i++) {
            list.add(((EqualizerPreset) effects.get(i)).name);
        }
        ListDialogParams listDialog = buildListDialog(activity.getString(R.string.equize_edit), list);
        listDialog.onItemClickListener = new PresetListClickListener(this, listDialog, effects);
        ListDialog.show(activity, listDialog);
    }

	public final void showReverbDialog() {
		String names[];
		List dialogOptions;
		ListDialogParams listDialog;

		// Rows come straight from the string array; ReverbListClickListener receives the same
		// fixed-size list.
		names = activity.getResources().getStringArray(R.array.equize_reverb);
		dialogOptions = Arrays.asList(names);
		listDialog = buildListDialog(activity.getString(R.string.equize_reverb_msg), dialogOptions);

        listDialog.onItemClickListener = new ReverbListClickListener(this, listDialog, dialogOptions);
		ListDialog.show(activity, listDialog);
	}

	public final void showEffectDialog() {
        final ArrayList effects = FavouriteManager.getInstance().getAllPresets();
        final List list = new ArrayList(effects.size());

        // The current preset is matched by name. If the name is null or no name matches, index 0
        // stays selected; with duplicate names, the last match wins.
        String name = engine.getCurrentPreset().name;
        int effectIndex = 0;
        for (int i = 0; i < effects.size(); i++) {
            list.add(((EqualizerPreset) effects.get(i)).name);
            if (name != null && name.equals(((EqualizerPreset) effects.get(i)).name)) {
                effectIndex = i;
            }
        }


        ListDialogParams listDialog = buildListDialog(activity.getString(R.string.equize_effect_msg), list);
        // The same index marks the highlighted row and tells the listener which row to ignore.
        listDialog.onItemClickListener = new EffectListClickListener(this, effectIndex, listDialog, effects);
		// The highlighted row uses the title's text color instead of the accent color set in
		// buildListDialog.
		listDialog.selectedItemColor = listDialog.titleColor;
		listDialog.selectedIndex = effectIndex;
        ListDialog.show(activity, listDialog);
    }

    /**
     * Single-button help dialog; its OK listener dismisses it through these same params.
     */
    public final void showFailedDialog() {
        MessageDialogParams dialog = createDialog();
        dialog.title = activity.getString(R.string.help);
        dialog.message = activity.getString(R.string.equize_failed_tip);
        dialog.positiveButtonText = activity.getString(R.string.ok);
        dialog.positiveButtonListener = new FailedDialogClickListener(this, dialog);
        MessageDialog.show(activity, dialog);
    }
}
