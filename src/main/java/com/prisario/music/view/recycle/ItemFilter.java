/*
 * Lets a list decide, per adapter position, which rows RecycleItemTouchCallback may move.
 */
package com.prisario.music.view.recycle;

public interface ItemFilter {
    /**
     * True when the row at this position may be dragged.
     */
    boolean isItemFilterable(int position);
}
