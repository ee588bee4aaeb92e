/*
 * Handles broadcasts carrying an int "state" extra (0 and 1) by pausing or starting playback
 * through MusicPlayService, depending on the user's pause-on-unplug and resume-on-plug settings.
 * The time check reads the registration time kept by its CallStateTracker.
 */
package com.prisario.music.model.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;

final class PhoneStateReceiver extends BroadcastReceiver {
    final CallStateTracker tracker;

    PhoneStateReceiver(CallStateTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Acts only 1 s or more after registration, with no call active, no focus resume
     * pending, and only on intents that carry "state".
     */
    public final void onReceive(Context context, Intent intent) {
        if (System.currentTimeMillis() - tracker.registerTime >= 1000L && ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE
                && !AudioFocusManager.getInstance().isResumeOnFocus()
                && intent.hasExtra("state")) {
            // State 0 pauses and state 1 starts, each only if its setting is enabled; any other
            // state value does nothing.
            if (intent.getIntExtra("state", 0) == 0) {
                if (MusicSortSettings.getInstance().isPauseOnUnplug()) {
                    MusicPlayService.sendAction(context, "music_action_pause_no_slide");
                }
            } else if (intent.getIntExtra("state", 0) == 1 && MusicSortSettings.getInstance().isResumeOnPlug()) {
                MusicPlayService.sendActionWithValue(context, "music_action_start", 2);
            }
        }

    }
}
