package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

/**
 * Builds a video frame thumbnail from the path in options.url. The target size is not applied.
 */
public final class VideoThumbnailBitmapDecoder extends BitmapDecoder {

    @Override
    public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
        if (signal.isCancelled()) {
            return null;
        }

        try {
            // Kind 1 matches MediaStore.Images.Thumbnails.MINI_KIND. Failures give null.
            return ThumbnailUtils.createVideoThumbnail(options.url, 1);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
