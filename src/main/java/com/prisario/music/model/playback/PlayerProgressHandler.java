/*
 * Drives the player's once-per-second progress report: each message reports the position and
 * queues the next one 1000 ms later, until MusicPlayer removes message 0.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerProgressHandler extends Handler {
    final MusicPlayer player;

    PlayerProgressHandler(MusicPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    public final void handleMessage(Message msg) {
        player.notifyProgress();
        player.progressHandler.sendEmptyMessageDelayed(0, 1000L);
    }
}
