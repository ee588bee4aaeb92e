/*
 * Builds the ongoing playback notification from one custom layout showing the song's title, artist
 * and small album art, with previous, play/pause, next and exit buttons. Each button sends a
 * service action intent made by the base class, and tapping the body opens the player screen
 * through the base class's content intent.
 */
package com.prisario.music.model.playback;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;

public final class CompatMediaNotification extends MediaNotification {
	public CompatMediaNotification(Context context) {
		super(context);
	}

	@Override
	public final Notification createNotification(Music song, boolean playing) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String title = song.getTitle();
		String artist = song.getArtist();
		Bitmap bitmap = AlbumArtLoader.loadBitmapSmall(song);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout);
		views.setOnClickPendingIntent(R.id.notify_previous,
				createActionIntent("music_action_previous"));
		views.setOnClickPendingIntent(R.id.notify_play_pause,
				createActionIntent("music_action_play_pause"));
		views.setOnClickPendingIntent(R.id.notify_next,
				createActionIntent("music_action_next"));
		views.setOnClickPendingIntent(R.id.notify_exit,
				createActionIntent("music_action_stop"));
		views.setImageViewBitmap(R.id.notify_image, bitmap);
		// The icon shows what a tap will do: the pause selector while playing, the play selector
		// while paused.
		views.setImageViewResource(R.id.notify_play_pause, playing
				? R.drawable.notify_pause_selector
				: R.drawable.notify_play_selector);
		views.setTextViewText(R.id.notify_text, title);
		views.setTextViewText(R.id.notify_msg, artist);
		// The builder gets the RemoteViews as its whole content, so no standard title or text is
		// set; the ticker reuses the title.
		builder.setContent(views);
		builder.setContentIntent(createContentIntent()).setWhen(System.currentTimeMillis())
				.setTicker(title).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(true).setSmallIcon(R.drawable.notify_icon);
		Notification notification = builder.build();
		// Assigning the field replaces every flag the builder set with FLAG_ONGOING_EVENT alone,
		// which keeps the notification from being swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}
}
