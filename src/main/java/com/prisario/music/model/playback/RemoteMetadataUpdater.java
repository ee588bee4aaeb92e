/*
 * Runnable that writes one song's title, album, artist, duration and artwork into a
 * RemoteControlClient's metadata. The artwork is loaded as a square as wide as the screen, with
 * the large default drawable passed to the loader.
 */
package com.prisario.music.model.playback;

import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.lb.library.ScreenUtil;

public final class RemoteMetadataUpdater implements Runnable {
	public RemoteControlClient client;
	public Music song;

	public RemoteMetadataUpdater(RemoteControlClient client, Music song) {
		this.client = client;
		this.song = song;
	}

	@Override
	public final void run() {
		// Passing true starts from empty metadata so fields from the previous song do not linger;
		// apply() at the end commits all the puts together.
		RemoteControlClient.MetadataEditor editor = client.editMetadata(true);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, song.getAlbum());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist());
		editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration());
		editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
				AlbumArtLoader.loadBitmapWithSize(song,
						ScreenUtil.getScreenWidth(MyApplication.instance),
						ScreenUtil.getScreenWidth(MyApplication.instance),
						R.drawable.default_album_identify_large));
		editor.apply();
	}
}
