/*
 * Pairs a loaded bitmap drawable with the display options used to load it.
 */
package com.lb.library.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lb.library.image.DisplayOptions;

/**
 * A loaded bitmap together with the options it was loaded with.
 */
public final class ImageDrawable extends BitmapDrawable {
    /**
     * Package-private, so it can be read only inside this cache package.
     */
    final DisplayOptions options;

    public ImageDrawable(Resources res, Bitmap bitmap, DisplayOptions options) {
        super(res, bitmap);
        this.options = options;
    }
}
