/*
 * Feeds an AlbumArtistFragment's music sets into its grid or list, reading the fragment's items
 * field directly so every notifyDataSetChanged shows the list the fragment last stored. Row
 * layout, cover size and text all depend on the fragment's categoryId: -5 uses the grid item with
 * covers sized to one column, and -6 treats each set name as a file path. Row views are reused
 * through an AlbumItemHolder kept in the view tag.
 */
package com.prisario.music.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.AlbumArtLoader;

import java.io.File;

final class AlbumAdapter extends BaseAdapter {
	final AlbumArtistFragment fragment;
	private int defaultArt;
	private String allSongsLabel;
	private int imageSize;

	AlbumAdapter(AlbumArtistFragment fragment) {
		this.fragment = fragment;
		defaultArt = MusicSet.getDefaultArt(fragment.categoryId);
		allSongsLabel = fragment.getString(R.string.des_all_music);
		// For -5 the cover edge is the screen width split across the grid's columns, e.g. 1080 px
		// over 2 columns gives 540. The cast needs the fragment's listView already found, so the
		// fragment must create this adapter after it. Other categories use a fixed 56 dp.
		imageSize = fragment.categoryId == -5 ? com.lb.library.ScreenUtil.getScreenWidth(fragment.activity) / ((GridView) fragment.listView).getNumColumns()
				: com.lb.library.DensityUtil.dp2px(fragment.activity, 56.0F);
	}

	public final void setColumns(int column) {
		// Uses the same split as the constructor but with the column count passed in, because the
		// caller changes the grid's columns at the same time.
		imageSize = fragment.categoryId == -5 ? com.lb.library.ScreenUtil.getScreenWidth(fragment.activity) / column : com.lb.library.DensityUtil.dp2px(fragment.activity, 56.0F);
		notifyDataSetChanged();
	}

	public final MusicSet getSetAt(int position) {
		return (MusicSet) fragment.items.get(position);
	}

	public final int getCount() {
		// The fragment's list is null until its first load arrives, so no rows are reported until
		// then.
		return fragment.items != null ? fragment.items.size() : 0;
	}

	public final Object getItem(int position) {
		return getSetAt(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemHolder holder;
		if (convertView == null) {
			convertView = fragment.inflater.inflate(fragment.categoryId == -5 ? R.layout.main_fragment_album_list_item : R.layout.main_fragment_artist_list_item, null);
			holder = new AlbumItemHolder(this);
			holder.imageView = (ImageView) convertView.findViewById(R.id.music_item_image);
			holder.menuView = convertView.findViewById(R.id.music_item_menu);
			holder.titleView = (TextView) convertView.findViewById(R.id.music_item_title);
			holder.titleDesView = (TextView) convertView.findViewById(R.id.music_item_title_des);
			holder.extraView = (TextView) convertView.findViewById(R.id.music_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder) convertView.getTag();
		}
		MusicSet set = getSetAt(position);
		AlbumArtLoader.loadSetCoverSized(holder.imageView, set, imageSize, imageSize, defaultArt);
		if (fragment.categoryId == -6) {
			// For -6 the name is a path: the title shows only its last segment and the extra line
			// shows the full path, e.g. "/music/rock" shows "rock".
			File file = new File(set.getName());
			holder.titleView.setText(file.getName());
			holder.extraView.setText(set.getName());
			holder.titleDesView.setText("  " + set.getCount() + " " + allSongsLabel);
		} else {
			holder.titleDesView.setText("");
			holder.titleView.setText(set.getName());
			holder.extraView.setText(set.getCount() + " " + allSongsLabel);
		}
		// A new listener on each bind keeps the menu tied to the set now shown in a reused row.
		holder.menuView.setOnClickListener(new ItemMenuClickListener(this, set));
		return convertView;
	}
}
