/*
 * Receives each drag step as a move between two adapter positions.
 */
package com.prisario.music.view.recycle;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
