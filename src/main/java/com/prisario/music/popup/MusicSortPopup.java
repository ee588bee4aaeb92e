/*
 * Base sort popup for song lists, which the album and artist popups reuse. showPopup rebuilds the
 * content view each time from MusicSortSettings, so the marks match the stored settings, then
 * places the window. A click stores a column or flips the reverse flag by the row's tag, re-sorts
 * the songs, and for a playlist with a positive id saves the new order in the background through
 * SortApplyRunnable. Otherwise it notifies the play service at once.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BasePopup;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;
import com.prisario.music.widget.TaskRunner;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

public class MusicSortPopup extends BasePopup implements OnClickListener {

	/**
	 * Tags 0 to 5 index this array; tag 6, its length, is the reverse row.
	 */
	private static final String[] SORT_COLUMNS = new String[] { "title", "artist", "album", "folder_path", "date", "year" };
	/**
	 * This is set through setMusicSet before a click; if it is null, only the global sort and a
	 * notify happen.
	 */
	MusicSet musicSet;

	public MusicSortPopup(BaseActivity baseActivity) {
		super(baseActivity);
		// The width is fixed at 190dp, which showPopup also uses to place the window left of the
		// toolbar.
		popupWindow.setWidth(DensityUtil.dp2px(baseActivity, 190));
		popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A linear search returns the first match or -1; a null key gives -1, because
	 * String.equals(null) is false.
	 */
	protected static int indexOf(String[] arr, String key) {
		int index = 0;
		for (String item : arr) {
			if (item.equals(key)) {
				return index;
			} else {
				index++;
			}
		}
		return -1;
	}

	protected final int getIconSize() {
		return DensityUtil.dp2px(activity, 20);
	}

	/**
	 * On a large screen with an anchor, the window's right edge sits near the toolbar's x. For
	 * example, x 1000px, width 380px and 10dp of 20px give a left of 640px at the toolbar's y;
	 * otherwise the window is pinned top-right, 5dp in.
	 */
	public final void showPopup(View toolbar, View anchorView) {
		View view = createContentView(activity);
		popupWindow.setContentView(view);
		int[] locations = new int[2];
		toolbar.getLocationOnScreen(locations);
		if (anchorView != null && ScreenUtil.isLargeScreen(activity)) {
			popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, locations[0] - popupWindow.getWidth()
					+ DensityUtil.dp2px(activity, 10), locations[1]);
		} else {
			popupWindow.showAtLocation(toolbar, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(activity, 5), 0);
		}
	}

	public final void setMusicSet(MusicSet musicSet) {
		this.musicSet = musicSet;
	}

	/**
	 * Subclasses override this with their own layout and columns but keep the tag scheme read by
	 * their onClick.
	 */
	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_music, null);
		int iconWidth = getIconSize();
		int selectPos = indexOf(SORT_COLUMNS, MusicSortSettings.getInstance().getMusicSortBy());
		// The count is the six columns plus the reverse row.
		TextView[] items = new TextView[7];
		int[] itemIds = new int[] { R.id.sort_music, R.id.sort_artist, R.id.sort_album, R.id.sort_folder, R.id.sort_add_time, R.id.sort_year,
				R.id.sort_reverse };
		Drawable drawable;
		for (int i = 0; i < items.length; i++) {
			items[i] = (TextView) view.findViewById(itemIds[i]);
			if (i < items.length - 1) {
				if (selectPos == i) {
					items[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_selected);
				} else {
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_unselected);
					items[i].setSelected(false);
				}

			} else {

				if (MusicSortSettings.getInstance().isMusicSortReverse()) {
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

		return view;
	}

	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		if (pos == SORT_COLUMNS.length) {
			MusicSortSettings.getInstance().setMusicSortReverse(!v.isSelected());
		} else {

			MusicSortSettings.getInstance().setMusicSortBy(SORT_COLUMNS[pos]);
		}
		// The global song order is updated before deciding whether a playlist's order must also be
		// saved.
		FavouriteManager.getInstance().sortMusics();

		// Only playlists with positive ids store their own order, so for them the notify is sent
		// by the runnable after saving.
		if (musicSet != null && musicSet.getId() > 0) {
			TaskRunner.execute(new SortApplyRunnable(this));
		} else {
			MusicPlayService.notifyMusicChanged(activity);
		}
		popupWindow.dismiss();
	}

}
