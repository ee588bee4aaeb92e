/*
 * Edits the audio effects through an EqualizerController, which holds the state and applies it.
 * The screen reads its starting values from the controller, and user changes to sliders, knobs and
 * the switch are written back to it. Changes made by code are ignored in onProgressChanged, so
 * redrawing a preset does not write it back. EqualizerManager's shared instance feeds the
 * visualizer and reports whether effects failed to start.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.equalizer.EqualizerController;
import com.prisario.music.model.equalizer.EqualizerCurveView;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.equalizer.RotatView;
import com.prisario.music.model.equalizer.RotateListener;
import com.prisario.music.model.equalizer.VisualizerView;

/**
 * Effects on and off, presets, five band sliders with their curve, bass and virtualizer knobs,
 * reverb, volume and the visualizer.
 */
public class EqualizerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RotateListener,
        CompoundButton.OnCheckedChangeListener {
    private EqualizerController controller;
    private TextView effectName;
    private TextView reverbName;
    private EqualizerCurveView curveView;
    private VisualizerView visualizerView;
    private RotatView bassKnob;
    /**
     * Five band sliders built in code; each runs from 0 to 100 as a percent of the band range.
     */
    private final SeekBar[] bands = new SeekBar[5];
    private SeekBar volumeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // Created before any view is filled, since every starting value below is read from it.
        controller = new EqualizerController(this);
        effectName = (TextView) findViewById(R.id.eq_effect_name);
        reverbName = (TextView) findViewById(R.id.eq_reverb);
        curveView = (EqualizerCurveView) findViewById(R.id.eq_curve);
        visualizerView = (VisualizerView) findViewById(R.id.eq_visualizer);
        bassKnob = (RotatView) findViewById(R.id.eq_bass);
        RotatView virtualizerKnob = (RotatView) findViewById(R.id.eq_virtualizer);
        ViewGroup bandGroup = (ViewGroup) findViewById(R.id.eq_bands);
        for (int i = 0; i < bands.length; i++) {
            bands[i] = new SeekBar(this);
            bands[i].setMax(100);
            bands[i].setOnSeekBarChangeListener(this);
            bandGroup.addView(bands[i]);
        }
        volumeBar = (SeekBar) findViewById(R.id.eq_volume);
        // The fraction is scaled to the 0 to 100 slider; for example, 0.35 becomes 35.
        volumeBar.setProgress((int) (controller.getVolumeFraction() * 100));
        volumeBar.setOnSeekBarChangeListener(this);
        bassKnob.setProgress(controller.getBassLevel());
        bassKnob.setListener(this);
        virtualizerKnob.setProgress(controller.getVirtualizerLevel());
        virtualizerKnob.setListener(this);
        CheckBox enable = (CheckBox) findViewById(R.id.eq_enable);
        enable.setChecked(controller.isEffectEnabled());
        enable.setOnCheckedChangeListener(this);
        for (int id : new int[] { R.id.eq_back, R.id.eq_effect_name, R.id.eq_save, R.id.eq_edit, R.id.eq_reset, R.id.eq_reverb }) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the listeners are set. The setProgress calls in applyPreset report fromUser
        // as false, so nothing is written back.
        showState();
        visualizerView.setEngine(EqualizerManager.getInstance());
        // If the effect engine failed, the controller shows a dialog, but the screen still opens.
        if (EqualizerManager.getInstance().isFailed()) {
            controller.showFailedDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is a shared instance, so its waveform listener is cleared before this
        // activity goes away.
        EqualizerManager.getInstance().setWaveformListener(null);
        super.onDestroy();
    }

    private void showState() {
        EqualizerPreset preset = controller.getCurrentPreset();
        setEffectName(preset.name);
        // Half the controller's max level is passed as the band bound, so band values run from
        // minus that bound to plus it.
        applyPreset(preset, controller.getMaxLevel() / 2);
        setReverbName(controller.getReverbName());
    }

    public void setEffectName(String name) {
        effectName.setText(name);
    }

    public void setReverbName(String name) {
        reverbName.setText(getString(R.string.equize_reverb_msg) + ": " + name);
    }

    /**
     * Draws the preset's curve and moves the sliders to its bands.
     */
    public void applyPreset(EqualizerPreset preset, int maxLevel) {
        curveView.setPreset(preset, maxLevel);
        for (int i = 0; i < bands.length; i++) {
            // Maps a band from -maxLevel..maxLevel onto 0..100 with integer division. For example,
            // with maxLevel 10, a band value of 5 gives 15 * 100 / 20 = 75, and -10 gives 0.
            bands[i].setProgress((preset.getBand(i) + maxLevel) * 100 / (2 * maxLevel));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eq_back:
                finish();
                break;
            case R.id.eq_effect_name:
                controller.showEffectDialog();
                break;
            case R.id.eq_save:
                controller.showSaveDialog(controller.getCurrentPreset());
                break;
            case R.id.eq_edit:
                controller.showPresetListDialog();
                break;
            case R.id.eq_reset:
                controller.resetEffect();
                // The knobs are zeroed directly, and showState then redraws the name, bands, curve
                // and reverb from the reset preset.
                bassKnob.setProgress(0);
                ((RotatView) findViewById(R.id.eq_virtualizer)).setProgress(0);
                showState();
                break;
            case R.id.eq_reverb:
                controller.showReverbDialog();
                break;
            default:
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, as applyPreset does, must not be stored again as a user edit.
        if (!fromUser) {
            return;
        }
        if (seekBar == volumeBar) {
            // Slider percent becomes a fraction; for example, 35 is sent as 0.35.
            controller.setVolume(progress / 100f);
            return;
        }
        for (int i = 0; i < bands.length; i++) {
            if (bands[i] == seekBar) {
                // The band gets a fraction from 0 to 1, and the controller turns it into a level.
                controller.setPresetValue(i, progress / 100f);
            }
        }
        // The curve is redrawn from the controller's updated preset, not from the slider values.
        curveView.setPreset(controller.getCurrentPreset(), controller.getMaxLevel() / 2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(RotatView view, float progress) {
        // Only the two knobs have this listener, so any knob that is not the bass knob is the
        // virtualizer.
        if (view == bassKnob) {
            controller.setBassLevel(progress);
        } else {
            controller.setVirtualizerLevel(progress);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        controller.setEnabled(checked);
    }
}
