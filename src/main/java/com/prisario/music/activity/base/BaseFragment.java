/*
 * Base fragment. It receives playback events from BaseActivity and loads data through a background
 * step, loadData, and a main-thread step, onDataLoaded. The final performLoad and deliverData let
 * outside code run those protected hooks. Saving and restoring of state are routed to optional
 * hooks.
 */
package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.MusicQueue;

/**
 * Fragment with the playback hooks that BaseActivity calls and the data hooks that TaskRunner
 * calls.
 */
public class BaseFragment extends Fragment {
    public BaseActivity activity;

    /**
     * The same queue that BaseActivity.getPlayState returns, reachable without an activity.
     */
    public static MusicQueue getPlayer() {
        return MyApplication.instance.getMusicPlayer().getPlaylist();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosting requires a BaseActivity; the cast fails for any other host.
        activity = (BaseActivity) context;
    }

    public void onMusicChanged(Music music) {
    }

    public void refreshList() {
    }

    public void updateMode() {
    }

    /**
     * Runs in the background.
     */
    protected Object loadData() {
        // The default loads nothing, so onDataLoaded gets null.
        return null;
    }

    /**
     * Runs on the main thread with what loadData returned.
     */
    protected void onDataLoaded(Object data) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    /**
     * Public final entry points, so outside callers can run the hooks but subclasses cannot change
     * the call path.
     */
    public final Object performLoad() {
        return loadData();
    }

    public final void deliverData(Object data) {
        onDataLoaded(data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only when the view exists, so hooks that read views never run for a fragment
        // without a view.
        if (getView() != null) {
            onSaveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only on recreation, since there is nothing to restore on a first start.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }
}
