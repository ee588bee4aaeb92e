/*
 * Gives the app's private cache folder for the given context.
 */
package com.lb.library;

import android.content.Context;

import java.io.File;

public final class CacheUtils {

    private CacheUtils() {
    }

    public static File getCache(Context context) {
        return context.getCacheDir();
    }
}
