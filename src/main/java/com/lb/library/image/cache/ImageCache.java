/*
 * Two-level bitmap cache. The memory level is an LruCache whose budget is counted in bitmap bytes.
 * The disk level stores each bitmap under the MD5 name of its key in diskDir, and after every
 * write it trims the folder back under diskBytes, oldest files first. The disk methods are
 * synchronized on the instance, so a read never runs during a write or trim.
 */
package com.lb.library.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.lb.library.FileUtil;
import com.lb.library.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Memory cache sized in bytes, plus an optional disk cache that drops its oldest files past
 * diskBytes. Safe to call from any thread.
 */
public final class ImageCache {
    private final LruCache<String, Bitmap> memory;
    private final long diskBytes;
    private final File diskDir;

    public ImageCache(int memoryBytes, long diskBytes, String diskDir, File fallbackDir) {
        memory = new LruCache<String, Bitmap>(memoryBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting in bytes makes memoryBytes a byte budget. For example, one 1000 by 1000
                // ARGB_8888 bitmap uses 4,000,000 bytes.
                return value.getByteCount();
            }
        };
        this.diskBytes = diskBytes;
        File dir = diskDir != null ? new File(diskDir) : fallbackDir;
        // The disk level is turned off when diskBytes is 0 or less, or when no folder is given.
        // Every disk call then returns at once.
        this.diskDir = diskBytes > 0 && dir != null ? dir : null;
    }

    public Bitmap getFromMemory(String key) {
        Bitmap bitmap = memory.get(key);
        // A recycled bitmap counts as a miss, but it stays in the cache.
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public void putToMemory(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    public synchronized Bitmap getFromDisk(String key) {
        if (diskDir == null) {
            return null;
        }
        File file = new File(diskDir, FileUtil.toFileName(key));
        // A missing file gives null, and so does one that BitmapFactory cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public synchronized void putToDisk(String key, Bitmap bitmap) {
        if (diskDir == null) {
            return;
        }
        File file = new File(diskDir, FileUtil.toFileName(key));
        // Creates the parent folders and replaces an older file under the same name with an empty
        // one before the new data is written.
        FileUtil.createFile(file.getAbsolutePath(), true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Bitmaps with alpha are stored as PNG to keep transparency. Others are stored as JPEG
            // at quality 90.
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamHelper.closeQuietly(out);
        }
        // Every file in the folder is counted, including ones this cache did not write.
        File[] files = diskDir.listFiles();
        // Sorting by modification time puts the oldest files first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Deletes the oldest files until the total fits. For example, with a 10 MB limit and 12 MB
        // in use, deleting a 3 MB oldest file leaves 9 MB and stops. The file just written can be
        // deleted too if it is among the oldest.
        for (int i = 0; total > diskBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
