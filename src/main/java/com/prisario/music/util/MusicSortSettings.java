/*
 * Keeps settings and playback state as typed keys in one private SharedPreferences file, reached
 * through a lazily created single instance. Each getter reads its key with a built-in default, so
 * an unset key never fails. Each setter writes one key through put, and the playing set is written
 * as three keys at once. Writes go through apply, so later reads in the process see them at once
 * while the disk write finishes in the background.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;

/**
 * The app's stored settings and playback state, in one SharedPreferences file. Safe from any
 * thread.
 */
public final class MusicSortSettings {
    /**
     * Created on the first getInstance call; MyApplication.instance must exist by then, because
     * the constructor reads it.
     */
    private static MusicSortSettings instance;
    private final SharedPreferences prefs;

    private MusicSortSettings() {
        prefs = MyApplication.instance.getSharedPreferences("music_settings", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized MusicSortSettings getInstance() {
        if (instance == null) {
            instance = new MusicSortSettings();
        }
        return instance;
    }

    /**
     * Picks the editor method by the value's runtime type; anything that is not a Boolean, Integer
     * or Long is cast to String, so any other type throws ClassCastException. Autoboxing sends
     * int, long and boolean arguments to the matching branch.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public int getLastSongId() {
        // -1 means no song has been stored yet.
        return prefs.getInt("last_song_id", -1);
    }

    public void setLastSongId(int id) {
        put("last_song_id", id);
    }

    /**
     * The playing set; all songs until one is chosen.
     */
    public MusicSet getMusicSet() {
        // The defaults -1, "Local" and 0 match the all-songs set built by MusicLoader, so an unset
        // preference reads as that set.
        return new MusicSet(prefs.getInt("set_id", -1), prefs.getString("set_name", "Local"), prefs.getInt("set_count", 0));
    }

    public void setMusicSet(MusicSet set) {
        // One editor writes all three keys, so they are applied as one change.
        prefs.edit().putInt("set_id", set.getId()).putString("set_name", set.getName()).putInt("set_count", set.getCount()).apply();
    }

    /**
     * 0 single cycle, 1 list, 2 list cycle, 3 shuffle.
     */
    public int getPlayMode() {
        // Clamps the stored value to 0..3, with 2 as the default: a stored 7 reads as 3 and a
        // stored -2 reads as 0. setPlayMode stores whatever it is given, so the clamp lives here.
        return Math.max(0, Math.min(3, prefs.getInt("play_mode", 2)));
    }

    public void setPlayMode(int mode) {
        put("play_mode", mode);
    }

    public boolean isFadeEnabled() {
        return prefs.getBoolean("fade", true);
    }

    public void setFadeEnabled(boolean enabled) {
        put("fade", enabled);
    }

    public boolean isPauseOnUnplug() {
        return prefs.getBoolean("pause_on_unplug", true);
    }

    public void setPauseOnUnplug(boolean enabled) {
        put("pause_on_unplug", enabled);
    }

    public boolean isResumeOnPlug() {
        return prefs.getBoolean("resume_on_plug", false);
    }

    public void setResumeOnPlug(boolean enabled) {
        put("resume_on_plug", enabled);
    }

    public boolean isShakeEnabled() {
        return prefs.getBoolean("shake", false);
    }

    public void setShakeEnabled(boolean enabled) {
        put("shake", enabled);
    }

    public boolean isDeskLrcEnabled() {
        return prefs.getBoolean("desk_lrc", false);
    }

    public void setDeskLrcEnabled(boolean enabled) {
        put("desk_lrc", enabled);
    }

    public int getDeskLrcY() {
        return prefs.getInt("desk_lrc_y", 0);
    }

    public void setDeskLrcY(int y) {
        put("desk_lrc_y", y);
    }

    public long getSleepEndTime() {
        // 0 when no sleep end time is stored.
        return prefs.getLong("sleep_end", 0L);
    }

    public void setSleepEndTime(long time) {
        put("sleep_end", time);
    }

    public void setSleepMinutes(int minutes) {
        put("sleep_minutes", minutes);
    }

    public int getLibraryPage() {
        // Defaults to page 1 when none was stored.
        return prefs.getInt("library_page", 1);
    }

    public void setLibraryPage(int page) {
        put("library_page", page);
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        put("guide_shown", shown);
    }

    /**
     * Base address that replaces the image search site's own; null keeps the site.
     */
    public String getImageSearchBase() {
        // There is no default here, so callers must handle null.
        return prefs.getString("image_search_base", null);
    }

    public String getMusicSortBy() {
        // Sort keys are stored as strings; the defaults are title, album and artist for songs,
        // albums and artists, each ascending unless its reverse flag is set.
        return prefs.getString("music_sort", "title");
    }

    public void setMusicSortBy(String column) {
        put("music_sort", column);
    }

    public boolean isMusicSortReverse() {
        return prefs.getBoolean("music_sort_reverse", false);
    }

    public void setMusicSortReverse(boolean reverse) {
        put("music_sort_reverse", reverse);
    }

    public String getAlbumSortBy() {
        return prefs.getString("album_sort", "album");
    }

    public void setAlbumSortBy(String column) {
        put("album_sort", column);
    }

    public boolean isAlbumSortReverse() {
        return prefs.getBoolean("album_sort_reverse", false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        put("album_sort_reverse", reverse);
    }

    public String getArtistSortBy() {
        return prefs.getString("artist_sort", "artist");
    }

    public void setArtistSortBy(String column) {
        put("artist_sort", column);
    }

    public boolean isArtistSortReverse() {
        return prefs.getBoolean("artist_sort_reverse", false);
    }

    public void setArtistSortReverse(boolean reverse) {
        put("artist_sort_reverse", reverse);
    }
}
