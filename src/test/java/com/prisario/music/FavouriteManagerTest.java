/*
 * Tests FavouriteManager directly, without the UI: which songs each set id selects, sorting of
 * songs and albums, equality of songs and sets, playlist order and cleanup, plus the name
 * validator and file deleter. Each test starts from the same four songs saved as a scan, whose
 * titles, artists, albums, folders, dates and years are chosen so every sort key gives a known
 * order. Helpers turn song lists and set lists into strings such as "[Moon:2, Star:1]" for compact
 * assertions.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.MusicSortSettings;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class FavouriteManagerTest extends HostTest {
    private FavouriteManager db;
    private Music a, b, c, d;

    static Music song(int id, String title, String artist, String album, String genre, String folder, long date, int year) {
        Music m = new Music(id);
        // The path is folder, title and ".mp3", so each song's path is unique and sits in its
        // folder.
        m.setPath(folder + "/" + title + ".mp3");
        m.setTitle(title);
        m.setArtist(artist);
        m.setAlbum(album);
        m.setGenre(genre);
        m.setFolderPath(folder);
        m.setDate(date);
        m.setYear(year);
        return m;
    }

    @Before
    public void fill() {
        db = FavouriteManager.getInstance();
        // Zed has two songs (Delta, Bravo), Moon holds two (Delta, Charlie) and /m/a holds two
        // (Alpha, Bravo); the other values are unique.
        a = song(1, "Delta", "Zed", "Moon", "Pop", "/m/b", 40, 1990);
        b = song(2, "Alpha", "Yan", "Sun", "Rock", "/m/a", 10, 2005);
        c = song(3, "Charlie", "Xia", "Moon", "Pop", "/m/c", 30, 2001);
        d = song(4, "Bravo", "Zed", "Star", "Jazz", "/m/a", 20, 1995);
        db.saveScannedMusics(Arrays.asList(a, b, c, d));
    }

    private String list(int id, String name) {
        return LibraryTest.titles(db.getMusicList(new MusicSet(id, name, 0))).toString();
    }

    @Test
    public void eachSetIdSelectsItsSongs() {
        assertEquals("[Alpha, Bravo, Charlie, Delta]", list(-1, null));
        assertEquals("[]", list(-2, null));
        db.recordPlay(3, 100L, 0);
        db.recordPlay(1, 200L, 0);
        // Only played songs are listed for -2, most recent first: Delta at 200 comes before
        // Charlie at 100.
        assertEquals("[Delta, Charlie]", list(-2, null));
        db.resetMusicRecords(0, 0L, -1);
        assertEquals("[]", list(-2, null));
        // Set ids -4, -5, -6 and -8 select by artist, album, folder and genre, using the set's
        // name as the value.
        assertEquals("[Bravo, Delta]", list(-4, "Zed"));
        assertEquals("[Charlie, Delta]", list(-5, "Moon"));
        assertEquals("[Alpha, Bravo]", list(-6, "/m/a"));
        assertEquals("[Bravo]", list(-8, "Jazz"));
        assertEquals("[]", list(0, null));
        int playlist = db.createPlaylist("Mix", Arrays.asList(c, a));
        db.addMusics(playlist, Arrays.asList(a, d));
        // Adding Delta again does not duplicate it; only Bravo is appended after Charlie and
        // Delta.
        assertEquals("[Charlie, Delta, Bravo]", list(playlist, "Mix"));
        // The saved order replaces the playlist's order.
        db.saveMusicOrder(Arrays.asList(d, c, a), playlist);
        assertEquals("[Bravo, Charlie, Delta]", list(playlist, "Mix"));
        // Sets are listed as name:count; both album and folder lists come out sorted by name here.
        assertEquals("[Moon:2, Star:1, Sun:1]", sets(-5));
        assertEquals("[/m/a:2, /m/b:1, /m/c:1]", sets(-6));
    }

    private String sets(int category) {
        StringBuilder out = new StringBuilder();
        for (MusicSet set : db.getSets(category)) {
            // Prefixes ", " to every entry except the first.
            out.append(out.length() == 0 ? "" : ", ").append(set.getName()).append(':').append(set.getCount());
        }
        return "[" + out + "]";
    }

    private String sortedBy(String key, boolean reverse) {
        MusicSortSettings.getInstance().setMusicSortBy(key);
        MusicSortSettings.getInstance().setMusicSortReverse(reverse);
        db.sortMusics();
        StringBuilder out = new StringBuilder();
        for (Music m : db.getMusicList(new MusicSet(-1))) {
            // Picks the field matching the sort key; any unknown key falls through to the year.
            Object value = key.equals("title") ? m.getTitle() : key.equals("artist") ? m.getArtist() : key.equals("album") ? m.getAlbum()
                    : key.equals("folder_path") ? m.getFolderPath() : key.equals("date") ? m.getDate() : m.getYear();
            out.append(value).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void songsFollowEachSortKeyAndItsReverse() {
        assertEquals("Alpha Bravo Charlie Delta", sortedBy("title", false));
        assertEquals("Xia Yan Zed Zed", sortedBy("artist", false));
        assertEquals("Moon Moon Star Sun", sortedBy("album", false));
        assertEquals("/m/a /m/a /m/b /m/c", sortedBy("folder_path", false));
        assertEquals("10 20 30 40", sortedBy("date", false));
        assertEquals("1990 1995 2001 2005", sortedBy("year", false));
        // Reversing the year order turns it round: 2005 first, 1990 last.
        assertEquals("2005 2001 1995 1990", sortedBy("year", true));
        MusicSortSettings.getInstance().setAlbumSortBy("year");
        MusicSortSettings.getInstance().setAlbumSortReverse(true);
        db.sortAlbums();
        // With album year order reversed, Sun, holding the 2005 song, comes first, and Moon,
        // holding a 2001 song, precedes Star with 1995.
        assertEquals("[Sun:1, Moon:2, Star:1]", sets(-5));
    }

    @Test
    public void songsAreEqualByIdAndSetsByIdAndCategoryName() {
        // Songs are equal by id alone: a has many fields set but equals a bare Music(1).
        assertEquals(new Music(1), a);
        assertNotEquals(new Music(1), new Music(2));
        assertFalse(new Music(1).equals(null));
        assertEquals(new MusicSet(-1), new MusicSet(-1, "Local", 0));
        // Playlist sets are equal by id even when name and count differ.
        assertEquals(new MusicSet(3, "Old name", 0), new MusicSet(3, "New name", 5));
        assertEquals(new MusicSet(-5, "Moon", 1), new MusicSet(-5, "Moon", 2));
        // Album sets with the same id need the same name to be equal; count is ignored, also in
        // the hash code.
        assertNotEquals(new MusicSet(-5, "Moon", 1), new MusicSet(-5, "Sun", 1));
        assertNotEquals(new MusicSet(-5, "Moon", 1), new MusicSet(-4, "Moon", 1));
        assertEquals(new MusicSet(-4, "Zed", 0).hashCode(), new MusicSet(-4, "Zed", 9).hashCode());
    }

    @Test
    public void playlistsKeepTheirPositionsAndLoseDeletedSongs() {
        int first = db.createPlaylist("First", Arrays.asList(a, b));
        int second = db.createPlaylist("Second", Arrays.asList(b, c));
        MusicSet one = new MusicSet(first, "First", 0);
        MusicSet two = new MusicSet(second, "Second", 0);
        one.setPosition(2);
        two.setPosition(1);
        // Lower positions come first, so Second is listed before First.
        db.updatePositions(Arrays.asList(one, two));
        assertEquals("[Second:2, First:2]", PlaylistTest.names(db.getPlaylists()));
        assertTrue(db.containsPlaylist("First"));
        // Saves a queue containing b, so the delete below must also remove it from the queue read
        // as set -9.
        db.saveQueue(Arrays.asList(b, d));
        // Deleting a song removes it from every playlist: both counts drop from 2 to 1.
        db.deleteMusics(Arrays.asList(b));
        assertEquals("[Second:1, First:1]", PlaylistTest.names(db.getPlaylists()));
        assertEquals("[Bravo]", list(-9, null));
        // Clearing empties First but keeps the playlist with a count of 0.
        db.clearMusicSet(one);
        db.renamePlaylist(two, "Renamed");
        assertEquals("[Renamed:1, First:0]", PlaylistTest.names(db.getPlaylists()));
        db.deleteMusicSet(two);
        assertEquals("[First:0]", PlaylistTest.names(db.getPlaylists()));
        // A deleted playlist's songs are gone as well.
        assertEquals("[]", list(second, null));
    }

    @Test
    public void namesMustNotBeBlankAndDeletesReportTheirResult() throws Exception {
        assertTrue(com.prisario.music.util.NameValidator.isInvalid(null));
        assertTrue(com.prisario.music.util.NameValidator.isInvalid(" \t"));
        assertFalse(com.prisario.music.util.NameValidator.isInvalid(" a "));
        // The song comes from the temporary copy of example/music, so deleting it does not touch
        // the example files.
        java.io.File song = new java.io.File(music, "04 Red Sky.mp3");
        assertEquals(1, com.prisario.music.util.MusicDeleter.delete(app, song.getPath()));
        assertFalse(song.exists());
        assertEquals("a file already gone counts as deleted", 1, com.prisario.music.util.MusicDeleter.delete(app, song.getPath()));
        // "jazz" is a folder in the copy; the deleter reports it with 2.
        assertEquals("a file that cannot be deleted", 2, com.prisario.music.util.MusicDeleter.delete(app, new java.io.File(music, "jazz").getPath()));
    }
}
