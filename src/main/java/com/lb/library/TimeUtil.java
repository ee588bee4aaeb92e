/*
 * Formats a duration in milliseconds as a clock string.
 */
package com.lb.library;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * mm:ss, or h:mm:ss from one hour up.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // For example, 3,725,000 ms is 3725 s, which is 1 hour, 62 % 60 = 2 minutes and 5
            // seconds, giving "1:02:05".
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Below one hour, the minutes are at most 59. For example, 65,000 ms gives "01:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
