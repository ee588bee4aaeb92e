/*
 * Binds the play queue to a RecyclerView and colours the row whose position equals the player's
 * current index, also showing its play-state view as playing. Holders are built with the owning
 * fragment so they can reach it. Each drag step swaps two rows in the adapter's list and tells the
 * player to make the same move, which keeps both orders equal.
 */
package com.prisario.music.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.ItemMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * The queue's rows; the playing one is marked. A drag step moves the song in the queue as well.
 */
final class CurrentListAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    final CurrentListFragment fragment;
    private final LayoutInflater inflater;
    List songs;

    CurrentListAdapter(CurrentListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    void setSongs(List songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before setSongs is first called, shows no rows.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrentListViewHolder(fragment, inflater.inflate(R.layout.current_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CurrentListViewHolder holder = (CurrentListViewHolder) viewHolder;
        Music song = (Music) songs.get(position);
        // Compares positions, not songs, so a song queued twice is highlighted only at the playing
        // slot.
        boolean current = position == CurrentListFragment.getPlayer().getCurrentIndex();
        holder.song = song;
        holder.titleView.setText(song.getTitle());
        holder.extraView.setText(song.getArtist());
        holder.titleView.setTextColor(fragment.getResources().getColor(current ? R.color.color_theme : R.color.color_text_1));
        holder.extraView.setTextColor(fragment.getResources().getColor(current ? R.color.color_theme : R.color.color_text_2));
        holder.playStateView.setPlaying(current);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A step that points past the end of the list is dropped, and neither the list nor the
        // player changes.
        if (songs != null && fromPosition < songs.size() && toPosition < songs.size()) {
            // The local list is swapped first so a rebind reads the new order, then the player
            // receives the same move.
            Collections.swap(songs, fromPosition, toPosition);
            CurrentListFragment.getPlayer().moveItem(fromPosition, toPosition);
        }
    }
}
