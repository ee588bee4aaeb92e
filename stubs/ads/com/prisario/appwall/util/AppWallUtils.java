/*
 * Stand-in for the ad SDK's icon cache (stubs/, not the real SDK): icons are used where they are.
 */
package com.prisario.appwall.util;

public final class AppWallUtils {

    private AppWallUtils() {
    }

    public static String getCachePath(String iconUrl) {
        return iconUrl;
    }
}
