/*
 * Builds the playback notification with two custom layouts. The collapsed one has no previous
 * button and uses 200x200 art. The expanded one has all four buttons, 360x360 art and a single
 * "title-artist" line. The four action intents are made once and shared by both layouts. The
 * platform Notification.Builder builds the base notification, and the views are then attached
 * directly to its contentView and bigContentView fields.
 */
package com.prisario.music.model.playback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;

public final class ExpandedMediaNotification extends MediaNotification {
	public ExpandedMediaNotification(Context context) {
		super(context);
	}

	@Override
	public final Notification createNotification(Music song, boolean playing) {
		String title = song.getTitle();
		String artist = song.getArtist();
		// Each intent is created once and set on both layouts, so the same button sends the same
		// action whichever view is shown.
		PendingIntent previousIntent = createActionIntent(
				"music_action_previous");
		PendingIntent playPauseIntent = createActionIntent(
				"music_action_play_pause");
		PendingIntent nextIntent = createActionIntent(
				"music_action_next");
		PendingIntent stopIntent = createActionIntent(
				"music_action_stop");
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout_v18_samll);
		views.setOnClickPendingIntent(R.id.notify_play_pause,
				playPauseIntent);
		views.setOnClickPendingIntent(R.id.notify_next,
				nextIntent);
		views.setOnClickPendingIntent(R.id.notify_exit,
				stopIntent);
		// The collapsed row loads art at 200x200 and passes the large default drawable to the
		// loader.
		views.setImageViewBitmap(R.id.notify_image,
				AlbumArtLoader.loadBitmapWithSize(song, 200, 200,
						R.drawable.default_album_identify_large));
		views.setImageViewResource(R.id.notify_play_pause,
				playing
						? R.drawable.notify_pause_selector
						: R.drawable.notify_play_selector);
		views.setTextViewText(R.id.notify_text, title);
		views.setTextViewText(R.id.notify_msg, artist);
		RemoteViews bigViews = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout_v18_large);
		bigViews.setOnClickPendingIntent(R.id.notify_previous,
				previousIntent);
		bigViews.setOnClickPendingIntent(R.id.notify_play_pause,
				playPauseIntent);
		bigViews.setOnClickPendingIntent(R.id.notify_next,
				nextIntent);
		bigViews.setOnClickPendingIntent(R.id.notify_exit,
				stopIntent);
		bigViews.setImageViewBitmap(R.id.notify_image,
				AlbumArtLoader.loadBitmapWithSize(song, 360, 360,
						R.drawable.default_album_identify));
		bigViews.setImageViewResource(R.id.notify_play_pause,
				playing
						? R.drawable.notify_pause_selector
						: R.drawable.notify_play_selector);
		// The expanded view puts title and artist into one field joined by a hyphen, for example
		// "Song-Artist"; its notify_msg field is left unset.
		bigViews.setTextViewText(R.id.notify_text,
				title + "-" + artist);
		Notification.Builder builder = new Notification.Builder(
				context);
		builder.setContentIntent(createContentIntent());
		builder.setSmallIcon(R.drawable.notify_icon);
		builder.setOngoing(true);
		builder.setTicker(title);
		// setVisibility and VISIBILITY_PUBLIC exist only from Lollipop, so older versions skip the
		// call; public visibility lets the full content show on the lock screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		Notification notification = builder.build();
		// The views are set on the built notification rather than on the builder; bigContentView
		// supplies the layout used when the notification is expanded.
		notification.contentView = views;
		notification.bigContentView = bigViews;
		// The assignment replaces the builder's flags with FLAG_ONGOING_EVENT alone.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}
}
