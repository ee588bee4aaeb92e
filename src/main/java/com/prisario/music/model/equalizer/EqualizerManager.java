/*
 * Owns one Equalizer, BassBoost, Virtualizer and PresetReverb on the player's audio session, plus
 * an optional Visualizer, and keeps their values in an EqualizerSettings that every setter saves.
 * setAudioSessionId releases the old effects, builds new ones and pushes the stored preset, bass,
 * virtualizer, reverb and on/off state into them. prepare does this only when no equalizer exists
 * or the last build failed. Every setter stores its value even when its effect is null, so the
 * values survive a failed build and are applied on the next session. The Visualizer feeds a
 * WaveformListener with centred samples, and release and every listener change tear it down.
 */
package com.prisario.music.model.equalizer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.FavouriteManager;

/**
 * Drives the audio effects on the player's session and keeps their settings. Built without the
 * player, because the player's constructor asks for this instance.
 */
public final class EqualizerManager implements WaveformSource {
    /**
     * Made lazily by getInstance; there is one manager for the whole process.
     */
    private static EqualizerManager instance;
    /**
     * Created together with the instance, so the stored values are read on the first getInstance
     * call.
     */
    public final EqualizerSettings settings = new EqualizerSettings();
    /**
     * The session from the last setAudioSessionId call, which the Visualizer is later built on; 0
     * until the first call.
     */
    private int sessionId;
    /**
     * Set when an effect constructor threw; prepare rebuilds in that case.
     */
    private boolean failed;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private Visualizer visualizer;
    private WaveformListener waveformListener;

    private EqualizerManager() {
    }

    /**
     * synchronized so that two threads calling at once cannot build two managers.
     */
    public static synchronized EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    /**
     * Makes sure the player exists and its effects are in place before the equalizer screen
     * opens.
     */
    public static void prepare() {
        int session = MyApplication.instance.getMusicPlayer().getAudioSessionId();
        EqualizerManager manager = getInstance();
        // Effects already built on a working session are kept, so opening the screen again does
        // not rebuild them.
        if (manager.equalizer == null || manager.failed) {
            manager.setAudioSessionId(session);
        }
    }

    /**
     * True when an effect could not be created on this device.
     */
    public boolean isFailed() {
        return failed;
    }

    public void setAudioSessionId(int id) {
        // The previous session's effects are freed before new ones are attached; this also tears
        // down the Visualizer.
        release();
        sessionId = id;
        failed = false;
        // Each effect gets priority 0. If one constructor throws, those built before it stay in
        // place and the rest stay null, and the setters below skip the null ones.
        try {
            equalizer = new Equalizer(0, id);
            bassBoost = new BassBoost(0, id);
            virtualizer = new Virtualizer(0, id);
            reverb = new PresetReverb(0, id);
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        // Re-applies the stored values to the new effects; each setter also saves them again.
        setPreset(getCurrentPreset());
        setBassStrength(settings.bass);
        setVirtualizerStrength(settings.virtualizer);
        setReverb(settings.reverbIndex);
        // false, because the flag was just read from settings and need not be written back.
        setEnabled(settings.enabled, false);
    }

    public void release() {
        // The array holds the current references, so effects that were never built show up as null
        // and are skipped.
        for (AudioEffect effect : new AudioEffect[] { equalizer, bassBoost, virtualizer, reverb }) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
        releaseVisualizer();
    }

    /**
     * save also stores the choice; a session change re-applies it without saving.
     */
    public void setEnabled(boolean enabled, boolean save) {
        // Switches every built effect and the Visualizer together; isEnabled reads only the stored
        // flag.
        for (AudioEffect effect : new AudioEffect[] { equalizer, bassBoost, virtualizer, reverb }) {
            if (effect != null) {
                effect.setEnabled(enabled);
            }
        }
        if (visualizer != null) {
            visualizer.setEnabled(enabled);
        }
        if (save) {
            settings.enabled = enabled;
            settings.save();
        }
    }

    @Override
    public boolean isEnabled() {
        return settings.isEnabled();
    }

    /**
     * The highest band level in millibels; 1500 when the device reports none.
     */
    public int getMaxBandLevel() {
        // getBandLevelRange gives {min, max}; only max is read, and the range is treated as
        // symmetric around 0.
        int max = equalizer == null ? 0 : equalizer.getBandLevelRange()[1];
        return max > 0 ? max : 1500;
    }

    /**
     * Sets one band, clamped to the range, and makes that the current preset's level.
     */
    public void setBandLevel(int band, int level) {
        // Example with max 1500: level 2000 becomes 1500, -2000 becomes -1500 and 300 stays 300.
        level = Math.max(-getMaxBandLevel(), Math.min(getMaxBandLevel(), level));
        if (equalizer != null) {
            equalizer.setBandLevel((short) band, (short) level);
        }
        // Stored even without an equalizer, so the band is applied when the next session is built.
        settings.preset.setBand(band, level);
        settings.save();
    }

    public void setPreset(EqualizerPreset preset) {
        // Always five bands; each call clamps and saves, so a preset level outside the range is
        // stored clamped.
        for (int band = 0; band < 5; band++) {
            setBandLevel(band, preset.getBand(band));
        }
        // Id and name are copied after the bands, because setBandLevel changes only the levels.
        settings.preset.id = preset.id;
        settings.preset.name = preset.name;
        settings.save();
    }

    /**
     * A copy of the current preset, the first stored one until one is chosen, under its stored
     * name, so a rename shows at once.
     */
    public EqualizerPreset getCurrentPreset() {
        // When nothing has been chosen yet, at least one stored preset must exist, because get(0)
        // is read.
        java.util.List<EqualizerPreset> stored = FavouriteManager.getInstance().getAllPresets();
        EqualizerPreset source = settings.preset.name == null ? stored.get(0) : settings.preset;
        EqualizerPreset preset = new EqualizerPreset();
        preset.id = source.id;
        preset.name = source.name;
        for (int band = 0; band < 5; band++) {
            preset.setBand(band, source.getBand(band));
        }
        // The id lookup refreshes the name; if no stored preset matches, the name from settings is
        // kept.
        for (EqualizerPreset p : stored) {
            if (p.id == preset.id) {
                preset.name = p.name;
            }
        }
        return preset;
    }

    /**
     * Deleting the current preset switches to the first one.
     */
    public void deletePreset(EqualizerPreset preset) {
        FavouriteManager.getInstance().deletePreset(preset);
        // Compared by id. The list is read again after the delete, so the first preset that
        // remains is applied.
        if (preset.id == settings.preset.id) {
            setPreset(FavouriteManager.getInstance().getAllPresets().get(0));
        }
    }

    public void reset() {
        // Restores the first stored preset and zero effects; the on/off state is left as it is.
        setPreset(FavouriteManager.getInstance().getAllPresets().get(0));
        setBassStrength(0);
        setVirtualizerStrength(0);
        setReverb(0);
    }

    /**
     * fraction runs from 0 to 1.
     */
    public void setBassStrength(double fraction) {
        // The fraction is stored, not the device strength. Example: 0.5 gives strength 500 and 1
        // gives 1000; the cast truncates, so 0.4999 gives 499.
        settings.bass = (float) fraction;
        if (bassBoost != null) {
            bassBoost.setStrength((short) (fraction * 1000));
        }
        settings.save();
    }

    public float getBassStrength() {
        return settings.bass;
    }

    public void setVirtualizerStrength(double fraction) {
        settings.virtualizer = (float) fraction;
        if (virtualizer != null) {
            virtualizer.setStrength((short) (fraction * 1000));
        }
        settings.save();
    }

    public float getVirtualizerStrength() {
        return settings.virtualizer;
    }

    /**
     * index is a PresetReverb preset, 0 (none) to 6 (plate).
     */
    public void setReverb(int index) {
        // The index is stored even without a reverb and is passed as the preset number.
        settings.reverbIndex = index;
        if (reverb != null) {
            reverb.setPreset((short) index);
        }
        settings.save();
    }

    /**
     * Captures the player's waveform for the listener; null stops capturing and clears it.
     */
    @Override
    public void setWaveformListener(WaveformListener listener) {
        // Runs before the field changes, so the previous listener is told null before the new one
        // is kept.
        releaseVisualizer();
        waveformListener = listener;
        if (listener == null) {
            return;
        }
        try {
            // Built on the stored sessionId. A later setAudioSessionId releases it, and capture
            // stays stopped until setWaveformListener is called again.
            visualizer = new Visualizer(sessionId);
            visualizer.setCaptureSize(128);
            // Captures 128 samples at half the maximum capture rate, waveform only and no FFT.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    // Visualizer waveforms are unsigned 8-bit values with 128 at rest. Example:
                    // 0x80 becomes 0, 0xFF becomes 127 and 0x00 becomes -128.
                    byte[] centred = new byte[waveform.length];
                    for (int i = 0; i < waveform.length; i++) {
                        centred[i] = (byte) ((waveform[i] & 0xff) - 128);
                    }
                    // The field is read at each capture, so a listener cleared in the meantime
                    // receives nothing.
                    if (waveformListener != null) {
                        waveformListener.onWaveformCapture(centred);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            // Follows the stored flag, so capture runs only while the effects are on.
            visualizer.setEnabled(settings.enabled);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On failure the listener stays set but receives no data.
            visualizer = null;
        }
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        // The listener receives null even when no Visualizer existed, so its bars are cleared
        // either way.
        if (waveformListener != null) {
            waveformListener.onWaveformCapture(null);
        }
    }
}
