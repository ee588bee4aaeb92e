/*
 * Removes a song's file from disk and then its media store row.
 */
package com.prisario.music.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

public final class MusicDeleter {

    private MusicDeleter() {
    }

    /**
     * Deletes the audio file and its media store row. Returns 1 when the file is gone (also when
     * it was already missing) and 2 when it could not be deleted.
     */
    public static int delete(Context context, String path) {
        File file = new File(path);
        // A failed file delete returns before the row is touched; a missing file still has its row
        // removed.
        if (file.exists() && !file.delete()) {
            return 2;
        }
        // Matches the row by its exact path, passed as a bound argument.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?",
                new String[] { path });
        return 1;
    }
}
