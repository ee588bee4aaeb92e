/*
 * Drives the equalizer screen from the main menu and checks that its controls reach the audio
 * effects held by EqualizerManager: presets, band sliders, bass and virtualizer knobs, reverb,
 * volume, reset and the visualizer. Helpers find views inside the latest dialog, pick list rows,
 * type names and simulate drags by sending down, move and up touch events. Private fields of the
 * manager and views are read by reflection to check the actual effect objects. One test restarts
 * the singletons to show settings are stored, and another replaces the Equalizer constructor to
 * show the failure dialog.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.equalizer.EqualizerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EqualizerTest extends HostTest {

    protected EqualizerActivity openEqualizer() {
        ActivityMain main = main();
        main.findViewById(R.id.slidingmenu_equalizer).performClick();
        // The menu click only records an intent; the activity is then built from that intent by
        // hand.
        return Robolectric.buildActivity(EqualizerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View dialog() {
        // Runs pending main-looper work first, so a dialog shown by the last click exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none exists.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void pick(int position) {
        ListView list = find(dialog(), ListView.class);
        // Acts on the first ListView inside the latest dialog; position counts from 0 in adapter
        // order.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Types into the name dialog and presses its button with that text.
     */
    protected static void nameAndPress(String name, String button) {
        View dialog = dialog();
        find(dialog, EditText.class).setText(name);
        for (View v : dialog.getTouchables()) {
            // Every touchable whose text equals the button label is clicked, so labels must be
            // unique within the dialog.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(button)) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down at the start point, then move and up at the end point, 10 ms apart; views that
        // track drags see the whole gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    protected static Equalizer equalizer() throws Exception {
        // Reads the private "equalizer" field, so assertions check the effect object itself, not
        // the manager's state.
        return (Equalizer) field(EqualizerManager.getInstance(), "equalizer");
    }

    @Test
    public void presetsFromTheEffectListAndBandSlidersSetTheBands() throws Exception {
        EqualizerActivity eq = openEqualizer();
        eq.findViewById(R.id.eq_enable).performClick();
        // Enabling must switch on both the manager's flag and the Equalizer it holds.
        assertTrue(EqualizerManager.getInstance().isEnabled() && equalizer().getEnabled());
        assertEquals("Flat", text(eq.getWindow().getDecorView(), R.id.eq_effect_name));
        eq.findViewById(R.id.eq_effect_name).performClick();
        // Row 9 of the effect list is the "Rock" preset.
        pick(9);
        assertEquals("Rock", text(eq.getWindow().getDecorView(), R.id.eq_effect_name));
        ViewGroup bands = (ViewGroup) eq.findViewById(R.id.eq_bands);
        // With the controller's range of -1500 to 1500, level 500 sits two thirds of the way up,
        // which the slider shows as 66.
        assertEquals(66, ((SeekBar) bands.getChildAt(0)).getProgress());
        assertEquals(500, equalizer().getBandLevel((short) 0));
        SeekBar middle = (SeekBar) bands.getChildAt(2);
        // Dragging past the right edge pins the slider at its maximum, which must become 1500 on
        // the engine.
        drag(middle, middle.getWidth() / 2f, 5, middle.getWidth() + 50, 5);
        assertEquals(1500, equalizer().getBandLevel((short) 2));
        // Slider index 2 is stored in the preset as band3, so preset band fields count from 1.
        assertEquals(1500, EqualizerManager.getInstance().getCurrentPreset().band3);
        com.prisario.music.entity.EqualizerPreset drawn = (com.prisario.music.entity.EqualizerPreset) PlaybackTest
                .field(eq.findViewById(R.id.eq_curve), "preset");
        assertEquals(1500, drawn.band3);
        com.prisario.music.model.equalizer.EqualizerController controller = (com.prisario.music.model.equalizer.EqualizerController) PlaybackTest
                .field(eq, "controller");
        // Checks the controller's mapping at both ends and the middle: 0 to -1500, 0.5 to 0, 1 to
        // 1500.
        assertEquals("-1500 0 1500", controller.toEngineLevel(0f) + " " + controller.toEngineLevel(0.5f) + " " + controller.toEngineLevel(1f));
    }

    @Test
    public void presetsAreSavedRenamedAndOnlyUserPresetsDeleted() throws Exception {
        EqualizerActivity eq = openEqualizer();
        View screen = eq.getWindow().getDecorView();
        eq.findViewById(R.id.eq_save).performClick();
        // A new preset is offered the next free "New effect N" name.
        assertEquals("New effect 1", find(dialog(), EditText.class).getText().toString());
        // A name of only a space is rejected with a toast and the dialog stays open for the next
        // try.
        nameAndPress(" ", "OK");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // "Rock" already exists among the presets, so it is rejected.
        nameAndPress("Rock", "OK");
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());
        nameAndPress("New effect 1", "OK");
        assertEquals("New effect 1", text(screen, R.id.eq_effect_name));
        eq.findViewById(R.id.eq_save).performClick();
        assertEquals("New effect 2", find(dialog(), EditText.class).getText().toString());
        // Cancelling does not save, so "New effect 2" never exists.
        nameAndPress("", "Cancel");

        eq.findViewById(R.id.eq_edit).performClick();
        pick(0);
        // The edit menu for a built-in preset has only the rename entry.
        assertEquals("a built-in preset can only be renamed", 1, find(dialog(), ListView.class).getAdapter().getCount());
        ShadowDialog.getLatestDialog().cancel();
        eq.findViewById(R.id.eq_edit).performClick();
        // Row 22 is the saved user preset, after the built-in rows.
        pick(22);
        pick(0);
        nameAndPress("Mine", "OK");
        assertEquals("Mine", text(screen, R.id.eq_effect_name));
        eq.findViewById(R.id.eq_edit).performClick();
        pick(22);
        // A user preset's menu has two entries; the second deletes it.
        assertEquals(2, find(dialog(), ListView.class).getAdapter().getCount());
        pick(1);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Deleting the current preset falls back to "Flat".
        assertEquals("Flat", text(screen, R.id.eq_effect_name));
        // After the delete only the 22 presets listed before the save remain.
        assertEquals(22, FavouriteManager.getInstance().getAllPresets().size());
    }

    @Test
    public void knobsReverbVolumeAndResetReachTheEffects() throws Exception {
        EqualizerActivity eq = openEqualizer();
        View screen = eq.getWindow().getDecorView();
        View bass = eq.findViewById(R.id.eq_bass);
        // A drag from the left middle to the top centre of the bass knob is expected to give a
        // strength of 0.3.
        drag(bass, 0, bass.getHeight() / 2f, bass.getWidth() / 2f, 0);
        assertEquals(0.3f, EqualizerManager.getInstance().getBassStrength(), 0.01f);
        View virtualizer = eq.findViewById(R.id.eq_virtualizer);
        // A horizontal drag across the whole virtualizer knob is expected to give 0.6.
        drag(virtualizer, 0, virtualizer.getHeight() / 2f, virtualizer.getWidth(), virtualizer.getHeight() / 2f);
        assertEquals(0.6f, EqualizerManager.getInstance().getVirtualizerStrength(), 0.01f);

        eq.findViewById(R.id.eq_reverb).performClick();
        pick(5);
        assertEquals("Reverb: Large hall", text(screen, R.id.eq_reverb));
        // Reverb row 5 must reach the PresetReverb as preset 5.
        assertEquals(5, ((PresetReverb) field(EqualizerManager.getInstance(), "reverb")).getPreset());

        SeekBar volume = (SeekBar) eq.findViewById(R.id.eq_volume);
        drag(volume, 0, 5, volume.getWidth() + 50, 5);
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Stream 3 is AudioManager.STREAM_MUSIC; dragging past the end must set it to its maximum.
        assertEquals(audio.getStreamMaxVolume(3), audio.getStreamVolume(3));

        // Reset must return reverb, bass strength and the preset to their defaults together.
        eq.findViewById(R.id.eq_reset).performClick();
        assertEquals("Reverb: None", text(screen, R.id.eq_reverb));
        assertEquals(0f, EqualizerManager.getInstance().getBassStrength(), 0f);
        assertEquals("Flat", text(screen, R.id.eq_effect_name));
    }

    @Test
    public void visualizerDrawsTheWaveformAndSettingsSurviveARestart() throws Exception {
        EqualizerActivity eq = openEqualizer();
        eq.findViewById(R.id.eq_enable).performClick();
        eq.findViewById(R.id.eq_effect_name).performClick();
        // Row 8 is "Pop"; after the restart it must come back as the current preset.
        pick(8);
        eq.findViewById(R.id.eq_reverb).performClick();
        pick(2);
        android.media.audiofx.Visualizer visualizer = (android.media.audiofx.Visualizer) field(EqualizerManager.getInstance(), "visualizer");
        shadowOf(visualizer).setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every sample is 0xA0, which read unsigned is 160; centred around 128 this gives
                // the 32 the bars are expected to show.
                java.util.Arrays.fill(waveform, (byte) 0xA0);
                return 0;
            }
        });
        // Data capture is triggered by hand, so the waveform reaches the view without any real
        // playback.
        shadowOf(visualizer).triggerDataCapture();
        int[] bars = (int[]) field(eq.findViewById(R.id.eq_visualizer), "magnitudes");
        assertNotNull(bars);
        assertEquals("unsigned samples are centred before drawing", 32, bars[0]);

        eq.finish();
        // Drops the singletons; prepare() then rebuilds the manager from stored settings, as a new
        // process would.
        restartProcessState();
        EqualizerManager.prepare();
        assertTrue(EqualizerManager.getInstance().isEnabled());
        assertEquals("Pop", EqualizerManager.getInstance().getCurrentPreset().name);
        assertEquals(2, EqualizerManager.getInstance().settings.getReverbIndex());
        // Band 2 is 500 under Pop, so the stored preset is applied to a fresh Equalizer, not just
        // remembered by name.
        assertEquals(500, equalizer().getBandLevel((short) 2));
    }

    @org.robolectric.annotation.Implements(Equalizer.class)
    public static class MissingEqualizer {
        @org.robolectric.annotation.Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new RuntimeException("no equalizer on this device");
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = MissingEqualizer.class)
    public void aDeviceWithoutEffectsExplainsTheFailure() throws Exception {
        openEqualizer();
        View dialog = dialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        dialog.findViewsWithText(found, "The sound effects cannot start", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
