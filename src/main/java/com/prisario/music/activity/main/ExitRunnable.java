/*
 * Passed to showExitAd as the action to run after the exit ad; it calls finishAll on the
 * application's shared activity stack.
 */
package com.prisario.music.activity.main;

import com.prisario.music.activity.base.MyApplication;

final class ExitRunnable implements Runnable {
    final MoreMenuFragment menu;

    ExitRunnable(MoreMenuFragment moreMenuFragment) {
        this.menu = moreMenuFragment;
    }

    @Override
    public final void run() {
        MyApplication.activityStack.finishAll();
    }
}
