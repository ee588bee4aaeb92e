/*
 * Pairs an ImageView with its request options and keeps a process-wide list of pending load tasks,
 * guarded by the class lock; display adds to it, LoadTask removes itself from it, and
 * cancelMatching cancels and drops matching entries. Bitmaps are delivered through a main-looper
 * Handler, so showBitmap may be called from worker threads. tagView must run before delivery,
 * because BitmapSetter compares the tag with the options key.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lb.library.HolderMatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageHolder {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final List pendingHolders = new LinkedList();

	ImageView imageView;
	DisplayOptions options;

	public ImageHolder(ImageView view, DisplayOptions options) {
		imageView = view;
		this.options = options;
	}

	public static void cancelMatching(HolderMatcher matcher) {
		synchronized (ImageHolder.class) {
			for (final Iterator iterator = pendingHolders.iterator(); iterator.hasNext();) {
				final LoadTask task = (LoadTask) iterator.next();
				if (matcher.matches(task)) {
					task.cancel();
					iterator.remove();
				}
			}
		}
	}

	public static void addTask(LoadTask task) {
		synchronized (ImageHolder.class) {
			pendingHolders.add(task);
		}
	}

	public static void removeTask(LoadTask task) {
		synchronized (ImageHolder.class) {
			pendingHolders.remove(task);
		}
	}

	public final void showPlaceholder() {
		if (imageView != null && options.showPlaceholder) {
			int resId = options.placeholderResId;
			// Without a placeholder, the error image stands in; if both ids are 0, the view is
			// left unchanged.
			if (resId == 0)
				resId = options.errorResId;
			if (resId != 0)
				imageView.setImageResource(resId);
		}
	}

	public final void showBitmap(Bitmap bitmap) {
		if (imageView != null)
			mainHandler.post(new BitmapSetter(this, bitmap));
	}

	public final void tagView() {
		if (imageView != null)
			imageView.setTag(options.toString());
	}

	public final DisplayOptions getOptions() {
		return options;
	}

}
