/*
 * Orders lyric lines by ascending start time for LrcLyric.sortByTime; the stored lyric is not used
 * when comparing.
 */
package com.prisario.music.model.lrc;

import java.util.Comparator;

/**
 * This comparator is used to sort the lines of a lyric according to their
 * time.
 */
final class LrcTimeComparator implements Comparator {

    final LrcLyric lyric;

    LrcTimeComparator(LrcLyric lrcLyric) {
        lyric = lrcLyric;
    }

    @Override
    public final int compare(Object a, Object b) {
        LrcLine one = (LrcLine) a;
        LrcLine another = (LrcLine) b;
        // e.g. 62500 and 5000 ms give 57500, positive, so the later line sorts after.
        return (int) (one.getTime() - another.getTime());
    }

}
