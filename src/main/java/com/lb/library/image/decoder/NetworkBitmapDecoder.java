/*
 * Fetches an image over HTTP into a per-url file in the disk cache, then decodes that file. A
 * non-empty cached file is decoded at once. Otherwise the file is created and filled by a GET
 * request whose copy watches the cancel signal. The file is then decoded, or deleted if the
 * request was cancelled or failed. Decoding uses a copy of the options pointed at the local file,
 * with a bounds pass setting the sample size.
 */
package com.lb.library.image.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelSignal;
import com.lb.library.FileUtil;
import com.lb.library.StreamHelper;
import com.lb.library.image.CacheLoader;
import com.lb.library.image.DisplayOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkBitmapDecoder extends BitmapDecoder {

	private static Bitmap decodeCachedFile(String file, DisplayOptions options) {
		DisplayOptions fileOptions = options.copy();
		// Scheme and url are set on the copy so the decode reads the local cache file rather than
		// the remote url.
		fileOptions.scheme = "file";
		fileOptions.url = file;

		if (fileOptions.scale) {
			// When scale is set, the EXIF rotation is added to maxSize.
			fileOptions.maxSize += FileUtil.getExifRotation(fileOptions.url);
		}
		try {
			BitmapFactory.Options newOps = new BitmapFactory.Options();
			newOps.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileOptions.url, newOps);
			BitmapDecoder.setDecodeOptions(newOps, fileOptions);

			return BitmapFactory.decodeFile(fileOptions.url, newOps);
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			return null;
		}
	}


    @Override
    public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
        // The file name is derived from the url, so the same url maps to the same cache file each
        // time.
        String path = CacheLoader.getDiskCacheDir(context) + FileUtil.toFileName(options.url);
        File diskFile = new File(path);

        // A zero-length file counts as missing, so an empty file left by createFile is downloaded
        // again.
        if (diskFile.exists() && diskFile.length() > 0) {
            return decodeCachedFile(path, options);
        } else if (signal.isCancelled()) {
            return null;
        } else {
            // download into the disk cache, then decode the cached file
            FileUtil.createFile(path, true);
            InputStream is = null;
            FileOutputStream os = null;
            try {
                URL imageUrl = new URL(options.url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read are bounded, to 5 seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                is = conn.getInputStream();
                os = new FileOutputStream(diskFile);
                StreamHelper.copy(is, os, signal);

                if (signal.isCancelled()) {
                    // The partial download is deleted so a later call downloads it again.
                    FileUtil.deleteFile(diskFile);
                    return null;
                } else {
                    return decodeCachedFile(path, options);
                }
            } catch (Exception e) {
                // This trace prints whatever debug is set to. The partial file is deleted so it is
                // not later taken as a cached copy.
                e.printStackTrace();
                FileUtil.deleteFile(diskFile);
            } finally {
                StreamHelper.closeQuietly(is);
                StreamHelper.closeQuietly(os);
            }
            return null;
        }
    }
}
