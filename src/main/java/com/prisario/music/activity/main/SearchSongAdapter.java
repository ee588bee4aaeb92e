/*
 * Keeps two lists: allSongs holds every loaded song, and shownSongs holds the subset matching the
 * last query, which is what the list displays. filter rebuilds shownSongs from allSongs and
 * remembers the query, so setSongs can reload data and keep the same filter. The song set through
 * setSelected is drawn in the theme color with its play state on.
 */
package com.prisario.music.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.util.NameValidator;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.prisario.music.view.recycle.RecycleAdapter;
import com.prisario.music.view.recycle.RecycleHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchSongAdapter extends RecycleAdapter {
	final SearchFragment owner;
	private final List allSongs = new ArrayList();
	private final List shownSongs = new ArrayList();
	private LayoutInflater inflater;
	private int textColor;
	private int subTextColor;
	private Music selectedSong;
	private int themeColor;
	private String query;

	SearchSongAdapter(SearchFragment owner, LayoutInflater inflater) {
		this.owner = owner;
		this.inflater = inflater;
		// The colors are read once here and reused on every bind.
		themeColor = owner.activity.getResources().getColor(R.color.color_theme);
		textColor = owner.activity.getResources().getColor(R.color.color_text_1);
		subTextColor = owner.activity.getResources().getColor(R.color.color_text_2);
	}

	public final RecycleHolder onCreateViewHolder(ViewGroup parent) {
		View holderView = inflater.inflate(R.layout.main_fragment_music_drag_item, parent, false);
		return new SearchSongHolder(owner, holderView);
	}

	public final void setSelected(Music song) {
		selectedSong = song;
		notifyDataSetChanged();
	}

	public final void onBindViewHolder(RecycleHolder holder, int position) {
		SearchSongHolder songHolder = (SearchSongHolder) holder;
		Music song = (Music) shownSongs.get(position);
		// Rows whose song equals the selected one get the theme color on both lines and a playing
		// state. Other rows are reset to normal, which matters because rows are reused.
		if (song.equals(selectedSong)) {
			songHolder.titleView.setTextColor(themeColor);
			songHolder.extraView.setTextColor(themeColor);
			songHolder.stateView.setPlaying(true);
		} else {
			songHolder.titleView.setTextColor(textColor);
			songHolder.extraView.setTextColor(subTextColor);
			songHolder.stateView.setPlaying(false);
		}
		AlbumArtLoader.loadInto(songHolder.imageView, song);
		songHolder.titleView.setText(song.getTitle());
		songHolder.extraView.setText(song.getArtist());
		songHolder.song = song;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final void filter(String query) {
		this.query = query;
		shownSongs.clear();
		// An empty query shows every song.
		if (NameValidator.isEmpty(query)) {
			shownSongs.addAll(allSongs);
		} else {
			Iterator iterator = allSongs.iterator();
			while (iterator.hasNext()) {
				Music song = (Music) iterator.next();
				// Substring match on the lowercased title or artist, so the query must already be
				// lowercase, e.g. "del" keeps a song whose artist is "Adele".
				if (song.getTitle().toLowerCase().contains(query) || song.getArtist().toLowerCase().contains(query)) {
					shownSongs.add(song);
				}
			}
		}
		notifyDataSetChanged();
	}

	final void setSongs(List songs) {
		allSongs.clear();
		allSongs.addAll(songs);
		// Reapplies the stored query, so new data arrives already filtered.
		filter(query);
	}

	public final int getItemCount() {
		return shownSongs != null ? shownSongs.size() : 0;
	}
}
