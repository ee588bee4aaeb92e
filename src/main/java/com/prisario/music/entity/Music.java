/*
 * Serializable value object for one song as held in musictbl, with a full-copy method and identity
 * by id. Title, artist, album and genre start as empty strings, paths start null, and numbers
 * start at zero. Equality and hashing both use only id, so lists, sets and maps treat two objects
 * with one id as the same song whatever their other fields hold.
 */
package com.prisario.music.entity;

import java.io.Serializable;

/**
 * One song. Two songs are equal when their ids are, so a song made from an id alone finds the
 * full one in a list.
 */
public class Music implements Serializable {
    private int id;
    private String path;
    private String title = "";
    private String artist = "";
    private String album = "";
    private String genre = "";
    private String folderPath;
    private String coverPath;
    private String lrcPath;
    private int duration;
    private int albumId;
    private long date;
    private int year;

    /**
     * Fields are filled one by one afterwards; until the id is set it stays 0, so the song equals
     * the createEmpty placeholder.
     */
    public Music() {
    }

    public Music(int id) {
        this.id = id;
    }

    /**
     * Placeholder for an empty queue: id 0, never played.
     */
    public static Music createEmpty() {
        Music music = new Music(0);
        // The path is set to the empty string so code reading it gets a value rather than null.
        music.path = "";
        return music;
    }

    /**
     * Copies every field, id included, so afterwards this object equals other and its hash may
     * change; an object held in a hash-based collection should be removed before the copy.
     */
    public void copyFrom(Music other) {
        id = other.id;
        path = other.path;
        title = other.title;
        artist = other.artist;
        album = other.album;
        genre = other.genre;
        folderPath = other.folderPath;
        coverPath = other.coverPath;
        lrcPath = other.lrcPath;
        duration = other.duration;
        albumId = other.albumId;
        date = other.date;
        year = other.year;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id also changes equals and hashCode.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only another Music with the same id; for example new Music(5) equals a fully
        // loaded song whose id is 5.
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
