/*
 * Small file helpers: creating and deleting files, turning any string into a fixed-length file
 * name, and reading an image's EXIF rotation.
 */
package com.lb.library;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Creates the parent folders and, with overwrite, replaces an existing file by an empty one.
     * Returns whether the file exists afterwards.
     */
    public static boolean createFile(String path, boolean overwrite) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored. If the folders cannot be made, createNewFile fails
            // and the final exists check reports it.
            parent.mkdirs();
        }
        try {
            if (overwrite && file.exists()) {
                // Deleting first lets createNewFile make a fresh empty file. Without overwrite,
                // createNewFile leaves an existing file untouched and returns false.
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reports whether the file exists afterwards, not whether this call created it.
        return file.exists();
    }

    public static boolean deleteFile(File f) {
        // A null file counts as not deleted.
        return f != null && f.delete();
    }

    /**
     * A stable, file-system-safe name for any string: the lowercase MD5 hex of its UTF-8 bytes.
     */
    public static String toFileName(String s) {
        try {
            // String.valueOf turns null into "null", so null and the string "null" get the same
            // name. The 16 MD5 bytes always give 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte to two hex digits. For example, -1
                // becomes "ff" rather than a sign-extended value.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The image's EXIF rotation in degrees; 0 when there is none or it cannot be read.
     */
    public static int getExifRotation(String path) {
        try {
            // Only the three plain rotations are mapped. Flipped, transposed, normal and missing
            // orientations all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
