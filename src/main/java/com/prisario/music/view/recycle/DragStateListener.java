/*
 * Implemented by a row holder to hear when its drag begins and ends.
 */
package com.prisario.music.view.recycle;

public interface DragStateListener {
    void onDragStart();

    void onDragEnd();
}
