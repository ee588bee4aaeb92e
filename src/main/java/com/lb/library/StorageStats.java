/*
 * Holds the total capacity in bytes of the file system that contains a path.
 */
package com.lb.library;

import android.os.StatFs;

public final class StorageStats {
    public final long totalBytes;

    private StorageStats(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * A path that cannot be read gives 0 bytes.
     */
    public static StorageStats getStats(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Block count times block size gives the total size, not the free space, computed in
            // long arithmetic.
            return new StorageStats(stat.getBlockCountLong() * stat.getBlockSizeLong());
        } catch (IllegalArgumentException e) {
            return new StorageStats(0);
        }
    }
}
