/*
 * Reads every equalizer value from the private "equalizer" preferences when built and writes them
 * all back in save; EqualizerManager changes the package-private fields and then calls save.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;

/**
 * The stored equalizer state. A preset id of 0 means none was chosen yet.
 */
public final class EqualizerSettings {
    private final SharedPreferences prefs = MyApplication.instance.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
    /**
     * Field initialisers run in order, so prefs is already set before these reads.
     */
    boolean enabled = prefs.getBoolean("enabled", false);
    int reverbIndex = prefs.getInt("reverb", 0);
    float bass = prefs.getFloat("bass", 0f);
    float virtualizer = prefs.getFloat("virtualizer", 0f);
    final EqualizerPreset preset = new EqualizerPreset();

    EqualizerSettings() {
        // Band keys are band0 to band4, matching the five bands EqualizerManager uses.
        preset.id = prefs.getInt("preset_id", 0);
        preset.name = prefs.getString("preset_name", null);
        for (int band = 0; band < 5; band++) {
            preset.setBand(band, prefs.getInt("band" + band, 0));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getReverbIndex() {
        return reverbIndex;
    }

    /**
     * Writes every field each time, so one save stores all earlier changes; apply writes
     * asynchronously.
     */
    void save() {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("enabled", enabled).putInt("reverb", reverbIndex).putFloat("bass", bass)
                .putFloat("virtualizer", virtualizer).putInt("preset_id", preset.id).putString("preset_name", preset.name);
        for (int band = 0; band < 5; band++) {
            editor.putInt("band" + band, preset.getBand(band));
        }
        editor.apply();
    }
}
