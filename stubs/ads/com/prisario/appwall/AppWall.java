/*
 * Stand-in for the ad SDK's app wall (stubs/, not the real SDK): it never has an ad to offer.
 */
package com.prisario.appwall;

public final class AppWall {
    private static final AppWall instance = new AppWall();

    public static AppWall getInstance() {
        return instance;
    }

    /**
     * No ad, so no ad row is added to the song list.
     */
    public AppWallAd getGiftAd() {
        return null;
    }

    public void openAd(AppWallAd ad) {
    }
}
