/*
 * Stand-in for the ad SDK's exit-ad manager (stubs/, not the real SDK): there are no ads, so the
 * exit runs at once.
 */
package com.prisario.adv;

import android.app.Activity;

public final class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showExitAd(Activity activity, Runnable onExit) {
        onExit.run();
    }
}
