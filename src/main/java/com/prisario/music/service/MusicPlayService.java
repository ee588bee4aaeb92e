/*
 * Receives every playback command as an Intent through startService and runs it in handle on the
 * main thread, where onStartCommand is called. The static helpers build those Intents, with an
 * int, a song, a set or a song list as extras. The player and its queue report back through the
 * PlayerListener and QueueListener callbacks. These refresh the notification, the remote control
 * and the shake sensor, then fan out to the static listener list. Listeners are called over a copy
 * of that list, so one may unregister during a callback.
 */
package com.prisario.music.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlaybackListener;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.playback.CallStateTracker;
import com.prisario.music.model.playback.CompatMediaNotification;
import com.prisario.music.model.playback.ExpandedMediaNotification;
import com.prisario.music.model.playback.MediaNotification;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.MusicQueue;
import com.prisario.music.model.playback.PlayerListener;
import com.prisario.music.model.playback.QueueListener;
import com.prisario.music.model.playback.RemoteControlHelper;
import com.prisario.music.model.playback.ShakeSensor;
import com.prisario.music.util.MusicSortSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the actions that screens, the notification and system events send into player and queue
 * operations, shows the notification, and hands playback events to the registered listeners on
 * the main thread.
 */
public final class MusicPlayService extends Service implements PlayerListener, QueueListener {
    /**
     * Extra keys and action names are the protocol between the senders and handle, so a string
     * changed on one side must change on the other.
     */
    private static final String DATA = "music_action_data";
    private static final String MUSIC = "music_action_music";
    private static final String SET = "music_action_set";
    private static final String MUSICS = "music_action_musics";
    private static final String PLAY = "opraton_action_play";
    private static final String PLAY_AT = "opraton_action_play_at";
    private static final String ENQUEUE_SET = "opraton_action_enqueue_set";
    private static final String MUSIC_CHANGED = "opraton_action_music_changed";
    private static final String PLAYLIST_CHANGED = "opraton_action_playlist_changed";
    private static final String REMOVE_MUSIC = "opraton_action_remove_music";
    private static final String REMOVE_MUSICS = "opraton_action_remove_musics";
    /**
     * Sent by the settings screen after a change.
     */
    public static final String SETTING_CHANGED = "opraton_action_setting_changed";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so screens and the desk lyric window can register through the static methods without
     * a reference to the service instance.
     */
    private static final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

    private MusicPlayer player;
    private MusicQueue queue;
    private RemoteControlHelper remote;
    private ShakeSensor shake;
    private CallStateTracker tracker;
    private MediaNotification notification;
    private DeskLrcWindow deskLrc;
    /**
     * Bound to the main looper, so the sleep timer and the error recovery run on the same thread
     * as handle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once when the sleep delay ends: it pauses playback and clears the saved sleep end time
     * and minutes.
     */
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            player.pause();
            MusicSortSettings.getInstance().setSleepEndTime(0L);
            MusicSortSettings.getInstance().setSleepMinutes(0);
        }
    };

    /**
     * The extra is added only when a key is given. startService creates the service if needed, and
     * the Intent then arrives in onStartCommand.
     */
    private static void send(Context context, String action, String key, Serializable value) {
        Intent intent = new Intent(context, MusicPlayService.class).setAction(action);
        if (key != null) {
            intent.putExtra(key, value);
        }
        context.startService(intent);
    }

    public static void sendAction(Context context, String action) {
        send(context, action, null, null);
    }

    /**
     * The int goes under DATA, which handle reads with -1 as the default when nothing was sent.
     */
    public static void sendActionWithValue(Context context, String action, int value) {
        send(context, action, DATA, value);
    }

    public static void sendMusicAction(Context context, String action, Music music) {
        send(context, action, MUSIC, music);
    }

    /**
     * Plays the set from the song; a null song starts at the first one, or at a random one in
     * shuffle mode.
     */
    public static void play(Context context, MusicSet set, Music music) {
        Intent intent = new Intent(context, MusicPlayService.class).setAction(PLAY);
        intent.putExtra(SET, set);
        intent.putExtra(MUSIC, music);
        context.startService(intent);
    }

    public static void playMusicSet(Context context, MusicSet set, Music music) {
        play(context, set, music);
    }

    public static void playAt(Context context, int index) {
        sendActionWithValue(context, PLAY_AT, index);
    }

    public static void enqueueMusicSet(Context context, MusicSet set) {
        send(context, ENQUEUE_SET, SET, set);
    }

    public static void notifyPlaylistChanged(Context context) {
        sendAction(context, PLAYLIST_CHANGED);
    }

    public static void notifyMusicChanged(Context context) {
        sendAction(context, MUSIC_CHANGED);
    }

    public static void removeMusic(Context context, Music music) {
        sendMusicAction(context, REMOVE_MUSIC, music);
    }

    public static void removeMusics(Context context, ArrayList musics) {
        send(context, REMOVE_MUSICS, MUSICS, musics);
    }

    public static void addPlaybackListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public static void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Callbacks loop over this copy, so a listener that adds or removes listeners during a
     * callback does not disturb the loop.
     */
    private static List<PlaybackListener> listeners() {
        return new ArrayList<PlaybackListener>(listeners);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player comes from the application object, so it and its queue exist apart from the
        // service. The service only attaches itself as their listener and detaches in onDestroy.
        player = MyApplication.instance.getMusicPlayer();
        queue = player.getPlaylist();
        player.setListener(this);
        player.setQueueListener(this);
        remote = new RemoteControlHelper(this);
        remote.register();
        shake = new ShakeSensor(this);
        tracker = new CallStateTracker();
        tracker.register(this);
        // Uses the expanded notification on Jelly Bean MR2 and later, and the compat one before.
        notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? new ExpandedMediaNotification(this) : new CompatMediaNotification(this);
        deskLrc = new DeskLrcWindow(this);
        // Must come after the shake sensor and the desk lyric window are created, because
        // applySettings uses both.
        applySettings();
    }

    @Override
    public void onDestroy() {
        player.setListener(null);
        player.setQueueListener(null);
        remote.unregister();
        shake.unregister();
        tracker.unregister(this);
        // Removes a pending sleep timer so it cannot run after the service is gone.
        handler.removeCallbacks(sleepTask);
        deskLrc.hide();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action are ignored.
        if (intent != null && intent.getAction() != null) {
            handle(intent.getAction(), intent);
        }
        return START_NOT_STICKY;
    }

    private void handle(String action, Intent intent) {
        // Read once for every action: -1 when no int was sent, null when no song was sent.
        int value = intent.getIntExtra(DATA, -1);
        Music music = (Music) intent.getSerializableExtra(MUSIC);
        if ("music_action_start".equals(action)) {
            player.start();
        } else if ("music_action_pause_no_slide".equals(action)) {
            player.stop();
        } else if ("music_action_play_pause".equals(action)) {
            player.togglePlayPause();
        } else if ("music_action_next".equals(action)) {
            player.playNextTrack();
        } else if ("music_action_previous".equals(action)) {
            player.playPrevious();
        } else if ("music_action_next_with_random".equals(action)) {
            player.playRandomNext();
            updatePlayMode();
        } else if ("music_action_stop".equals(action)) {
            player.reset();
            removeNotification();
            // A data value of 4 also exits the application after the player is reset.
            if (value == 4) {
                MyApplication.instance.exit();
            }
        } else if ("music_action_clear".equals(action)) {
            queue.clear();
            player.reset();
            removeNotification();
        } else if ("opraton_action_update_music_queue".equals(action)) {
            if (queue.reloadPlaylist()) {
                player.playNext();
            }
        } else if ("opraton_action_change_mode".equals(action)) {
            // An explicit DATA value sets that mode; without one, the mode cycles to the next.
            // Entering a random mode reshuffles the queue.
            if (intent.hasExtra(DATA)) {
                queue.getPlayMode().setMode(value);
            } else {
                queue.getPlayMode().nextMode();
            }
            if (queue.getPlayMode().isRandomMode()) {
                queue.reshuffle();
            }
            updatePlayMode();
        } else if ("opraton_action_change_favourite".equals(action)) {
            // The song extra must be present, since its id is read directly. Listeners get the
            // current song again, so its favourite state is redrawn.
            FavouriteManager.getInstance().toggleFavourite(music.getId());
            for (PlaybackListener l : listeners()) {
                l.onSongChanged(queue.getCurrentSong());
                l.onListsChanged();
            }
        } else if ("opraton_action_change_lrc".equals(action)) {
            queue.updateSong(music);
            for (PlaybackListener l : listeners()) {
                l.reloadLrc();
            }
        } else if ("opraton_action_sleep".equals(action)) {
            handler.removeCallbacks(sleepTask);
            if (value > 0) {
                // Minutes become a delay in milliseconds, e.g. 30 gives 1,800,000. A new value
                // always replaces the old timer, and zero or less only cancels it.
                handler.postDelayed(sleepTask, value * 60000L);
            }
        } else if (PLAY.equals(action)) {
            boolean changed = queue.setPlaylist((MusicSet) intent.getSerializableExtra(SET), music);
            if (music == null && queue.getPlayMode().isRandomMode()) {
                queue.playNext();
            }
            // The source is reloaded only when setPlaylist reports a change or nothing is loaded,
            // so picking the song already loaded just starts it from where it is.
            if (changed || !player.prepared) {
                player.setSource(queue.getCurrentSong());
            }
            player.start();
        } else if (PLAY_AT.equals(action)) {
            // Follows the same reload rule as PLAY: choosing the current index with a loaded
            // player only starts it.
            if (queue.selectIndex(value) || !player.prepared) {
                player.setSource(queue.getCurrentSong());
            }
            player.start();
        } else if (ENQUEUE_SET.equals(action)) {
            // Emptiness is read before adding, so only a queue that was empty tells the player a
            // song is now available.
            boolean wasEmpty = queue.isEmpty();
            queue.addSongs(FavouriteManager.getInstance().getMusicList((MusicSet) intent.getSerializableExtra(SET)));
            if (wasEmpty) {
                queue.notifyPlayerChanged();
            }
            onQueueChanged();
        } else if (MUSIC_CHANGED.equals(action)) {
            // A loaded song that changed is loaded again; with none loaded, nothing is.
            if (queue.reloadPlaylist() && player.prepared) {
                player.playNext();
            }
            onQueueChanged();
        } else if (PLAYLIST_CHANGED.equals(action)) {
            onQueueChanged();
        } else if (REMOVE_MUSIC.equals(action)) {
            // Unlike REMOVE_MUSICS, the empty check here also runs when removeSong returns false,
            // so emptying the queue always resets the player.
            if (queue.removeSong(music)) {
                player.playNext();
            } else if (queue.isEmpty()) {
                player.reset();
            }
        } else if (REMOVE_MUSICS.equals(action)) {
            // The player is touched only when removeSongs returns true: an emptied queue resets
            // it, otherwise playNext is called.
            if (queue.removeSongs((ArrayList) intent.getSerializableExtra(MUSICS))) {
                if (queue.isEmpty()) {
                    player.reset();
                } else {
                    player.playNext();
                }
            }
        } else if (SETTING_CHANGED.equals(action)) {
            applySettings();
        }
    }

    /**
     * The desk lyric window follows its setting, and the shake sensor listens only while playing
     * with shaking on.
     */
    private void applySettings() {
        if (MusicSortSettings.getInstance().isDeskLrcEnabled()) {
            deskLrc.show();
        } else {
            deskLrc.hide();
        }
        boolean shaking = player.isPlaying() && MusicSortSettings.getInstance().isShakeEnabled();
        shake.setEnabled(shaking);
        // Registration changes only on a transition, so the repeated calls from every play-state
        // change never register twice.
        if (shaking && !shake.isRegistered()) {
            shake.register();
        } else if (!shaking && shake.isRegistered()) {
            shake.unregister();
        }
    }

    private void updatePlayMode() {
        for (PlaybackListener l : listeners()) {
            l.updatePlayMode();
        }
    }

    private void removeNotification() {
        // Takes the service out of the foreground and also cancels the notification that stays
        // behind when paused.
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Shown while a song is loaded: in the foreground while playing, as a plain notification when
     * paused.
     */
    private void updateNotification() {
        if (!player.prepared && !player.isPlaying()) {
            removeNotification();
        } else if (player.isPlaying()) {
            startForeground(NOTIFICATION_ID, notification.createNotification(queue.getCurrentSong(), true));
        } else {
            // stopForeground(false) drops foreground state but keeps the notification, and notify
            // then replaces it with the paused version under the same id.
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                    notification.createNotification(queue.getCurrentSong(), false));
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        updateNotification();
        remote.setPlaying(playing);
        // Shake listening depends on isPlaying, so the settings are applied again on every
        // play-state change.
        applySettings();
        for (PlaybackListener l : listeners()) {
            l.setPlaying(playing);
        }
    }

    @Override
    public void onProgressChanged(int positionMs) {
        for (PlaybackListener l : listeners()) {
            l.setLrcTime(positionMs);
        }
    }

    /**
     * Called while the player loads, so the broken song is removed afterwards; the next one then
     * loads, and the loop ends when none is left.
     */
    @Override
    public void onSourceError(final Music music) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.removeSong(music);
                if (!queue.isEmpty()) {
                    player.start();
                }
            }
        });
    }

    @Override
    public void onSongChanged(Music music) {
        // The notification is rebuilt for the new song before the remote metadata and the
        // listeners are updated.
        updateNotification();
        remote.updateMetadata(music);
        for (PlaybackListener l : listeners()) {
            l.onSongChanged(music);
        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackListener l : listeners()) {
            l.onListsChanged();
        }
    }
}
