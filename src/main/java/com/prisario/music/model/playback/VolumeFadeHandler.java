/*
 * Runs fade steps on the main looper: arg1 holds a step from 0 to 20, and what 0 fades in while
 * what 1 fades out. Each step queues the next one 75 ms later.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class VolumeFadeHandler extends Handler {
    final VolumeFader fader;

    VolumeFadeHandler(VolumeFader fader, Looper looper) {
        super(looper);
        this.fader = fader;
    }

    public void handleMessage(Message msg) {
        int i = msg.arg1;
        float vol;
        if (this.fader.callback != null) {
            // Volume follows (step/20)^2, clamped to 0..1; step 10 gives 100/400 = 0.25.
            vol = Math.min(Math.max((float) i * i / 20.0F / 20.0F, 0.0F), 1.0F);
            this.fader.callback.onVolumeChanged(vol);
        }

        if (msg.what == 0) {
            ++i;
            if (i <= 20) {
                // Stepping from 0 to 20 takes 21 messages and 20 delays of 75 ms, about 1.5
                // seconds.
                this.fader.fadeHandler.sendMessageDelayed(this.fader.fadeHandler.obtainMessage(0, i, 0), 75L);
            }
        } else {
            --i;
            if (i >= 0) {
                this.fader.fadeHandler.sendMessageDelayed(this.fader.fadeHandler.obtainMessage(1, i, 0), 75L);
            } else {
                // Once step 0 has played, the fade-out ends: the player is paused and the volume
                // is restored to 1.0 so the next start is not silent.
                if (this.fader.callback != null) {
                    this.fader.callback.onFadeOut();
                }

                if (this.fader.callback != null) {
                    this.fader.callback.onVolumeChanged(1.0F);
                }
            }
        }

    }
}
