/*
 * Reacts to system audio-focus changes for the player by sending start or pause actions to
 * MusicPlayService. It uses its manager's resumeOnFocus flag to remember whether a transient loss
 * interrupted playback. Other focus changes, such as a duckable loss, are ignored.
 */
package com.prisario.music.model.playback;

import android.media.AudioManager;
import android.util.Log;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusManager manager;

    AudioFocusListener(AudioFocusManager manager) {
        this.manager = manager;
    }

    public final void onAudioFocusChange(int focusChange) {
        Log.e("onAudioFocusChange","focusChange:"+focusChange);
        // On a gain, resume only if a transient loss paused playing audio, then clear the flag.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (this.manager.resumeOnFocus) {
                MusicPlayService.sendAction(MyApplication.instance, "music_action_start");
            }

            this.manager.resumeOnFocus = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            MusicPlayService.sendAction(MyApplication.instance, "music_action_pause_no_slide");
            this.manager.resumeOnFocus = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Read before requesting the pause, so the flag records whether music was playing at
            // the moment focus was taken away.
            this.manager.resumeOnFocus = MyApplication.instance.getMusicPlayer().isPlaying();
            MusicPlayService.sendAction(MyApplication.instance, "music_action_pause_no_slide");
        }
    }
}
