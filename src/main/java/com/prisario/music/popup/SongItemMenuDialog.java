/*
 * Reuses the song menu for a queue row and swaps its first row, so the shared click handler
 * removes the song from the queue instead of playing it.
 */
package com.prisario.music.popup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

/**
 * The menu of a queue row: the song menu with removal from the queue in place of play.
 */
public final class SongItemMenuDialog extends SongMenuDialog {

    public SongItemMenuDialog(BaseActivity activity, Music song) {
        super(activity, song, null);
    }

    @Override
    protected List<Integer> getItems() {
        List<Integer> items = super.getItems();
        // Index 0 is the base list's play row, and its string id is also the view id that the
        // click handler switches on.
        items.set(0, R.string.remove_from_queue);
        return items;
    }
}
