/*
 * Base for playback notifications. It keeps the Context and NotificationManager and supplies the
 * PendingIntents that subclasses wire into their views. Subclasses implement createNotification.
 * The content intent opens ActivityMusicPlay, and each action intent starts MusicPlayService with
 * the given action string.
 */
package com.prisario.music.model.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.music.activity.ActivityMusicPlay;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

public abstract class MediaNotification {
	protected NotificationManager manager;
	protected Context context;

	protected MediaNotification(Context context) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
	}

	public abstract Notification createNotification(Music song,
			boolean isPlaying);

	protected final PendingIntent createContentIntent() {
		Intent intent = new Intent(context, ActivityMusicPlay.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// FLAG_INCLUDE_STOPPED_PACKAGES exists only from HONEYCOMB_MR1, so older versions get
			// only the task flags.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		// The request code is the current time cut to an int, so calls made in different
		// milliseconds produce separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras
		// of a matching one.
		return PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected final PendingIntent createActionIntent(String action) {
		Intent intent = new Intent(context, MusicPlayService.class);
		intent.setAction(action);
		intent.putExtra("music_action_data", 4);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		// FLAG_ONE_SHOT lets each PendingIntent be sent once; distinct actions already keep the
		// four button intents apart even within one millisecond.
		return PendingIntent.getService(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_ONE_SHOT);
	}
}
