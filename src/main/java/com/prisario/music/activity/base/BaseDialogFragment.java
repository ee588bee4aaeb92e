/*
 * Base dialog fragment. It holds its host as a BaseActivity and uses a style with no title, so
 * each dialog provides its own header.
 */
package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.prisario.music.entity.MusicSet;

/**
 * Dialog fragment without a window title; each dialog lays out its own.
 */
public class BaseDialogFragment extends DialogFragment {
    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host throws ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * The set now playing.
     */
    public MusicSet getCurrentSet() {
        // Returns the playlist of the player's current queue.
        return BaseActivity.getPlayState().getPlaylist();
    }
}
