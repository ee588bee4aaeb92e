/*
 * View holder kept in each album row's tag; AlbumAdapter.getView fills its fields once per new row
 * view.
 */
package com.prisario.music.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AlbumItemHolder {
	final AlbumAdapter owner;
	ImageView imageView;
	View menuView;
	TextView titleView;
	TextView titleDesView;
	TextView extraView;

	AlbumItemHolder(AlbumAdapter owner) {
		this.owner = owner;
	}
}
