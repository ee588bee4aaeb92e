/*
 * Wraps play and pause in audio-focus handling and optional volume ramps for its
 * VolumeFadeCallback, which is MusicPlayer. Ramps run on VolumeFadeHandler on the main looper and
 * depend on the fade setting in MusicSortSettings. fadeInPlay must succeed before playback starts,
 * and both fade-out paths re-register the media-button receiver first.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Looper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.MusicSortSettings;
import com.lb.library.ToastUtil;

public final class VolumeFader  {
    VolumeFadeCallback callback;
    Handler fadeHandler;

    public VolumeFader() {
        this.fadeHandler = new VolumeFadeHandler(this, Looper.getMainLooper());
    }

    private void cancelFade() {
        this.fadeHandler.removeMessages(0);
        this.fadeHandler.removeMessages(1);
    }

    public final void setCallback(VolumeFadeCallback callback) {
        this.callback = callback;
    }

    public final boolean fadeInPlay() {
        // A refused focus request shows a toast and returns false without starting the player.
        if (!AudioFocusManager.getInstance().requestFocus()) {
            ToastUtil.show(MyApplication.instance, R.string.audio_focus_failed);
            return false;
        } else {
            if (!MusicSortSettings.getInstance().isFadeEnabled()) {
                if (this.callback != null) {
                    this.callback.onFadeIn();
                }

                return true;
            } else {
                // Cancels any running fade-out first; otherwise its final step would pause the
                // playback started here.
                this.cancelFade();
                this.fadeHandler.obtainMessage(0, 0, 0).sendToTarget();
                if (this.callback != null) {
                    this.callback.onFadeIn();
                }

                return true;
            }
        }
    }

    public final void fadeOutPause() {
        AudioFocusManager.getInstance().registerMediaButton();
        // With fading disabled, or without a callback, the pause is immediate; otherwise it ramps
        // down from step 20.
        if (!MusicSortSettings.getInstance().isFadeEnabled()) {
            if (this.callback != null) {
                this.callback.onFadeOut();
            }
        } else {
            this.cancelFade();
            this.fadeHandler.obtainMessage(1, 20, 0).sendToTarget();
        }
    }

    /**
     * A stop pauses at once, whatever the fade setting.
     */
    public final void fadeOutStop() {
        AudioFocusManager.getInstance().registerMediaButton();
        if (this.callback != null) {
            this.callback.onFadeOut();
        }
    }
}
