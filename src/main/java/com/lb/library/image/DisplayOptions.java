package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.image.decoder.BitmapDecoder;

/**
 * displayimage参数
 */
public final class DisplayOptions {

	/**
	 * 图片地址
	 */
	public String url;

	/**
	 * 协议分割符:"file","net","assets"等
	 */
	public String scheme = "file";
	/**
	 * 加载图片的宽度
	 */
	public int width = 128;

	/**
	 * 加载图片的高度
	 */
	public int height = 128;

	/**
	 * 默认值为0，如果值为0则加载失败图片跟默认图片同意处理
	 */
	public int placeholderResId;
	/**
	 * 加载失败时显示的图片，默认值为0（不显示）
	 */
	public int errorResId;
	/**
	 * 是否将bitmap缩放到maxSize大小，默认true
	 */
	public boolean scale = true;

	/**
	 * 加载到内存的图片大小
	 */
	public int maxSize;
	/**
	 * RGB_565 stores two bytes per pixel with no alpha. The config name is part of the cache key.
	 */
	public Bitmap.Config config = Bitmap.Config.RGB_565;
	/**
	 * 图片的类型
	 */
	public int loaderKind = 0;

	/**
	 * 是否跳过缓存
	 */
	public boolean skipCache = false;
	/**
	 * 自定义Decoder
	 */
	public BitmapDecoder decoder;

	/**
	 * 边框大小
	 */
	public int extraSize;

	public String keyPrefix;

	public ImageListener listener;

	/**
	 * 是否显示占位图
	 */
	public boolean showPlaceholder = true;

	/**
	 * keyPrefix and listener are not carried over, so a copy's key can differ from the original's.
	 */
	public final DisplayOptions copy() {
		DisplayOptions copy = new DisplayOptions();
		copy.url = url;
		copy.scheme = scheme;
		copy.width = width;
		copy.height = height;
		copy.errorResId = errorResId;
		copy.maxSize = maxSize;
		copy.loaderKind = loaderKind;
		copy.config = config;
		copy.decoder = decoder;
		copy.extraSize = extraSize;
		copy.scale = scale;
		copy.skipCache = skipCache;
		copy.placeholderResId = placeholderResId;
		copy.showPlaceholder = showPlaceholder;
		return copy;
	}

	/**
	 * Example: maxSize 200 and extraSize 4 give 204 when scale is true, and 200 when it is false.
	 */
	public final int getResolvedSize() {
		return maxSize + (scale ? extraSize : 0);
	}

	@Override
	public final String toString() {
		// This string is both the cache key and the ImageView tag. extraSize, which the file
		// decoder reads from the file itself, and the resource ids are not part of it. Example: no
		// prefix, 128x128, RGB_565, maxSize 0, cache not skipped, scheme "file", kind 0, scale,
		// no decoder and url "a.jpg" give "|128x128|RGB_565|0|false|file|0|true||a.jpg".
		StringBuilder builder = new StringBuilder();
		builder.append(keyPrefix == null ? "" : keyPrefix);
		builder.append('|').append(width).append('x').append(height);
		builder.append('|').append(config.name());
		builder.append('|').append(maxSize).append('|').append(skipCache);
		builder.append('|').append(scheme).append('|').append(loaderKind).append('|').append(scale);
		builder.append('|').append(decoder == null ? "" : decoder.getClass().getSimpleName());
		builder.append('|').append(url);
		return builder.toString();
	}
}
