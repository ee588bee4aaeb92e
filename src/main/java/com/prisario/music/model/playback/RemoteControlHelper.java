/*
 * Wraps a RemoteControlClient that publishes playback state and song metadata, with media-button
 * broadcasts aimed at MediaButtonReceiver. If creating the client throws, unsupported is set and
 * the client calls are skipped from then on. register and unregister still handle the media button
 * through AudioFocusManager. Metadata writes go to TaskRunner as a RemoteMetadataUpdater.
 */
package com.prisario.music.model.playback;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.prisario.music.widget.TaskRunner;

public final class RemoteControlHelper {
	private RemoteControlClient remoteClient;
	/**
	 * Set only in the constructor, when creating or configuring the client throws.
	 */
	private boolean unsupported;

	public RemoteControlHelper(Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setComponent(new ComponentName(context.getPackageName(),
				MediaButtonReceiver.class.getName()));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across instances.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			remoteClient = new RemoteControlClient(pendingIntent);
			// Declares which transport buttons the client handles: previous, play, pause and next.
			remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
					| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
			return;
		} catch (Exception exception) {
			unsupported = true;
		}
	}

	public final void register() {
		// The media button is registered before the unsupported check, so buttons work even
		// without a client.
		AudioFocusManager.getInstance().registerMediaButton();
		if (unsupported) {
			return;
		}
		try {
			AudioFocusManager.getInstance().registerRemoteClient(remoteClient);
		} catch (Exception e) {
		}
	}

	public final void updateMetadata(Music music) {
		if (unsupported) {
			return;
		}
		// A null song is ignored.
		if (music != null) {
			TaskRunner.execute(new RemoteMetadataUpdater(remoteClient, music));
		}
	}

	public final void setPlaying(boolean isPlaying) {
		if (unsupported) {
			return;
		}
		try {
			// Any exception is ignored.
			remoteClient
					.setPlaybackState(((isPlaying) ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED));
		} catch (Exception e) {
		}
	}

	public final void unregister() {
		AudioFocusManager.getInstance().unregisterMediaButton();
		if (unsupported) {
			return;
		}
		try {
			AudioFocusManager.getInstance().unregisterRemoteClient(
					remoteClient);
		} catch (Exception e) {
		}
	}
}
