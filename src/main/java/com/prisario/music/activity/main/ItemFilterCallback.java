/*
 * Item filter for the song set list's touch helper that answers true for every position, so no row
 * is ever excluded.
 */
package com.prisario.music.activity.main;

import com.prisario.music.view.recycle.ItemFilter;

final class ItemFilterCallback implements ItemFilter {
    final SongSetFragment songSetFragment;

    ItemFilterCallback(SongSetFragment songSetFragment) {
        this.songSetFragment = songSetFragment;
    }

    @Override
    public final boolean isItemFilterable(int i) {
        return true;
    }
}
