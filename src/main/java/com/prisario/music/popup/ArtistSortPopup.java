/*
 * Builds the artist sort menu: one row sorts by artist name, one by song count, and a last row
 * toggles reverse order. The rows are marked from MusicSortSettings when the view is built, and
 * each is tagged with its position. A click stores the choice, re-sorts the artists in
 * FavouriteManager, notifies the play service and closes the popup.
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

public final class ArtistSortPopup extends MusicSortPopup {
	/**
	 * Tags 0 and 1 index this array; tag 2, the array length, stands for the reverse row.
	 */
	private static final String[] ARTIST_COLUMNS = new String[] { "artist", "count(musictbl._id)" };

	public ArtistSortPopup(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected final View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_artist, null);
		int iconWidth = getIconSize();
		// If the stored value is not in the array, this gives -1 and neither column row is marked.
		int selectPos = indexOf(ARTIST_COLUMNS, MusicSortSettings.getInstance().getArtistSortBy());
		int[] itemIds = new int[] { R.id.sort_artist_title, R.id.sort_artist_music_count, R.id.sort_reverse };
		// Sizing the array from itemIds keeps the row count and the id list in step.
		TextView[] items = new TextView[itemIds.length];
		Drawable drawable;
		for (int i = 0; i < items.length; i++) {
			items[i] = (TextView) view.findViewById(itemIds[i]);
			// Every row except the last is a column choice; the last row shows the reverse
			// checkbox.
			if (i < items.length - 1) {
				if (selectPos == i) {
					items[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_selected);
				} else {
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_unselected);
					items[i].setSelected(false);
				}

			} else {

				if (MusicSortSettings.getInstance().isArtistSortReverse()) {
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
			items[i].setTag(i);

		}

		// Large screens hide the popup's title view.
		if (ScreenUtil.isLargeScreen(this.activity)) {
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		int pos = (Integer) v.getTag();
		// The selected state reflects the stored flag, so writing its negation flips it, for
		// example true becomes false.
		if (pos == ARTIST_COLUMNS.length) {
			MusicSortSettings.getInstance().setArtistSortReverse(!v.isSelected());
		} else {
			MusicSortSettings.getInstance().setArtistSortBy(ARTIST_COLUMNS[pos]);
		}
		// The artists are re-sorted before the play service is notified, so refreshed views get
		// the new order.
		FavouriteManager.getInstance().sortArtists();
		MusicPlayService.notifyMusicChanged(activity);
		popupWindow.dismiss();
	}

}
