/*
 * Shows one category of music sets, chosen by the "setId" argument, as a grid for -5 and as a list
 * otherwise. onCreateView reads the category, inflates the matching layout, builds the
 * AlbumAdapter after the list view exists and hands the fragment to TaskRunner. loadData asks
 * FavouriteManager for the category's sets, and onDataLoaded stores the result in items, the field
 * the adapter reads. The grid's column count follows orientation both at creation and on
 * configuration changes.
 */
package com.prisario.music.activity.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.widget.TaskRunner;

import java.util.List;

public final class AlbumArtistFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	int categoryId;
	List items;
	private AlbumAdapter adapter;
	AbsListView listView;
	LayoutInflater inflater;

	public static AlbumArtistFragment newInstance(int categoryId) {
		AlbumArtistFragment fragment = new AlbumArtistFragment();
		Bundle bundle = new Bundle();
		// This key must match the one read in onCreateView.
		bundle.putInt("setId", categoryId);
		fragment.setArguments(bundle);
		return fragment;
	}

	protected final void onDataLoaded(Object data) {
		this.items = (List) data;
		this.adapter.notifyDataSetChanged();
	}

	public final void refreshList() {
		TaskRunner.execute(this);
	}

	protected final Object loadData() {
		return FavouriteManager.getInstance().getSets(this.categoryId);
	}

	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.categoryId == -5) {
			// Landscape gives 3 columns and portrait 2; the adapter is told as well so cover sizes
			// follow the new width.
			int column = com.lb.library.ScreenUtil.isLandscape(this.activity) ? 3 : 2;
			((GridView) this.listView).setNumColumns(column);
			this.adapter.setColumns(column);
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Without arguments categoryId stays 0, which takes the list layout.
		if (getArguments() != null) {
			this.categoryId = getArguments().getInt("setId");
		}
		View view = inflater.inflate(this.categoryId == -5 ? R.layout.main_fragment_album : R.layout.main_fragment_artist, null);
		this.listView = (AbsListView) view.findViewById(R.id.music_list);
		this.adapter = new AlbumAdapter(this);
		if (this.categoryId == -5) {
			int column = com.lb.library.ScreenUtil.isLandscape(this.activity) ? 3 : 2;
			((GridView) this.listView).setNumColumns(column);
			this.adapter.setColumns(column);
		}
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		TaskRunner.execute(this);
		return view;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks after the fragment is detached are ignored instead of being forwarded to the
		// activity.
		if (!this.isDetached()) {
			((ActivityMain) this.activity).openSet(this.adapter.getSetAt(position));
		}
	}
}
