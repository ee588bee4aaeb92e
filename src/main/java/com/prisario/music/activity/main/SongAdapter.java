/*
 * Adapter for one song set's list: it binds each song's cover, title and artist, highlights the
 * row of the playing song, and turns the entry with id -5 into an ad row with a badge and no menu.
 * The highlight is one position that updateSelection finds with indexOf. onItemMove swaps songs in
 * place and queues a SaveListRunnable holding a copy of the new order. setSongs replaces the whole
 * list; SongSetFragment calls it after loading.
 */
package com.prisario.music.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.widget.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SongAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    private LayoutInflater inflater;
    final SongSetFragment owner;
    /**
     * -1 means no row is highlighted. Being a position, it is recomputed through updateSelection
     * after each new list.
     */
    private int selectedPosition = -1;
    private List songs;
    private int themeColor;
    private int textColor;
    private int secondaryTextColor;

    /**
     * Only rows whose look changes are redrawn: the old and new positions, each checked against
     * the item count so -1 or a stale index is skipped. Moving from 2 to 5 notifies rows 2 and 5.
     */
    private void setSelectedPosition(int newPosition) {
        if (this.selectedPosition != newPosition) {
            int oldSelectedPosition = this.selectedPosition;
            this.selectedPosition = newPosition;
            if (oldSelectedPosition >= 0 && oldSelectedPosition < getItemCount()) {
                notifyItemChanged(oldSelectedPosition);
            }
            if (newPosition >= 0 && newPosition < getItemCount()) {
                notifyItemChanged(newPosition);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.songs != null ? this.songs.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_ad_list_item, parent, false);
        return new SongViewHolder(this.owner, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        Music music = (Music) songs.get(position);
        if (position == selectedPosition) {
            holder.titleView.setTextColor(themeColor);
            holder.extraView.setTextColor(themeColor);
            holder.playStateView.setPlaying(true);
        } else {
            holder.titleView.setTextColor(textColor);
            holder.extraView.setTextColor(secondaryTextColor);
            holder.playStateView.setPlaying(false);
        }
        // Holders are reused across both kinds of row, so the ad branch removes the menu handler
        // and shows the badge, and the other branch puts the handler back and hides the badge;
        // setting the listener makes the menu clickable again.
        if (music.getId() == -5) {
            AlbumArtLoader.loadGiftIcon(holder.imageView, music);
            holder.menuView.setOnClickListener(null);
            holder.menuView.setClickable(false);
            holder.adIcon.setVisibility(View.VISIBLE);
        } else {
            AlbumArtLoader.loadInto(holder.imageView, music);
            holder.menuView.setOnClickListener(holder);
            holder.adIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(music.getTitle());
        holder.extraView.setText(music.getArtist());
        holder.song = music;
    }

    final void updateSelection(Music music) {
        if (songs == null) {
            setSelectedPosition(-1);
        } else {
            // A song not in the list gives -1, which clears the highlight.
            setSelectedPosition(songs.indexOf(music));
        }
    }

    public final void setSongs(List list) {
        this.songs = list;
        notifyDataSetChanged();
    }

    SongAdapter(SongSetFragment songSetFragment, LayoutInflater layoutInflater) {
        super();
        this.owner = songSetFragment;
        this.inflater = layoutInflater;
        this.themeColor = songSetFragment.activity.getResources().getColor(R.color.color_theme);
        this.textColor = songSetFragment.activity.getResources().getColor(R.color.color_text_1);
        this.secondaryTextColor = songSetFragment.activity.getResources().getColor(R.color.color_text_2);
    }

    @Override
    public final long getItemId(int position) {
        // For sets with a negative id the position is the id, which matches setHasStableIds(id <
        // 0) in SongSetFragment; other sets use the default id.
        if (this.owner.songSet.getId() < 0) {
            return position;
        }
        return super.getItemId(position);
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Both positions must be inside the list. Each swap queues its own save, and the copy
        // keeps later swaps from changing what that task stores.
        if (this.songs != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(this.songs, fromPosition, toPosition);
            TaskRunner.execute(new SaveListRunnable(this, new ArrayList(this.songs)));
        }
    }
}
