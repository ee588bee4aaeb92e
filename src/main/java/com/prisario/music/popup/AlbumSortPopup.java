/*
 * Builds the album sort menu and applies the user's choice. createContentView marks the stored
 * sort column and the reverse flag from MusicSortSettings and tags each row with its index.
 * onClick turns that tag back into a setting, re-sorts the albums in FavouriteManager, notifies
 * the play service and closes the popup. Tags 0 to 3 pick a column and tag 4 toggles reverse
 * order.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;
import com.lb.library.ScreenUtil;

public final class AlbumSortPopup extends MusicSortPopup {
	/**
	 * Row order in the layout must match this array, because a row's tag is used directly as an
	 * index into it.
	 */
	private static final String[] ALBUM_COLUMNS = new String[] { "album", "artist", "year", "count(musictbl._id)" };

	public AlbumSortPopup(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected final View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_album, null);
		int iconWidth = getIconSize();
		// This is -1 when the stored value matches no column, and then no column row is marked
		// selected; for example "year" gives 2.
		int selectPos = indexOf(ALBUM_COLUMNS, MusicSortSettings.getInstance().getAlbumSortBy());
		// The count is the four columns plus the reverse row.
		TextView[] items = new TextView[5];
		int[] itemIds = new int[] { R.id.sort_album_title, R.id.sort_album_artist, R.id.sort_album_year, R.id.sort_album_music_count, R.id.sort_reverse };
		Drawable drawable;
		for (int i = 0; i < items.length; i++) {
			items[i] = (TextView) view.findViewById(itemIds[i]);
			// The last row is the reverse checkbox, which uses check icons rather than radio-style
			// icons.
			if (i < items.length - 1) {
				if (selectPos == i) {
					items[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_selected);
				} else {
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_unselected);
					items[i].setSelected(false);
				}

			} else {

				if (MusicSortSettings.getInstance().isAlbumSortReverse()) {
					items[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_checked);
				} else {
					items[i].setSelected(false);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_unchecked);
				}
			}
			drawable.setBounds(0, 0, iconWidth, iconWidth);
			items[i].setCompoundDrawables(null, null, drawable, null);
			items[i].setOnClickListener(this);
			// onClick reads this tag back to tell which row was tapped.
			items[i].setTag(i);
		}
		if (ScreenUtil.isLargeScreen(this.activity)) {
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		int pos = (Integer) v.getTag();
		// Tag 4 equals ALBUM_COLUMNS.length, so it is the reverse row; its selected state was set
		// from the stored flag, so negating it toggles the flag.
		if (pos == ALBUM_COLUMNS.length) {
			MusicSortSettings.getInstance().setAlbumSortReverse(!v.isSelected());
		} else {
			MusicSortSettings.getInstance().setAlbumSortBy(ALBUM_COLUMNS[pos]);
		}
		// The sort is applied before notifying, so listeners see albums that are already
		// re-ordered.
		FavouriteManager.getInstance().sortAlbums();
		MusicPlayService.notifyMusicChanged(activity);
		popupWindow.dismiss();
	}

}
