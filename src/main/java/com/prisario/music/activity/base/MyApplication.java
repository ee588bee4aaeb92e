/*
 * Holds the process-wide state: a static handle to the application, the screen stack and the
 * single music player. getMusicPlayer creates the player lazily on the main looper. exit stops the
 * playback service, resets and releases the player, drops it and finishes every screen, so a later
 * getMusicPlayer builds a fresh player.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lb.library.image.ImageLoader;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.service.MusicPlayService;

public class MyApplication extends Application {
    public static MyApplication instance;
    public static final ActivityStack activityStack = new ActivityStack();
    private MusicPlayer player;

    @Override
    public void onCreate() {
        // Set before anything else in startup, because FavouriteManager.getInstance uses this
        // object as its context.
        instance = this;
        super.onCreate();
        ImageLoader.getInstance().init(this, null);
    }

    /**
     * The one player, made on first use on the main looper, and made again after an exit released
     * it.
     */
    public MusicPlayer getMusicPlayer() {
        if (player == null || player.released) {
            player = new MusicPlayer(Looper.getMainLooper());
        }
        return player;
    }

    /**
     * Stops playback and the service, releases the player and closes every screen.
     */
    public void exit() {
        stopService(new Intent(this, MusicPlayService.class));
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        activityStack.finishAll();
    }
}
