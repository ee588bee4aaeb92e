/*
 * Base for all screens. Each one joins MyApplication's activity stack and the service's playback
 * listeners for its lifetime. Song, list and mode events fan out to every BaseFragment that has a
 * view, nested ones included. The other events have empty defaults that screens override.
 */
package com.prisario.music.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.MusicQueue;
import com.prisario.music.service.MusicPlayService;

/**
 * Registers itself for exit and for playback events, which it hands to its fragments.
 */
public class BaseActivity extends FragmentActivity implements PlaybackListener {

    /**
     * Static, so fragments and dialogs can reach the player's queue without an activity.
     */
    public static MusicQueue getPlayState() {
        return MyApplication.instance.getMusicPlayer().getPlaylist();
    }

    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy in reverse order, so a destroyed screen
        // gets no more events.
        MyApplication.activityStack.add(this);
        MusicPlayService.addPlaybackListener(this);
    }

    @Override
    protected void onDestroy() {
        MusicPlayService.removePlaybackListener(this);
        MyApplication.activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * Every BaseFragment that has its view, child fragments included.
     */
    private static void collect(FragmentManager manager, java.util.List<BaseFragment> out) {
        // Walks child managers recursively, so fragments nested inside fragments also get events.
        for (Fragment fragment : manager.getFragments()) {
            // Hidden fragments keep their views, so hidden pages are updated as well; fragments
            // without a view are skipped along with their children.
            if (fragment != null && fragment.isAdded() && fragment.getView() != null) {
                if (fragment instanceof BaseFragment) {
                    out.add((BaseFragment) fragment);
                }
                collect(fragment.getChildFragmentManager(), out);
            }
        }
    }

    protected final java.util.List<BaseFragment> getBaseFragments() {
        // Built new on each event, so it reflects the fragments present at that moment.
        java.util.List<BaseFragment> fragments = new java.util.ArrayList<BaseFragment>();
        collect(getSupportFragmentManager(), fragments);
        return fragments;
    }

    @Override
    public void onSongChanged(Music music) {
        for (BaseFragment fragment : getBaseFragments()) {
            fragment.onMusicChanged(music);
        }
    }

    @Override
    public void onListsChanged() {
        for (BaseFragment fragment : getBaseFragments()) {
            fragment.refreshList();
        }
    }

    @Override
    public void updatePlayMode() {
        for (BaseFragment fragment : getBaseFragments()) {
            fragment.updateMode();
        }
    }

    /**
     * Empty defaults; each screen overrides only the events it shows.
     */
    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setLrcTime(int millis) {
    }

    @Override
    public void reloadLrc() {
    }

    @Override
    public void onDeskLrcTap() {
    }
}
