/*
 * Process-wide singleton around AudioManager for the music stream: volume get/set, audio focus,
 * the media-button receiver and remote control clients. Its package-visible resumeOnFocus flag is
 * set by AudioFocusListener, read by PhoneStateReceiver through isResumeOnFocus, and cleared by
 * MusicPlayer.reset. Registration calls swallow and print any exception, so a failed registration
 * returns normally.
 */
package com.prisario.music.model.playback;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MediaButtonReceiver;

public final class AudioFocusManager {
    boolean resumeOnFocus = false;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    private static AudioFocusManager instance;
    /**
     * Field initialisers run before the constructor body, so the listener gets this instance
     * before audioManager is assigned; it only reads the instance later, when a callback arrives.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);


    private AudioFocusManager() {
        this.audioManager = (AudioManager) MyApplication.instance.getSystemService(
                Context.AUDIO_SERVICE);
        this.mediaButtonReceiver = new ComponentName(MyApplication.instance.getPackageName(),
                MediaButtonReceiver.class.getName());
    }

    /**
     * Lazily created under the class lock; the first call needs MyApplication.instance to be set.
     */
    public static synchronized AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    /**
     * Sets an absolute index on STREAM_MUSIC, expected from 0 to getMaxVolume, without playing a
     * sound or vibrating.
     */
    public final void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public final void registerRemoteClient(RemoteControlClient client) {
        try{
            audioManager.registerRemoteControlClient(client);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the suggested stream one step up or down and shows the system volume UI.
     */
    public final void adjustVolume(boolean raise) {
        audioManager.adjustSuggestedStreamVolume(
                raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
    }

    public final void clearResumeOnFocus() {
        this.resumeOnFocus = false;
    }

    public final void unregisterRemoteClient(RemoteControlClient client) {
        try{
        audioManager.unregisterRemoteControlClient(client);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final boolean isResumeOnFocus() {
        return this.resumeOnFocus;
    }

    public final int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Float division of the current index by the maximum; for example 7 of 15 gives about 0.467,
     * and a maximum of 0 gives NaN or Infinity.
     */
    public final float getVolumeRatio() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (float) current / max;
    }

    public final boolean requestFocus() {
        // True only when the request is granted; any other result returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
                .requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public final void registerMediaButton() {
        // From API 21 on, any previous registration is removed before registering again.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            unregisterMediaButton();
        }
        try{
            this.audioManager.registerMediaButtonEventReceiver(this.mediaButtonReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void unregisterMediaButton() {
        try{
        this.audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonReceiver);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
