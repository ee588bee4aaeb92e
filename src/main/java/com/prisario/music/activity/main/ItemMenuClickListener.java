/*
 * Opens the playlist menu popup for one set, anchored at the tapped view; AlbumAdapter creates one
 * per bound row so the set always matches that row.
 */
package com.prisario.music.activity.main;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.PlaylistMenuPopup;

final class ItemMenuClickListener implements View.OnClickListener {
	final AlbumAdapter adapter;
	final MusicSet set;

	ItemMenuClickListener(AlbumAdapter adapter, MusicSet set) {
		this.adapter = adapter;
		this.set = set;
	}

	public final void onClick(View v) {
		new PlaylistMenuPopup((BaseActivity) adapter.fragment.activity, this.set).showMenu(v);
	}
}
