/*
 * Resolves a bitmap for a DisplayOptions request by trying the memory cache, then the disk cache,
 * then decoding, and writes decoded results back to both caches. A decoder is picked from a static
 * table keyed by loader kind and scheme unless the options carry their own decoder. The
 * constructor sizes the caches from the config and derives a size from device memory class or
 * external storage size when none is set, so it must run before getBitmap.
 */
package com.lb.library.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lb.library.CacheUtils;
import com.lb.library.CancelSignal;
import com.lb.library.StorageStats;
import com.lb.library.image.decoder.AlbumArtBitmapDecoder;
import com.lb.library.image.decoder.AppIconBitmapDecoder;
import com.lb.library.image.decoder.AssetBitmapDecoder;
import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.decoder.ContentUriBitmapDecoder;
import com.lb.library.image.decoder.FileBitmapDecoder;
import com.lb.library.image.decoder.NetworkBitmapDecoder;
import com.lb.library.image.decoder.ResourceBitmapDecoder;
import com.lb.library.image.decoder.VideoThumbnailBitmapDecoder;
import com.lb.library.image.cache.ImageCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CacheLoader {

	/**
	 * Maps keys such as "0-file" or "2-file", built by buildLoaderKey, to shared decoder
	 * instances; the same scheme reaches a different decoder depending on the kind.
	 */
	private static final Map loaderMap;

	private ImageCache cache;
	private Context context;

	static {
		loaderMap = new HashMap();
		loaderMap.put(buildLoaderKey(0, "file"), new FileBitmapDecoder());
		loaderMap.put(buildLoaderKey(0, "assets"), new AssetBitmapDecoder());
		loaderMap.put(buildLoaderKey(2, "file"), new VideoThumbnailBitmapDecoder());
		loaderMap.put(buildLoaderKey(1, "file"), new AlbumArtBitmapDecoder());
		loaderMap.put(buildLoaderKey(0, "net"), new NetworkBitmapDecoder());
		loaderMap.put(buildLoaderKey(0, "drawable"), new ResourceBitmapDecoder());
		loaderMap.put(buildLoaderKey(3, "file"), new AppIconBitmapDecoder());
		loaderMap.put(buildLoaderKey(0, "content"), new ContentUriBitmapDecoder());
	}

	public CacheLoader(Context context, ImageConfig config) {
		this.context = context;
		int cacheSize = config.getMemoryCacheSize();
		if (cacheSize <= 0) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// With no configured size, a memory class of 64 gives 67108864 bytes and a cache of
			// 4194304 bytes; a class below 2 is raised to the 2 MiB floor, which gives 131072
			// bytes.
			int limit = Math.max(2 * 1024 * 1024, memoryClass * 1024 * 1024);
			cacheSize = limit / 16;
		}
		long diskSize = 0;
		String dir = null;
		if (config.isUseDisk()) {
			diskSize = config.getDiskCacheSize();
			if (diskSize <= 0)
				diskSize = Math.max(100 * 1024 * 1024, StorageStats.getStats(Environment.getExternalStorageDirectory().getAbsolutePath()).totalBytes / 64);
			dir = config.getDiskDirectory();
			if (dir == null)
				dir = getDiskCacheDir(context);
		}
		cache = new ImageCache(cacheSize, diskSize, dir, CacheUtils.getCache(context));
	}

	private static Bitmap decodeBitmap(Context context, DisplayOptions options, CancelSignal signal) {
		if (signal == null)
			signal = new CancelSignal();
		Bitmap bitmap = null;
		try {
			if (options.decoder != null) {
				bitmap = options.decoder.decode(context, options, signal);
			} else {
				BitmapDecoder decoder = (BitmapDecoder) loaderMap.get(buildLoaderKey(options.loaderKind, options.scheme));
				if (decoder != null)
					bitmap = decoder.decode(context, options, signal);
				// A cancelled or failed decode returns before the transform, so only a live,
				// non-null result is transformed; output from a custom decoder skips the
				// transform.
				if (signal.isCancelled() || bitmap == null)
					return bitmap;
				bitmap = BitmapDecoder.transform(bitmap, options);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	private static String buildLoaderKey(int kind, String scheme) {
		return String.format("%s-%s", kind, scheme);
	}

	public static String getDiskCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null || !dir.exists())
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache");
		return dir.getAbsolutePath() + "/image_cache/";
	}

	/**
	 * @param readOnly
	 *            指定获取过程中，是否会触发走网络获取的情况。<b>true</b>则从存在原则从缓存中获取，否则走网络拿数据
	 */
	public final Bitmap getBitmap(DisplayOptions options, CancelSignal signal, boolean readOnly) {
		final String key = options.toString();
		Bitmap bitmap = cache.getFromMemory(key);
		// With readOnly set, only memory is checked and nothing is stored; otherwise a disk hit is
		// promoted to memory and a fresh decode is written to disk, then to memory.
		if (!readOnly) {
			if (bitmap == null)
				bitmap = cache.getFromDisk(key);
			if (bitmap == null) {
				bitmap = decodeBitmap(context, options, signal);
				if (bitmap != null)
					cache.putToDisk(key, bitmap);
			}
			if (bitmap != null)
				cache.putToMemory(key, bitmap);
		}
		return bitmap;
	}
}
