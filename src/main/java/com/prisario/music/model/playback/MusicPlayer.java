/*
 * Plays songs from a MusicQueue on one MediaPlayer and reports play state, progress and source
 * errors to a PlayerListener. start, pause and stop go through VolumeFader, which asks
 * AudioFocusManager for focus and calls back onFadeIn, onVolumeChanged and onFadeOut to drive the
 * MediaPlayer. A PlayerProgressHandler on the caller's looper ticks progress once per second while
 * playing. The prepared flag guards every position and seek call, and setSource is the only place
 * that sets it to true.
 */
package com.prisario.music.model.playback;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.MusicLoader;
import com.lb.library.LogUtil;

import java.io.IOException;

/**
 * 音乐播放器
 */
public final class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, VolumeFadeCallback {

    private Music currentSong; // 正在播放的音乐
    private MediaPlayer mediaPlayer; // 媒体播放器
    private boolean playing; // 是否正在播放
    public boolean prepared = false; // 是否准备好
    public boolean released; // 是否释放
    private PlayerListener listener;
    private MusicQueue playlist;
    private VolumeFader volumeFader;
    /**
     * Uses message what 0 only; removing that message stops the self-reposting progress loop.
     */
    Handler progressHandler;

    public MusicPlayer(Looper looper) {
        this.released = false;
        volumeFader = new VolumeFader();
        volumeFader.setCallback(this);
        this.playlist = new MusicQueue();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setVolume(1f, 1f);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        // The equalizer is bound to this player's audio session at construction.
        EqualizerManager.getInstance().setAudioSessionId(mediaPlayer.getAudioSessionId());
        progressHandler = new PlayerProgressHandler(this, looper);
    }

    private void setPlaying(boolean playing) {
        // Listeners hear only real transitions, so repeated pauses do not re-fire
        // onPlayStateChanged.
        if (this.playing != playing) {
            this.playing = playing;
            if (listener != null) {
                listener.onPlayStateChanged(playing);
            }
        }
    }

    final void notifyProgress() {
        if (listener != null) {
            listener.onProgressChanged(getCurrentPosition());
        }
    }

    @Override
    public final void onFadeOut() {
        LogUtil.log("MusicPlayer", "onFadeOut: pause");
        // Pausing a player that is not started can throw, and here that exception is only printed.
        try{
        this.mediaPlayer.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onVolumeChanged(float volume) {
        this.mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public final void onFadeIn() {
        this.mediaPlayer.start();
    }

    public final void seek(int msec) {
        // An unprepared player with a non-empty queue first loads the queue's current song;
        // seeking then happens only if that load succeeded.
        if (!prepared && !playlist.isEmpty()) {
            playNext();
        }
        if (prepared) {
            mediaPlayer.seekTo(msec);
            notifyProgress();
        }
    }

    public final void setListener(PlayerListener l) {
        this.listener = l;
    }

    public final void setQueueListener(QueueListener listener) {
        playlist.setListener(listener);
    }

    public final MusicQueue getPlaylist() {
        return playlist;
    }

    public final int getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    //设置audio
    public final void setSource(Music music) {
        try {
            LogUtil.log("MusicPlayer", "setSource():" + music.getId());
            // A non-positive id leaves currentSong and the MediaPlayer as they were and only marks
            // the player unprepared.
            if(music.getId() <= 0) { //无效的id，不加载
                prepared = false;
                return;
            }
            currentSong =music;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());//获得数据源
            // Synchronous prepare, so this call blocks until the file is ready or fails.
            mediaPlayer.prepare();
            prepared = true;
            int duration =0;
            //音频时间，重新记录下来
            if(music.getDuration() <= 0){
                duration = mediaPlayer.getDuration();
                music.setDuration(duration);
            }
            FavouriteManager.getInstance().recordPlay(music.getId(), System.currentTimeMillis(),
                    duration);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves the player unprepared. Only an IOException reaches onSourceError,
            // so a null music (its NullPointerException is caught here) is reported to no one.
            prepared = false;
            if (e instanceof IOException && listener != null) {
                listener.onSourceError(music);
            }
        }
    }

    public final void playNext() {
        // Loads the queue's current song without advancing the queue; it starts only if playback
        // was already on.
        setSource(playlist.getCurrentSong());
        if (playing && !volumeFader.fadeInPlay()) {
            pause();
        }
    }

    public final void pause() {
        if (playing) {
            setPlaying(false);
        }
        // Runs the fade-out even when already paused, which also re-registers the media-button
        // receiver.
        volumeFader.fadeOutPause();
        progressHandler.removeMessages(0);
        notifyProgress();
    }

    public final void stop() {
        if (playing) {
            setPlaying(false);
            volumeFader.fadeOutStop();
        }
        progressHandler.removeMessages(0);
        // After stop, the listener gets one final position because the ticker no longer reports.
        notifyProgress();
    }

    public final void reset() {
        AudioFocusManager.getInstance().clearResumeOnFocus();
        if (prepared || playing) {
            // prepared is cleared first, so the notifyProgress inside stop reads position 0 as
            // well, and the next start reloads the song.
            prepared = false;
            mediaPlayer.seekTo(0);
            if (listener != null) {
                listener.onProgressChanged(0);
            }
        }
        stop();
    }

    //开始播放音频
    public final void start() {
        LogUtil.log("MusicPlayer", "start()");
        // The progress handler reposts itself, so any pending tick is removed here to keep a
        // second start from running two loops.
        progressHandler.removeMessages(0);
        if (!prepared) {
            if (playlist.isEmpty()) {
                // An empty queue is filled with all music found on the device before the first
                // song is loaded.
                playlist.setPlaylist(MusicLoader.loadAllMusic(MyApplication.instance), null);
            }
            setSource(playlist.getCurrentSong());
        }
        if (prepared) {
            // If focus is refused, pause keeps the flags, the ticker and the listener consistent.
            if (!volumeFader.fadeInPlay()) {
                pause();
            } else {
                setPlaying(true);
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    public final void togglePlayPause() {
        LogUtil.log("MusicPlayer", "togglePlayPause()");
        if (playing) {
            pause();
        } else {
            start();
        }
    }

    public final void release() {
        playing = false;
        prepared = false;
        released = true;
        mediaPlayer.release();
        progressHandler.removeMessages(0);
        EqualizerManager.getInstance().release();
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final int getAudioSessionId() {
        try {
            return this.mediaPlayer.getAudioSessionId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void playRandomNext() {
        LogUtil.log("MusicPlayer", "playRandomNext()");
        // resetQueue runs before loading, so the song loaded is whatever current song the queue
        // holds after its reset.
        playlist.resetQueue();
        // start then finds prepared already true and does not load the song again.
        setSource(playlist.getCurrentSong());
        start();
    }

    public final void playNextTrack() {
        LogUtil.log("MusicPlayer", "playNextTrack()");
        playlist.playNext();
        // After a successful load, start finds prepared true and does not reload the song.
        setSource(playlist.getCurrentSong());
        start();
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The queue decides whether to continue; playNext then keeps playing because playing is
        // still true, otherwise reset rewinds and stops.
        if (playlist.playNextAuto()) {
            playNext();
        } else {
            reset();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.log("MusicPlayer", "onError()");
        if (playing) {
            setPlaying(false);
            // While playing, the error resets the MediaPlayer and start reloads and restarts the
            // queue's current song. Returning false makes MediaPlayer also call onCompletion, so
            // the queue may then advance.
            mp.reset();
            prepared = false;
            start();
            return false;
        } else {
            // When not playing, the error is reported as handled and no completion callback
            // follows.
            return true;
        }
    }

    public final void playPrevious() {
        LogUtil.log("MusicPlayer", "playPrevious()");
        playlist.playPrevious();
        setSource(playlist.getCurrentSong());
        start();
    }
}
