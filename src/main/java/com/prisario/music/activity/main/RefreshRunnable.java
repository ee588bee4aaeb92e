/*
 * Posted with a delay by SongSetFragment; when run, it passes the fragment itself to
 * TaskRunner.execute, the same call refreshList makes, so the list is loaded again.
 */
package com.prisario.music.activity.main;

import com.prisario.music.widget.TaskRunner;

final class RefreshRunnable implements Runnable {
    final SongSetFragment songSetFragment;

    RefreshRunnable(SongSetFragment songSetFragment) {
        this.songSetFragment = songSetFragment;
    }

    @Override
    public final void run() {
        TaskRunner.execute(this.songSetFragment);
    }
}
