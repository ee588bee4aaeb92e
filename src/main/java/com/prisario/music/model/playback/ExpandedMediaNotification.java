package com.prisario.music.model.playback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;

/**
 * Builds both a compact and an expanded view. Only the expanded view has a previous button.
 */
public final class ExpandedMediaNotification extends MediaNotification {
	public ExpandedMediaNotification(Context context) {
		super(context);
	}

	@Override
	public final Notification createNotification(Music song, boolean playing) {
		String title = song.getTitle();
		String artist = song.getArtist();
		PendingIntent createactionintent = createActionIntent(
				"music_action_previous");
		PendingIntent actionintent1 = createActionIntent(
				"music_action_play_pause");
		PendingIntent actionintent2 = createActionIntent(
				"music_action_next");
		PendingIntent actionintent3 = createActionIntent(
				"music_action_stop");
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout_v18_samll);
		views.setOnClickPendingIntent(R.id.notify_play_pause,
				actionintent1);
		views.setOnClickPendingIntent(R.id.notify_next,
				actionintent2);
		views.setOnClickPendingIntent(R.id.notify_exit,
				actionintent3);
		// The compact view gets 200x200 art and the expanded view 360x360, each with its own
		// fallback drawable.
		views.setImageViewBitmap(R.id.notify_image,
				AlbumArtLoader.loadBitmapWithSize(song, 200, 200,
						R.drawable.default_album_identify_large));
		views.setImageViewResource(R.id.notify_play_pause,
				playing
						? R.drawable.notify_pause_selector
						: R.drawable.notify_play_selector);
		views.setTextViewText(R.id.notify_text, title);
		views.setTextViewText(R.id.notify_msg, artist);
		RemoteViews views2 = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout_v18_large);
		views2.setOnClickPendingIntent(R.id.notify_previous,
				createactionintent);
		views2.setOnClickPendingIntent(R.id.notify_play_pause,
				actionintent1);
		views2.setOnClickPendingIntent(R.id.notify_next,
				actionintent2);
		views2.setOnClickPendingIntent(R.id.notify_exit,
				actionintent3);
		views2.setImageViewBitmap(R.id.notify_image,
				AlbumArtLoader.loadBitmapWithSize(song, 360, 360,
						R.drawable.default_album_identify));
		views2.setImageViewResource(R.id.notify_play_pause,
				playing
						? R.drawable.notify_pause_selector
						: R.drawable.notify_play_selector);
		// The expanded title joins title and artist, for example "Song-Artist". Artist text is not
		// set separately on this view.
		views2.setTextViewText(R.id.notify_text,
				new StringBuilder().append(title)
						.append("-").append(artist).toString());
		android.app.Notification.Builder builder = new android.app.Notification.Builder(
				context);
		builder.setContentIntent(createContentIntent());
		builder.setSmallIcon(R.drawable.notify_icon);
		builder.setOngoing(true);
		builder.setTicker(title);
		// setVisibility exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			builder.setVisibility(1);
		}
		Notification notification = builder.build();
		// The views are attached after build(), replacing whatever the builder put there.
		notification.contentView = views;
		notification.bigContentView = views2;
		notification.flags = 2;
		return notification;
	}
}
