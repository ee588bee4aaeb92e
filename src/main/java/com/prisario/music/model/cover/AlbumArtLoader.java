/*
 * Loads album-cover images for songs and music sets, either as a blocking Bitmap or straight into
 * an ImageView through ImageLoader. Every loader builds a DisplayOptions from a size, a bitmap
 * config, an error drawable and a cache flag, then picks one of three sources from the cover path.
 * A non-empty path not starting with "/" is sent as "net". An absolute path is sent as "file" with
 * loader kind 0. An empty or null path is sent as "file" with loader kind 1 and the album id as
 * the url. copyToCache stores a copy of an image file whose absolute path later takes the "file"
 * branch.
 */
package com.prisario.music.model.cover;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.appwall.util.AppWallUtils;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicPaths;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.StreamHelper;
import com.lb.library.image.DisplayOptions;
import com.lb.library.image.ImageLoader;

import java.io.File;

public final class AlbumArtLoader {

	/**
	 * Computed once at class initialisation from 56 through DensityUtil.dp2px on
	 * MyApplication.instance, so the application instance must already be set when this class is
	 * first touched.
	 */
	public static final int DEFAULT_SIZE = DensityUtil.dp2px(MyApplication.instance, 56.0F);

	/**
	 * 专辑封面
	 */
	public static final Bitmap loadBitmap(Music music) {
		// Same load as loadBitmapSmall, but shows the large default album drawable on error.
		return loadBitmapWithSize(music, DEFAULT_SIZE, DEFAULT_SIZE, R.drawable.default_album_identify_large);
	}

	public static void loadGiftIcon(ImageView imageView, Music music) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.width = DEFAULT_SIZE;
		displayOptions.height = DEFAULT_SIZE;
		displayOptions.config = Bitmap.Config.ARGB_8888;
		displayOptions.errorResId = R.drawable.gift_default_icon;
		// Bypasses the cache and reads a local file whose path AppWallUtils.getCachePath derives
		// from the song's file path, not from its cover path.
		displayOptions.skipCache = true;
		displayOptions.showPlaceholder = true;
		displayOptions.scheme = "file";
		displayOptions.loaderKind = 0;
		displayOptions.url = AppWallUtils.getCachePath(music.getPath());
		ImageLoader.getInstance().display(imageView, displayOptions);
	}


	public static final Bitmap loadBitmapSmall(Music music) {
		return loadBitmapWithSize(music, DEFAULT_SIZE, DEFAULT_SIZE, R.drawable.default_album_identify);
	}

	/**
	 * 专辑封面
	 */
	public static final Bitmap loadBitmapWithSize(Music music, int width, int height, int defaultResId) {
		String path = music.getCoverPath();
		int albumId = music.getAlbumId();
		// Blocking loads use RGB_565 and allow the cache, unlike loadFromSource, which skips it.
		Bitmap.Config config = Bitmap.Config.RGB_565;
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.width = width;
		displayOptions.height = height;
		displayOptions.config = config;
		displayOptions.skipCache = false;
		displayOptions.errorResId = defaultResId;
		boolean isNet = !TextUtils.isEmpty(path) && !path.startsWith("/");
		Bitmap bitmap = null;
		if (isNet) {
			displayOptions.scheme = "net";
			displayOptions.loaderKind = 0;
			displayOptions.url = path;
			bitmap = ImageLoader.getInstance().loadBitmap(displayOptions);
		} else {
			if (!TextUtils.isEmpty(path)) {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 0;
				displayOptions.url = path;
				bitmap = ImageLoader.getInstance().loadBitmap(displayOptions);
			} else {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 1;
				// With no cover path, the album id goes in as decimal text; album 42 gives url
				// "42".
				displayOptions.url = Integer.toString(albumId);
				bitmap = ImageLoader.getInstance().loadBitmap(displayOptions);
			}
		}
		return bitmap;
	}


	public static String copyToCache(String source) {
		File sourceFile = new File(source);
		// The destination name is the current time in milliseconds, so two copies made within the
		// same millisecond share one file name.
		File desFile = new File(MusicPaths.COVER_DIR, String.valueOf(System.currentTimeMillis()));
		FileUtil.createFile(desFile.getAbsolutePath(), true);
		StreamHelper.copyFile(sourceFile, desFile);
		// The returned absolute path begins with "/", so passing it back as a cover path selects
		// the "file" branch with loader kind 0.
		return desFile.getAbsolutePath();
	}

	/**
	 * 显示专辑封面
	 */
	public static final void loadInto(ImageView imageView, Music music) {
		loadIntoWithOptions(imageView, music, DEFAULT_SIZE, DEFAULT_SIZE, R.drawable.default_album_identify, Bitmap.Config.RGB_565);
	}

	public static final void loadIntoSized(ImageView imageView, Music music, int width, int height) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.width = width;
		displayOptions.height = height;
		// Unlike loadFromSource, this uses ARGB_8888, keeps the cache, shows no placeholder and
		// always falls back to the large default drawable.
		displayOptions.config = Bitmap.Config.ARGB_8888;
		displayOptions.errorResId = R.drawable.default_album_identify_large;
		displayOptions.skipCache = false;
		displayOptions.showPlaceholder = false;
		String path = music.getCoverPath();
		boolean isNet = !TextUtils.isEmpty(path) && !path.startsWith("/");
		if (isNet) {
			displayOptions.scheme = "net";
			displayOptions.loaderKind = 0;
			displayOptions.url = path;
			ImageLoader.getInstance().display(imageView, displayOptions);
		} else {
			if (!TextUtils.isEmpty(path)) {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 0;
				displayOptions.url = path;
				ImageLoader.getInstance().display(imageView, displayOptions);
			} else {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 1;
				displayOptions.url = Integer.toString(music.getAlbumId());
				ImageLoader.getInstance().display(imageView, displayOptions);
			}
		}
	}

	public static final void loadIntoWithOptions(ImageView imageView, Music music, int width, int height, int defaultResId, Bitmap.Config config) {
		loadFromSource(imageView, music.getCoverPath(), music.getAlbumId(), width, height, defaultResId, config);
	}

	public static final void loadSetCover(ImageView imageView, MusicSet musicSet) {
		// Set covers at the default size fall back to the main_list_simple drawable.
		loadFromSource(imageView, musicSet.getCoverPath(), musicSet.getAlbumId(), DEFAULT_SIZE, DEFAULT_SIZE, R.drawable.main_list_simple, Bitmap.Config.RGB_565);
	}

	public static final void loadSetCoverSized(ImageView imageView, MusicSet musicSet, int width, int height,
			int defaultResId) {
		loadFromSource(imageView, musicSet.getCoverPath(), musicSet.getAlbumId(), width, height, defaultResId, Bitmap.Config.RGB_565);
	}

	private static void loadFromSource(ImageView imageView, String coverSource, int albumId, int width, int height,
			int defaultResId, Bitmap.Config config) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.width = width;
		displayOptions.height = height;
		displayOptions.config = config;
		displayOptions.errorResId = defaultResId;
		// Every ImageView load routed through here skips the cache and shows a placeholder while
		// loading.
		displayOptions.skipCache = true;
		displayOptions.showPlaceholder = true;
		boolean isNet = !TextUtils.isEmpty(coverSource) && !coverSource.startsWith("/");
		if (isNet) {
			displayOptions.scheme = "net";
			displayOptions.loaderKind = 0;
			displayOptions.url = coverSource;
		} else {
			if (!TextUtils.isEmpty(coverSource)) {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 0;
				displayOptions.url = coverSource;
			} else {
				displayOptions.scheme = "file";
				displayOptions.loaderKind = 1;
				displayOptions.url = Integer.toString(albumId);
			}
		}
		// One display call serves all three branches, because each branch only fills in scheme,
		// loader kind and url.
		ImageLoader.getInstance().display(imageView, displayOptions);
	}

}
