/*
 * Maps media button broadcasts onto the play service's action strings. Only the first key-down of
 * a press is used, so key releases and repeats while a key is held send nothing.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset and media keys into player actions.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Other broadcasts, a missing key event, key-ups and repeated downs all end here.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || event == null || event.getAction() != KeyEvent.ACTION_DOWN
                || event.getRepeatCount() != 0) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            // The headset hook button toggles, the same as play-pause.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                MusicPlayService.sendAction(context, "music_action_play_pause");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                MusicPlayService.sendAction(context, "music_action_start");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Pause and stop both send the same action, so either key leaves the player
                // stopped the same way.
                MusicPlayService.sendAction(context, "music_action_pause_no_slide");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                MusicPlayService.sendAction(context, "music_action_next");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                MusicPlayService.sendAction(context, "music_action_previous");
                break;
            default:
        }
    }
}
