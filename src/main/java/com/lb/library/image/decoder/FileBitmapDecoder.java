/*
 * Decodes the image file at the path in url, sampled toward the requested size, and returns null
 * on cancel or error.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelSignal;
import com.lb.library.FileUtil;
import com.lb.library.image.DisplayOptions;

public final class FileBitmapDecoder extends BitmapDecoder {

	@Override
	public Bitmap decode(Context context, DisplayOptions options,
			CancelSignal signal) {
		if (signal.isCancelled()) {
			return null;
		}
		
		if (options.scale) {
			// Writes the EXIF rotation into the caller's options as extraSize.
			options.extraSize = FileUtil.getExifRotation(options.url);
		}
		try {
			BitmapFactory.Options newOps = new BitmapFactory.Options();
			newOps.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this fills only outWidth and outHeight, which
			// setDecodeOptions needs to pick the sample size.
			BitmapFactory.decodeFile(options.url, newOps);
			BitmapDecoder.setDecodeOptions(newOps, options);

			if (signal.isCancelled()) {
				return null;
			}

			return BitmapFactory.decodeFile(options.url, newOps);
		} catch (Exception e) {
			if(debug){
				e.printStackTrace();
			}
			return null;
		}
	}

}
