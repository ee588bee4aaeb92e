/*
 * Decodes the image behind a content URI given as url. The URI is opened read-only through the
 * content resolver, and a bounds-only pass over the descriptor feeds setDecodeOptions. The pixel
 * pass follows unless the request was cancelled in between. Errors, including a URI that cannot be
 * opened, give null, and the descriptor is closed whenever it was opened.
 */
package com.lb.library.image.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

import java.io.IOException;

public final class ContentUriBitmapDecoder extends BitmapDecoder {

	@Override
	public Bitmap decode(Context context, DisplayOptions options,
			CancelSignal signal) {
		if (signal.isCancelled()) {
			return null;
		}

		Bitmap bitmap = null;
		AssetFileDescriptor fd = null;
		try {
			Uri uri = Uri.parse(options.url);
			ContentResolver resolver = context.getContentResolver();

			fd = resolver.openAssetFileDescriptor(uri, "r");
			BitmapFactory.Options newOps = new BitmapFactory.Options();
			newOps.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
					newOps);
			BitmapDecoder.setDecodeOptions(newOps, options);

			// Checked after the cheap bounds pass, so a cancelled request skips the full decode.
			if (signal.isCancelled()) {
				return null;
			}
			bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
					null, newOps);

		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					if (debug) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

}
