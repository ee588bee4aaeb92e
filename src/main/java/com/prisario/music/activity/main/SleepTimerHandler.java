/*
 * Drives the more menu's sleep countdown: each message shows the time left until the stored end
 * time and reposts itself one second later. When no time remains, for example after a cancel
 * stored end time 0, it shows the close text and stops reposting.
 */
package com.prisario.music.activity.main;

import android.os.Handler;
import android.os.Message;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.util.MusicSortSettings;
import com.lb.library.TimeUtil;

final class SleepTimerHandler extends Handler {
    final MoreMenuFragment menu;

    SleepTimerHandler(MoreMenuFragment moreMenuFragment) {
        this.menu = moreMenuFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        long remaining = MusicSortSettings.getInstance().getSleepEndTime() - System.currentTimeMillis();
        if (remaining > 0) {
            this.menu.sleepSurplusTime.setText(TimeUtil.formatTime(remaining));
            sendEmptyMessageDelayed(0, 1000);
            return;
        }
        this.menu.sleepSurplusTime.setText(R.string.close);
    }
}
