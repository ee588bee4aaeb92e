/*
 * A Runnable given to the exit ad call; when run, it ends the app through
 * MyApplication.instance.exit.
 */
package com.prisario.music.popup;

import com.prisario.music.activity.base.MyApplication;

final class ExitRunnable implements Runnable {
    final AlbumMorePopup owner;

    ExitRunnable(AlbumMorePopup albumMorePopup) {
        owner = albumMorePopup;
    }

    @Override
    public final void run() {
        MyApplication.instance.exit();
    }
}
