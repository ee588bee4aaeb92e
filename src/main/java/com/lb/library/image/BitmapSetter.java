/*
 * Applies a finished load result to an ImageView on the main thread, but only while the view's tag
 * still equals the request key, so a view reused for a newer request is not overwritten by an
 * older one.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.cache.ImageDrawable;

final class BitmapSetter implements Runnable {

	final ImageHolder holder;
	private final Bitmap bitmap;

	BitmapSetter(ImageHolder holder, Bitmap bitmap) {
		super();
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		if (holder.options.toString().equals(holder.imageView.getTag())) {
			// A null bitmap means the load failed; the error resource is shown if set, otherwise
			// the view is cleared.
			if (bitmap == null) {
				if (holder.options.errorResId != 0)
					holder.imageView.setImageResource(holder.options.errorResId);
				else
					holder.imageView.setImageDrawable(null);
			} else {
				ImageDrawable drawable = new ImageDrawable(holder.imageView.getResources(), bitmap, holder.options);
				holder.imageView.setImageDrawable(drawable);
			}
		} else {
			if (BitmapDecoder.debug)
				Log.e("LoadHolder", "tupiancuowei-> info: " + holder.options.toString() + " tag: " + holder.imageView.getTag().toString());
		}
	}

}
