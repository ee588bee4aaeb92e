/*
 * Finds the album art for an audio item and decodes it, sampled toward the requested size. The url
 * is read as a numeric album id. If it does not parse, it is matched against the media store's
 * file path column to find one. The art is opened as a file descriptor and decoded in two passes,
 * bounds then pixels, with setDecodeOptions in between. Errors, or no positive id, give null.
 */
package com.lb.library.image.decoder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.CancelSignal;
import com.lb.library.image.DisplayOptions;

import java.io.IOException;

public final class AlbumArtBitmapDecoder extends BitmapDecoder {

	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	@Override
	public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
		if (signal.isCancelled()) {
			return null;
		}

		// Stays -1 when no id is found, which the albumId > 0 check below turns into null.
		int albumId = -1;
		// the url is either an album id or the path of an audio file
		try {
			albumId = Integer.parseInt(options.url);
		} catch (Exception ignored) {
			ContentResolver res = context.getContentResolver();
			Cursor cursor = res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.AudioColumns.ALBUM_ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { options.url }, null);
			if (cursor != null) {
				// Only the first matching row is used.
				if (cursor.moveToNext()) {
					albumId = cursor.getInt(0);
				}
				cursor.close();
			}
		}

		if (albumId > 0) {
			Bitmap bitmap = null;
			AssetFileDescriptor fd = null;
			try {
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
				ContentResolver resolver = context.getContentResolver();

				fd = resolver.openAssetFileDescriptor(uri, "r");
				BitmapFactory.Options newOps = new BitmapFactory.Options();
				newOps.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, newOps);
				BitmapDecoder.setDecodeOptions(newOps, options);

				// Checked between the passes so that a cancelled request skips the full pixel
				// decode.
				if (signal.isCancelled()) {
					return null;
				}

				bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, newOps);

			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
						if (debug) {
							e.printStackTrace();
						}
					}
				}
			}
			return bitmap;
		}

		return null;
	}
}
