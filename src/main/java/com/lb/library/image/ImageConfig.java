/*
 * Holds the settings read by ImageLoader.init and CacheLoader: cache sizes, disk use and
 * directory, worker thread count, queue order and debug logging. A size of zero or less, which is
 * the default, makes CacheLoader derive one; disk caching is off by default and disableDisk turns
 * it off.
 */
package com.lb.library.image;

import com.lb.library.image.queue.QueueOrder;

public final class ImageConfig {

	private int memoryCacheSize;
	private long diskCacheSize;
	private boolean cacheEnabled = true;
	private boolean useDisk = false;
	private String diskDirectory;
	private int threadCount = 5;
	private QueueOrder queueType = QueueOrder.FIFO;
	private boolean debug;

	public final int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	public final long getDiskCacheSize() {
		return diskCacheSize;
	}

	public final boolean isUseDisk() {
		return useDisk;
	}

	public final ImageConfig disableDisk() {
		useDisk = false;
		return this;
	}

	public final int getThreadCount() {
		return threadCount;
	}

	public final String getDiskDirectory() {
		return diskDirectory;
	}

	public final boolean isDebug() {
		return debug;
	}

	public final QueueOrder getQueueType() {
		return queueType;
	}

}
