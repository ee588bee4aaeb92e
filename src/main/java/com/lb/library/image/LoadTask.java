/*
 * Runs a full cache-or-decode load for one holder on a worker thread and hands the result to the
 * holder, checking for cancellation before the load and again before delivery. When run finishes
 * normally, the task removes itself from ImageHolder's pending list, whether cancelled or not.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.CancelSignal;

public final class LoadTask implements Runnable {

	private ImageHolder holder;
	private CancelSignal signal;
	private CacheLoader loader;

	public LoadTask(CacheLoader loader, ImageHolder holder) {
		super();
		this.loader = loader;
		this.holder = holder;
		this.signal = new CancelSignal();
	}

	public final String getKey() {
		return holder.getOptions().toString();
	}

	public final void cancel() {
		signal.cancel();
	}

	@Override
	public final void run() {
		if (!signal.isCancelled()) {
			Bitmap bitmap = loader.getBitmap(holder.getOptions(), signal, false);
			if (!signal.isCancelled())
				holder.showBitmap(bitmap);
		}
		ImageHolder.removeTask(this);
	}
}
