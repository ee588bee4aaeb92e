/*
 * Events the floating lyric panel reports to the code that owns it.
 */
package com.prisario.music.model.lrc;

public interface DeskLrcCallback {

    void onTap();

    void onDrag(int offsetY);

    void onCancel();
}
