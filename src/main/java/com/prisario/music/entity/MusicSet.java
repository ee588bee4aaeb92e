/*
 * Identifies a list of songs by its id, plus, for artist, album, folder and genre sets, a name
 * that carries the key value. FavouriteManager reads the id to choose the query that fills the
 * set. The remaining fields hold the count, album id, cover and sort position for display.
 */
package com.prisario.music.entity;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.io.Serializable;

/**
 * A list of songs: -1 all songs, -2 recently played, -4 an artist, -5 an album, -6 a folder, -8 a
 * genre (the name holds the key for these four), -9 the saved queue, and positive ids for the
 * user's playlists.
 */
public class MusicSet implements Serializable {
    private int id;
    private String name;
    private int count;
    private int albumId;
    private String coverPath;
    private int position;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /**
     * The default art of a category's sets.
     */
    public static int getDefaultArt(int categoryId) {
        // Albums (-5) get the album art; every other id, playlists included, gets the list art.
        return categoryId == -5 ? R.drawable.default_album_identify : R.drawable.main_list_simple;
    }

    /**
     * The four ids whose sets are told apart by name as well as by id.
     */
    private static boolean isCategory(int id) {
        return id == -4 || id == -5 || id == -6 || id == -8;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The playlist order stored in settbl; FavouriteManager.updatePositions writes it back as it
     * stands.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Same id; the sets of one category must also have the same name.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicSet) || ((MusicSet) o).id != id) {
            return false;
        }
        String other = ((MusicSet) o).name;
        // For playlists and the other lists the name is ignored, so a renamed playlist still
        // equals its old copy, while two album sets (-5) named A and B differ.
        return !isCategory(id) || (name == null ? other == null : name.equals(other));
    }

    @Override
    public int hashCode() {
        // Matches equals: category sets hash by id and name and all others by id alone; a category
        // set with a null name falls back to its id.
        return isCategory(id) && name != null ? 31 * id + name.hashCode() : id;
    }
}
