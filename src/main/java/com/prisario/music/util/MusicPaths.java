/*
 * Fixes the app's folders under external storage once, when the class loads.
 */
package com.prisario.music.util;

import android.os.Environment;

/**
 * Folders the app writes to on external storage.
 */
public final class MusicPaths {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicPlayer/";
    /**
     * Lyric files, ending with a separator.
     */
    public static String lrcDir = ROOT + "lrc/";
    /**
     * Each folder ends with a separator, so a file name can be appended directly, as in COVER_DIR
     * + name.
     */
    public static final String COVER_DIR = ROOT + "cover/";

    private MusicPaths() {
    }
}
