/*
 * Base for the decoders that turn a DisplayOptions url into a Bitmap, plus the helpers they share.
 * Subclasses run a bounds-only BitmapFactory pass, then call setDecodeOptions, which picks
 * inSampleSize through computeSampleSize and switches the options to a pixel decode. transform
 * later rotates a decoded bitmap, or scales it with a center crop, and recycles the input.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

public abstract class BitmapDecoder {
	/**
	 * When true, exceptions caught across the decoders print their stack traces.
	 */
	public static boolean debug = true;

	/**
	 * Takes the larger of two ratios: the rounded-up square root of the area ratio, and the
	 * smaller of each image side divided by the target's shorter side, rounded down. A 4000x3000
	 * image for a 400x300 target gives max(10, min(13, 10)) = 10.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		double w = options.outWidth;
		double h = options.outHeight;
		int shorterSide = Math.min(height, width);
		int lowerBound = (int) Math.ceil(Math.sqrt(w * h / (width * height)));

		int upperBound = (int) Math.min(Math.floor(w / shorterSide), Math.floor(h / shorterSide));
		return Math.max(lowerBound, upperBound);
	}

	public abstract Bitmap decode(Context context, DisplayOptions options,
			CancelSignal signal);

	/**
	 * The input bitmap is recycled whenever a different one is returned, so callers must use only
	 * the result.
	 */
	public static Bitmap transform(Bitmap bitmap, DisplayOptions options) {
		if (bitmap == null || options.width <= 0 || options.height <= 0) {
			return bitmap;
		}

		if (options.skipCache) {
			int realSize = options.getResolvedSize() % 360;
			if (bitmap == null || realSize == 0) {
				return bitmap;
			}

			int width, height;
			// At 90 or 270 degrees the sides swap, so a 200x100 bitmap becomes 100x200.
			if (realSize % 180 != 0) {
				width = bitmap.getHeight();
				height = bitmap.getWidth();
			} else {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}

			Bitmap afterBitmap;

			afterBitmap = Bitmap.createBitmap(width, height, options.config);
			Canvas canvas = new Canvas(afterBitmap);

			Matrix matrix = new Matrix();
			matrix.setRotate(realSize, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			float[] values = new float[9];
			matrix.getValues(values);

			// setRotate about the centre leaves the image partly off the canvas, so it is shifted
			// back to the origin. For 200x100 at 90 degrees, the rotation's shift of (150, -50)
			// plus (100 - 150, 50) gives (100, 0).
			if (realSize == 90) {
				matrix.postTranslate(bitmap.getHeight() - values[2], -values[5]);
			} else if (realSize == 270) {
				matrix.postTranslate(-values[2], bitmap.getWidth() - values[5]);
			} else if (realSize == 180) {
				matrix.postTranslate(bitmap.getWidth() - values[2], bitmap.getHeight() - values[5]);
			}

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(bitmap, matrix, paint);
			if (afterBitmap != bitmap) {
				bitmap.recycle();
			}

			return afterBitmap;
		} else {
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();

			if (w <= 0 || h <= 0) {
				return bitmap;
			}

			Bitmap afterBitmap;

			Matrix matrix = new Matrix();

			float newW, newH;
			int realSize = options.getResolvedSize();
			if (options.skipCache) {
				if (realSize % 180 != 0) {
					newW = (int) h;
					newH = (int) w;
				} else {
					newW = (int) w;
					newH = (int) h;
				}
			} else {
				newW = options.width;
				newH = options.height;
			}

			matrix.setRotate(realSize, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			float[] values = new float[9];
			matrix.getValues(values);

			if (realSize == 90) {
				matrix.postTranslate(bitmap.getHeight() - values[2], -values[5]);
			} else if (realSize == 270) {
				matrix.postTranslate(-values[2], bitmap.getWidth() - values[5]);
			} else if (realSize == 180) {
				matrix.postTranslate(bitmap.getWidth() - values[2], bitmap.getHeight() - values[5]);
			}
			Bitmap resultBitmap = Bitmap.createBitmap((int) newW, (int) newH, options.config);

			float z1, z2;
			if (realSize == 90 || realSize == 270) {
				z1 = w;
				z2 = h;
				w = z2;
				h = z1;
			}
			float dx = 0, dy = 0;

			// scale to cover the target and center the overflow (center crop)
			if (newH * w > newW * h) {
				z1 = newH / h;
				dx = (newW - (z1 * w)) * 0.5f;
			} else {
				z1 = newW / w;
				dy = (newH - (z1 * h)) * 0.5f;
			}
			matrix.postScale(z1, z1);
			matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			Canvas canvas = new Canvas(resultBitmap);
			canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
			if (bitmap != resultBitmap) {
				bitmap.recycle();
			}
			if (debug) {
				Log.i("scaleAndRotateBitmap", "resultW:" + resultBitmap.getWidth() + "resultH:" + resultBitmap.getHeight());
			}
			return resultBitmap;
		}
	}

	protected static void setDecodeOptions(BitmapFactory.Options newOps, DisplayOptions options) {
		int scale = 1;
		// A -1 in either requested side means no sampling, so the full image is decoded.
		if (options.width != -1 && options.height != -1) {

			int sampleSize;

			// A quarter-turn rotation swaps the target sides, so sampling is measured against the
			// rotated image.
			if (options.getResolvedSize() % 180 == 0) {
				sampleSize = computeSampleSize(newOps, options.width, options.height);
			} else {
				sampleSize = computeSampleSize(newOps, options.height, options.width);
			}

			// powers of two up to 8, multiples of 8 above
			if (sampleSize <= 8) {
				scale = 1;
				while (scale < sampleSize) {
					scale <<= 1;
				}
			} else {
				// For example, 10 rounds up to 16, while 5 in the branch above rounds up to 8.
				scale = ((sampleSize + 7) / 8) * 8;
			}
		}

		newOps.inSampleSize = scale;
		// Must be cleared, or the next decode would again return only bounds and no pixels.
		newOps.inJustDecodeBounds = false;
		newOps.inPurgeable = true;
		newOps.inInputShareable = true;
		newOps.inDither = false;
		newOps.inPreferredConfig = options.config;
		newOps.inMutable = false;

	}
}
