/*
 * Decodes an image from the app's assets, with url as the asset path. A bounds-only pass sets the
 * sample size, then a pixel pass reads the same stream. Any error gives null, and the stream is
 * always closed.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelSignal;
import com.lb.library.StreamHelper;
import com.lb.library.image.DisplayOptions;

import java.io.InputStream;

public final class AssetBitmapDecoder extends BitmapDecoder {

	@Override
	public Bitmap decode(Context context, DisplayOptions options,
			CancelSignal signal) {
		if (signal.isCancelled()) {
			return null;
		}

		Bitmap bitmap = null;

		InputStream is = null;
		try {
			is = context.getAssets().open(options.url);
			BitmapFactory.Options newOps = new BitmapFactory.Options();
			newOps.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, newOps);
			BitmapDecoder.setDecodeOptions(newOps, options);

			if (signal.isCancelled()) {
				return null;
			}

			// The bounds pass has already read from the stream, so the stream is rewound before
			// the second decode when it allows it.
			if (is.markSupported()) {
				is.reset();
			}

			bitmap = BitmapFactory.decodeStream(is, null, newOps);
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		} finally {
			StreamHelper.closeQuietly(is);
		}
		return bitmap;

	}

}
