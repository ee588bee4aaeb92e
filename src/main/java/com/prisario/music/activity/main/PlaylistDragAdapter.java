/*
 * Binds playlists to draggable rows and reorders them in memory while rows are dragged. The list
 * held is the one passed to setPlaylists, not a copy, so swaps in onItemMove change that list.
 * PlaylistItemHolder reads it back to save the new order when a drag ends.
 */
package com.prisario.music.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.RecycleAdapter;
import com.prisario.music.view.recycle.RecycleHolder;

import java.util.Collections;
import java.util.List;

final class PlaylistDragAdapter extends RecycleAdapter implements ItemMoveListener {
	final PlaylistFragment owner;
	List playlists;
	private LayoutInflater inflater;

	PlaylistDragAdapter(PlaylistFragment owner, LayoutInflater inflater) {
		this.owner = owner;
		this.inflater = inflater;
	}

	public final RecycleHolder onCreateViewHolder(ViewGroup parent) {
		View holderView = inflater.inflate(R.layout.main_fragment_playlist_drag_item, parent, false);
		return new PlaylistItemHolder(owner, holderView);
	}

	public final void onBindViewHolder(RecycleHolder holder, int position) {
		PlaylistItemHolder playlistHolder = (PlaylistItemHolder) holder;
		MusicSet playlist = (MusicSet) playlists.get(position);
		playlistHolder.playlist = playlist;
		// Cover, name and song count come from the set; the count is followed by the owner's
		// songText.
		AlbumArtLoader.loadSetCover(playlistHolder.imageView, playlist);
		playlistHolder.titleView.setText(playlist.getName());
		playlistHolder.extraView.setText(playlist.getCount() + " " + owner.songText);
	}

	public final void setPlaylists(List playlists) {
		this.playlists = playlists;
		notifyDataSetChanged();
	}

	public final void onItemMove(int fromPosition, int toPosition) {
		// move positions are one ahead of the list indices
		fromPosition--;
		toPosition--;
		// Example: a move from 3 to 2 swaps indices 2 and 1. A null list, or an index at or past
		// the end, makes the move do nothing.
		if (this.playlists != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
			Collections.swap(this.playlists, fromPosition, toPosition);
		}
	}

	public final int getItemCount() {
		// Zero rows until setPlaylists supplies a list.
		return this.playlists != null ? this.playlists.size() : 0;
	}
}
