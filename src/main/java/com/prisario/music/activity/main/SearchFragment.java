/*
 * Search screen over the songs of the search set: it loads the full song list on each refresh and
 * filters it locally as the user types. onCreateView wires the search field, list, empty view and
 * adapter, starts the load through TaskRunner, and focuses the field with the keyboard shown.
 * loadData fetches the category's songs from FavouriteManager, and onDataLoaded passes them to
 * SearchSongAdapter, which reapplies the current query. The keyboard is hidden again on pause.
 */
package com.prisario.music.activity.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSetManager;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.view.CustomEditText;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecycleListBuilder;
import com.prisario.music.widget.TaskRunner;
import com.lb.library.KeyboardUtil;

import java.util.List;

public final class SearchFragment extends BaseFragment implements TextWatcher {
	private SearchSongAdapter songAdapter;
	MusicSet category;
	CustomEditText searchEdit;

	public SearchFragment() {
		// The category is built in the constructor, so it exists before any view or load; song
		// holders also use it when playing or opening menus.
		category = MusicSetManager.getSearchSet(MyApplication.instance);
	}

	public final void onMusicChanged(Music currentMusic) {
		// Highlights the now-playing song among the results.
		songAdapter.setSelected(currentMusic);
	}

	protected final void onDataLoaded(Object data) {
		songAdapter.setSongs((List) data);
	}

	/**
	 * afterTextChanged and beforeTextChanged are empty; filtering happens only in onTextChanged.
	 */
	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void refreshList() {
		TaskRunner.execute(this);
	}

	protected final Object loadData() {
		return FavouriteManager.getInstance().getMusicList(category);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_search, null);
		searchEdit = (CustomEditText) view.findViewById(R.id.main_search_edittext);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnBackListener(new SearchBackRunnable(this));
		MusicRecyclerView recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.init();
		songAdapter = new SearchSongAdapter(this, inflater);
		songAdapter.setHasStableIds(true);
		recyclerView.setAdapter(songAdapter);
		recyclerView.addItemDecoration(new RecycleListBuilder(activity).setDivider().setSpacing().build());
		// The top bar swallows its touches through ConsumeTouchListener.
		view.findViewById(R.id.layout_top).setOnTouchListener(new ConsumeTouchListener(this));
		TaskRunner.execute(this);
		this.searchEdit.requestFocus();
		KeyboardUtil.showKeyboard(this.searchEdit, this.activity);
		return view;
	}

	public final void onPause() {
		super.onPause();
		KeyboardUtil.hideKeyboard(this.searchEdit, this.activity);
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null) {
			this.songAdapter.filter(null);
		} else {
			// The query is trimmed and lowercased before filtering, e.g. " Love " becomes "love",
			// to fit the adapter's lowercase comparison.
			this.songAdapter.filter(s.toString().trim().toLowerCase());
		}
	}
}
