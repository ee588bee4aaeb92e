/*
 * Makes a small thumbnail of the video file whose path is url, using the platform thumbnail
 * utility after a single cancel check. Its size follows MINI_KIND rather than the requested width
 * and height.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

public final class VideoThumbnailBitmapDecoder extends BitmapDecoder {

    @Override
    public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
        if (signal.isCancelled()) {
            return null;
        }

        try {
            // Failures give null.
            return ThumbnailUtils.createVideoThumbnail(options.url, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
