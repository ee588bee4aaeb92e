/*
 * Each checkbox mirrors one stored setting in MusicSortSettings. Every toggle writes that setting
 * and then sends the service a single SETTING_CHANGED action, whichever switch changed.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;

/**
 * A switch for each setting; a change is stored and the service applies it at once.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MusicSortSettings settings = MusicSortSettings.getInstance();
        // values and ids are parallel arrays, and their order must match; for example, index 3
        // pairs isShakeEnabled with setting_shake.
        boolean[] values = { settings.isFadeEnabled(), settings.isPauseOnUnplug(), settings.isResumeOnPlug(), settings.isShakeEnabled(),
                settings.isDeskLrcEnabled() };
        int[] ids = { R.id.setting_fade, R.id.setting_unplug, R.id.setting_plug, R.id.setting_shake, R.id.setting_desk_lrc };
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = (CheckBox) findViewById(ids[i]);
            // The box is checked before the listener is attached, so loading the stored state does
            // not store it again or notify the service.
            box.setChecked(values[i]);
            box.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        MusicSortSettings settings = MusicSortSettings.getInstance();
        switch (button.getId()) {
            case R.id.setting_fade:
                settings.setFadeEnabled(checked);
                break;
            case R.id.setting_unplug:
                settings.setPauseOnUnplug(checked);
                break;
            case R.id.setting_plug:
                settings.setResumeOnPlug(checked);
                break;
            case R.id.setting_shake:
                settings.setShakeEnabled(checked);
                break;
            // Any id that is not listed falls to the desk-lyric setting, so a new checkbox needs
            // its own case.
            default:
                settings.setDeskLrcEnabled(checked);
        }
        MusicPlayService.sendAction(this, MusicPlayService.SETTING_CHANGED);
    }
}
