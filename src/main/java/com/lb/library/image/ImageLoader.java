/*
 * Process-wide entry point that binds images to views; init builds the cache loader and worker
 * pool and must be called before display or loadBitmap. display tags the view and then either
 * shows a memory hit at once or shows the placeholder and queues a LoadTask. loadBitmap loads on
 * the caller's thread and falls back to the error image.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lb.library.CancelSignal;
import com.lb.library.HolderMatcher;
import com.lb.library.image.decoder.BitmapDecoder;

import java.util.concurrent.Executor;

public class ImageLoader {

	private CacheLoader cache;
	private Executor executor;

	private static ImageLoader instance;

	private ImageLoader() {

	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null)
					instance = new ImageLoader();
			}
		}
		return instance;
	}

	public static void cancelRequests(HolderMatcher matcher) {
		ImageHolder.cancelMatching(matcher);
	}

	public final Bitmap loadBitmap(DisplayOptions options) {
		Bitmap bitmap;
		CancelSignal signal = new CancelSignal();
		// For "net" the signal is cancelled up front, so decodeBitmap skips the transform and
		// returns whatever the decoder gave.
		if ("net".equals(options.scheme))
			signal.cancel();
		bitmap = cache.getBitmap(options, signal, false);
		if (bitmap == null)
			if (options.errorResId != 0) {
				// The fallback loads errorResId through the "drawable" decoder, so it gets its own
				// cache key, separate from the failed request.
				DisplayOptions errorOptions = options.copy();
				errorOptions.decoder = null;
				errorOptions.scheme = "drawable";
				errorOptions.loaderKind = 0;
				errorOptions.url = String.valueOf(options.errorResId);
				bitmap = cache.getBitmap(errorOptions, null, false);
			}
		return bitmap;
	}

	/**
	 * 缓存的配置
	 */
	public final void init(Context context, ImageConfig config) {
		if (config == null)
			config = new ImageConfig();
		cache = new CacheLoader(context, config);
		executor = new TaskExecutor(config.getThreadCount(), config.getQueueType());
		BitmapDecoder.debug = config.isDebug();
	}

	/**
	 * 加载图片
	 */
	public final void display(ImageView target, DisplayOptions options) {
		final Object tag = target.getTag();
		if (tag != null) {
			// A tag equal to this key means this exact request is already shown or pending;
			// otherwise the view's old request is cancelled first.
			if (options.toString().equals(tag.toString()))
				return;
			cancelRequests(new HolderTagMatcher(this, tag));
		}
		ImageHolder holder = new ImageHolder(target, options);
		holder.tagView();
		// 获取缓存
		Bitmap bitmap = cache.getBitmap(options, null, true);
		if (bitmap != null) {
			holder.showBitmap(bitmap);
		} else {
			// display placeholder
			holder.showPlaceholder();
			final LoadTask task = new LoadTask(cache, holder);
			ImageHolder.addTask(task);
			executor.execute(task);
		}
	}

}
