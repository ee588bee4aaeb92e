/*
 * Reads screen size, orientation and size class from the context's resources, and derives a dialog
 * width from them.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        // Both isLandscape and isPortrait are false when the orientation is undefined.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A large or bigger screen, i.e. a tablet.
     */
    public static boolean isLargeScreen(Context context) {
        // Only the size bits of screenLayout are compared. LARGE and XLARGE pass, while SMALL,
        // NORMAL and undefined do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 90% of the shorter side, so a dialog fits in both orientations.
     */
    public static int getDialogWidth(Context context) {
        // Uses the shorter side, so the width is the same after rotation. For example, 1080 by
        // 1920 gives 1080 * 0.9 = 972.
        return (int) (Math.min(getScreenWidth(context), getScreenHeight(context)) * 0.9f);
    }
}
