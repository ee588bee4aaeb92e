/*
 * Decodes a drawable resource whose numeric id is given as url, at full size with no sampling. A
 * non-numeric url or an unknown id gives null.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

public final class ResourceBitmapDecoder extends BitmapDecoder {

    @Override
    public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
        if (signal.isCancelled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            int id = Integer.parseInt(options.url);
            // With null options, the requested width and height play no part in this decode.
            bitmap = BitmapFactory.decodeResource(context.getResources(), id, null);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
