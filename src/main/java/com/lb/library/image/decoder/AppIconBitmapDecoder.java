/*
 * Produces an application icon as a bitmap, taken either from an APK file on disk or from an
 * installed package by name. Bitmap-backed icons are returned as the drawable's own bitmap. Any
 * other drawable is drawn onto a new bitmap of its intrinsic size. Lookup or drawing errors, such
 * as an unknown package name, give null.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

public final class AppIconBitmapDecoder extends BitmapDecoder {

	@Override
	public Bitmap decode(Context context, DisplayOptions options,
			CancelSignal signal) {
		if (signal.isCancelled()) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		try {
			Drawable drawable;
			// an absolute path points to an APK file, anything else is a package name
			if (options.url.startsWith("/")) {
				PackageInfo info = pm.getPackageArchiveInfo(options.url,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo appInfo = info.applicationInfo;
					drawable = pm.getApplicationIcon(appInfo);
				} else {
					drawable = null;
				}
			} else {
				drawable = pm.getApplicationIcon(options.url);
			}

			Bitmap bitmap;
			if (drawable == null) {
				bitmap = null;
			} else if (drawable instanceof BitmapDrawable) {
				// No new bitmap is made here, so the result is the one the drawable holds.
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				// Drawables with no intrinsic size report a value of zero or below, so the
				// requested width and height are used instead.
				w = w <= 0 ? options.width : w;
				h = h <= 0 ? options.height : h;
				if (signal.isCancelled()) {
					return null;
				}

				bitmap = Bitmap.createBitmap(w, h, options.config);

				drawable.setBounds(0, 0, w, h);
				Canvas canvas = new Canvas(bitmap);
				drawable.draw(canvas);
				// The drawing is already done, but a request cancelled meanwhile still gets null.
				if (signal.isCancelled()) {
					bitmap = null;
				}
			}
			return bitmap;
		} catch (Exception e) {
			if (BitmapDecoder.debug) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
