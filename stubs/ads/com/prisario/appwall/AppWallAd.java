/*
 * Stand-in for the ad SDK's app wall entry (stubs/, not the real SDK).
 */
package com.prisario.appwall;

public final class AppWallAd {
    private final String icon;
    private final String title;
    private final String description;

    public AppWallAd(String icon, String title, String description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
