/*
 * Stream helpers: closing without errors, a buffered copy that can be cancelled, reading a whole
 * stream into memory, and copying a file that reports failure as false.
 */
package com.lb.library;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamHelper {

    private StreamHelper() {
    }

    public static void closeQuietly(Closeable c) {
        // A null argument is skipped. Only an IOException from close is swallowed.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until the end of the input, or until the signal is cancelled. A null signal is never
     * cancelled.
     */
    public static void copy(InputStream in, OutputStream out, CancelSignal signal) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // The signal is checked before each read, so at most the block already read is written
        // after a cancel. The streams are never closed here, and the output is flushed even when
        // the copy stops early.
        while ((signal == null || !signal.isCancelled()) && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream with no way to cancel. The caller still owns the input
        // and must close it.
        copy(in, out, null);
        return out.toByteArray();
    }

    /**
     * Returns false instead of throwing when the copy fails.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening the destination creates or truncates it. If this fails, the already opened
            // source is still closed in the finally block.
            out = new FileOutputStream(dst);
            copy(in, out, null);
            return true;
        } catch (IOException e) {
            // A failed copy can leave a partly written destination behind.
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
