/*
 * Single SQLite helper behind the library, playlists, queue, play history, favourites and
 * equalizer presets. musictbl holds one row per song with its play counts and favourite flag,
 * settbl one row per playlist, setmusictbl the ordered membership of songs in playlists and the
 * queue, and presettbl the presets. Song queries share one column list and one cursor-to-Music
 * mapper. Their ORDER BY clauses are cached strings rebuilt by the sort methods, so those must be
 * called again after the sort settings change. Writes that touch many rows run inside one
 * transaction.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.ImageResult;
import com.prisario.music.util.MusicSortSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library, the playlists with the saved queue (set -9), play records, favourites and the
 * equalizer presets, in one SQLite database.
 */
public final class FavouriteManager extends SQLiteOpenHelper {
    /**
     * The built-in presets, in millibels for bands 1 to 5. They come first, cannot be deleted,
     * and the first is the default.
     */
    private static final Object[][] PRESETS = { { "Flat", 0, 0, 0, 0, 0 }, { "Normal", 300, 0, 0, 0, 300 }, { "Classical", 500, 300, -200, 400, 400 },
            { "Dance", 600, 0, 200, 400, 100 }, { "Folk", 300, 0, 0, 200, -100 },
            { "Heavy Metal", 400, 100, 900, 300, 0 }, { "Hip Hop", 500, 300, 0, 100, 300 }, { "Jazz", 400, 200, -200, 200, 500 },
            { "Pop", -100, 200, 500, 100, -200 }, { "Rock", 500, 300, -100, 300, 500 }, { "Bass Boost", 800, 500, 0, 0, 0 },
            { "Bass Reduce", -800, -500, 0, 0, 0 }, { "Treble Boost", 0, 0, 0, 500, 800 }, { "Treble Reduce", 0, 0, 0, -500, -800 },
            { "Vocal", -200, 0, 400, 300, 0 }, { "Electronic", 400, 100, -100, 200, 500 }, { "Acoustic", 400, 200, 100, 300, 300 },
            { "Latin", 200, 0, -100, 0, 400 }, { "Lounge", -200, 100, 300, 0, 200 }, { "Piano", 200, 100, 0, 300, 300 },
            { "R&B", 600, 400, -200, 200, 300 }, { "Small Speakers", 500, 300, 100, -100, -300 } };
    /**
     * The column order here fixes the cursor indexes read in queryMusics, so any change must be
     * made in both places.
     */
    private static final String MUSIC_COLUMNS = "musictbl._id, path, title, artist, album, album_id, genre, folder_path, duration, date, year, cover_path, lrc_path";

    private static FavouriteManager instance;
    /**
     * Cached ORDER BY clauses spliced into song, album and artist queries.
     */
    private String musicOrder;
    private String albumOrder;
    private String artistOrder;

    private FavouriteManager(Context context) {
        super(context, "music.db", null, 1);
        // The order strings are built before any query can run, since getMusicList and getSets put
        // them into the SQL.
        sortMusics();
        sortAlbums();
        sortArtists();
    }

    public static synchronized FavouriteManager getInstance() {
        if (instance == null) {
            // Needs MyApplication.onCreate to have run, since the application object is the
            // context.
            instance = new FavouriteManager(MyApplication.instance);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Play records and the favourite flag default to 0, so a newly scanned song counts as
        // unplayed and not a favourite.
        db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY, path TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                + " genre TEXT, folder_path TEXT, duration INTEGER, date INTEGER, year INTEGER, cover_path TEXT, lrc_path TEXT,"
                + " last_play_time INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE settbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, position INTEGER, cover_path TEXT)");
        // There is no key here: a song can appear twice in one set unless the writer prevents it,
        // as addMusics does.
        db.execSQL("CREATE TABLE setmusictbl (set_id INTEGER, music_id INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE presettbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, band1 INTEGER, band2 INTEGER,"
                + " band3 INTEGER, band4 INTEGER, band5 INTEGER)");
        // Rows go in PRESETS order, so AUTOINCREMENT gives the 22 built-ins ids 1 to 22 and user
        // presets larger ids.
        for (Object[] preset : PRESETS) {
            // Each row is the name followed by five levels, one per placeholder.
            db.execSQL("INSERT INTO presettbl (name, band1, band2, band3, band4, band5) VALUES (?, ?, ?, ?, ?, ?)", preset);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String order(String column, boolean reverse) {
        // For example order("title", true) gives "title DESC"; the column name comes from the
        // settings and is placed into the SQL as it stands.
        return column + (reverse ? " DESC" : "");
    }

    /**
     * The sort methods rebuild the ORDER BY clauses from the sort settings.
     */
    public void sortMusics() {
        musicOrder = order(MusicSortSettings.getInstance().getMusicSortBy(), MusicSortSettings.getInstance().isMusicSortReverse());
    }

    public void sortAlbums() {
        albumOrder = order(MusicSortSettings.getInstance().getAlbumSortBy(), MusicSortSettings.getInstance().isAlbumSortReverse());
    }

    public void sortArtists() {
        artistOrder = order(MusicSortSettings.getInstance().getArtistSortBy(), MusicSortSettings.getInstance().isArtistSortReverse());
    }

    /**
     * The column that holds the key of a category's sets.
     */
    private static String categoryColumn(int categoryId) {
        // Returns null for every non-category id, which getMusicList and setCover use to pick the
        // playlist branch.
        switch (categoryId) {
            case -4:
                return "artist";
            case -5:
                return "album";
            case -6:
                return "folder_path";
            case -8:
                return "genre";
            default:
                return null;
        }
    }

    private ArrayList<Music> queryMusics(String sql, String... args) {
        ArrayList<Music> list = new ArrayList<Music>();
        // Each row becomes a fresh Music, with columns read by index in MUSIC_COLUMNS order.
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            Music m = new Music(c.getInt(0));
            m.setPath(c.getString(1));
            m.setTitle(c.getString(2));
            m.setArtist(c.getString(3));
            m.setAlbum(c.getString(4));
            m.setAlbumId(c.getInt(5));
            m.setGenre(c.getString(6));
            m.setFolderPath(c.getString(7));
            m.setDuration(c.getInt(8));
            m.setDate(c.getLong(9));
            m.setYear(c.getInt(10));
            m.setCoverPath(c.getString(11));
            m.setLrcPath(c.getString(12));
            list.add(m);
        }
        c.close();
        return list;
    }

    /**
     * The songs of a set: playlists and the queue in their stored order, recently played newest
     * first, the rest in the song sort order. Never null.
     */
    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        String select = "SELECT " + MUSIC_COLUMNS + " FROM musictbl";
        if (id == -1) {
            return queryMusics(select + " ORDER BY " + musicOrder);
        } else if (id == -2) {
            // Only songs played at least once, since last_play_time defaults to 0.
            return queryMusics(select + " WHERE last_play_time > 0 ORDER BY last_play_time DESC");
        } else if (categoryColumn(id) != null) {
            // The set's name is the key, for example artist = 'X' for a set with id -4;
            // String.valueOf turns a null name into the text "null".
            return queryMusics(select + " WHERE " + categoryColumn(id) + " = ? ORDER BY " + musicOrder, String.valueOf(set.getName()));
        } else if (id > 0 || id == -9) {
            // The user's playlists and the queue (-9) keep their stored order through
            // setmusictbl.position.
            return queryMusics(select + " JOIN setmusictbl ON musictbl._id = music_id WHERE set_id = ? ORDER BY position", String.valueOf(id));
        }
        // Any other id, such as 0 or -3, yields an empty list.
        return new ArrayList<Music>();
    }

    /**
     * A playlist's songs in the song sort order, ignoring the stored order.
     */
    public ArrayList<Music> querySortedMusics(MusicSet set) {
        return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM musictbl JOIN setmusictbl ON musictbl._id = music_id WHERE set_id = ? ORDER BY "
                + musicOrder, String.valueOf(set.getId()));
    }

    /**
     * One set per artist, album, folder or genre, with its song count, art and cover.
     */
    public ArrayList<MusicSet> getSets(int categoryId) {
        String column = categoryColumn(categoryId);
        // Albums and artists follow their own sort settings; folders and genres sort by their key
        // column. categoryId must be one of the four category ids, since the column is used
        // unchecked.
        String order = categoryId == -5 ? albumOrder : categoryId == -4 ? artistOrder : column;
        ArrayList<MusicSet> sets = new ArrayList<MusicSet>();
        // Gives one row per distinct key; max picks one album id and one cover from the group's
        // songs to stand for the set.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + ", count(musictbl._id), max(album_id), max(cover_path)"
                + " FROM musictbl GROUP BY " + column + " ORDER BY " + order, null);
        while (c.moveToNext()) {
            // Each set keeps the category id and takes its key as its name, which is how
            // getMusicList and MusicSet.equals read it.
            MusicSet set = new MusicSet(categoryId, c.getString(0), c.getInt(1));
            set.setAlbumId(c.getInt(2));
            set.setCoverPath(c.getString(3));
            sets.add(set);
        }
        c.close();
        return sets;
    }

    /**
     * The user's playlists in their stored order, with their song counts.
     */
    public ArrayList<MusicSet> getPlaylists() {
        ArrayList<MusicSet> sets = new ArrayList<MusicSet>();
        // Ties in position fall back to creation order through _id; the subquery counts the songs
        // each list holds.
        Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, position, cover_path, (SELECT count(*) FROM setmusictbl WHERE set_id = settbl._id)"
                + " FROM settbl ORDER BY position, _id", null);
        while (c.moveToNext()) {
            MusicSet set = new MusicSet(c.getInt(0), c.getString(1), c.getInt(4));
            set.setPosition(c.getInt(2));
            set.setCoverPath(c.getString(3));
            sets.add(set);
        }
        c.close();
        return sets;
    }

    public boolean containsPlaylist(String name) {
        return count("SELECT count(*) FROM settbl WHERE name = ?", name) > 0;
    }

    private long count(String sql, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        // Every caller passes an aggregate query, which always yields exactly one row, so
        // moveToFirst succeeds.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Creates a playlist at the end of the list, holding the given songs. Returns its id.
     */
    public int createPlaylist(String name, List<Music> songs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The next position after the highest: positions 1, 2 and 5 give 6, and an empty table
        // gives 1.
        values.put("position", count("SELECT ifnull(max(position), 0) + 1 FROM settbl"));
        // The insert's row id is the new _id, because _id is an INTEGER PRIMARY KEY.
        int id = (int) db.insert("settbl", null, values);
        addMusics(id, songs);
        return id;
    }

    public void renamePlaylist(MusicSet set, String name) {
        getWritableDatabase().execSQL("UPDATE settbl SET name = ? WHERE _id = ?", new Object[] { name, set.getId() });
    }

    /**
     * Appends the songs that the playlist does not hold yet.
     */
    public void addMusics(int setId, List<Music> songs) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so a failure leaves the playlist as it was.
        db.beginTransaction();
        try {
            for (Music m : songs) {
                // The position is computed per insert, so songs land after the current last in
                // list order. NOT EXISTS skips songs already in the set and repeats within the
                // list. Example: a set at positions 1 to 3 given A and B, with B already present,
                // gets A at 4 and nothing more.
                db.execSQL("INSERT INTO setmusictbl (set_id, music_id, position) SELECT ?, ?, (SELECT ifnull(max(position), 0) + 1"
                        + " FROM setmusictbl WHERE set_id = ?) WHERE NOT EXISTS (SELECT 1 FROM setmusictbl WHERE set_id = ? AND music_id = ?)",
                        new Object[] { setId, m.getId(), setId, setId, m.getId() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the saved queue.
     */
    public void saveQueue(List<Music> songs) {
        saveMusicOrder(songs, -9);
    }

    /**
     * Rewrites the set's songs in list order.
     */
    public void saveMusicOrder(List<Music> songs, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Delete and reinsert run in one transaction, so readers never see a half-written set.
            // Positions become 1 to n in list order, and duplicates in the list are kept.
            db.execSQL("DELETE FROM setmusictbl WHERE set_id = ?", new Object[] { setId });
            for (int i = 0; i < songs.size(); i++) {
                db.execSQL("INSERT INTO setmusictbl (set_id, music_id, position) VALUES (?, ?, ?)", new Object[] { setId, songs.get(i).getId(), i + 1 });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updatePositions(List<MusicSet> sets) {
        for (MusicSet set : sets) {
            // Positions are written as the sets hold them; nothing renumbers them.
            getWritableDatabase().execSQL("UPDATE settbl SET position = ? WHERE _id = ?", new Object[] { set.getPosition(), set.getId() });
        }
    }

    public void deleteMusicSet(MusicSet set) {
        // Memberships go first, so no setmusictbl rows are left pointing at the removed list.
        clearMusicSet(set);
        getWritableDatabase().execSQL("DELETE FROM settbl WHERE _id = ?", new Object[] { set.getId() });
    }

    public void clearMusicSet(MusicSet set) {
        getWritableDatabase().execSQL("DELETE FROM setmusictbl WHERE set_id = ?", new Object[] { set.getId() });
    }

    public void deleteMusic(int musicId) {
        getWritableDatabase().execSQL("DELETE FROM musictbl WHERE _id = ?", new Object[] { musicId });
        // Also removes the song from every playlist and from the queue.
        getWritableDatabase().execSQL("DELETE FROM setmusictbl WHERE music_id = ?", new Object[] { musicId });
    }

    public void deleteMusics(List<Music> songs) {
        SQLiteDatabase db = getWritableDatabase();
        // getWritableDatabase returns the same open database, so each deleteMusic joins this
        // transaction and the whole batch commits together.
        db.beginTransaction();
        try {
            for (Music m : songs) {
                deleteMusic(m.getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a scan: new songs are added, known ones updated (their lyric, cover and play records
     * stay), and songs missing from the scan are deleted.
     */
    public void saveScannedMusics(List<Music> songs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A temporary table of scanned ids. It is emptied first because it survives between
            // calls on the same connection.
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS scantbl (_id INTEGER PRIMARY KEY)");
            db.execSQL("DELETE FROM scantbl");
            // lrc_path, cover_path and the play columns are not among the values, so an update
            // leaves them as they were.
            for (Music m : songs) {
                ContentValues v = new ContentValues();
                v.put("path", m.getPath());
                v.put("title", m.getTitle());
                v.put("artist", m.getArtist());
                v.put("album", m.getAlbum());
                v.put("album_id", m.getAlbumId());
                v.put("genre", m.getGenre());
                v.put("folder_path", m.getFolderPath());
                v.put("duration", m.getDuration());
                v.put("date", m.getDate());
                v.put("year", m.getYear());
                // Update first; when no row has this id the song is new and is inserted under its
                // own id.
                if (db.update("musictbl", v, "_id = ?", new String[] { String.valueOf(m.getId()) }) == 0) {
                    v.put("_id", m.getId());
                    db.insert("musictbl", null, v);
                }
                // OR IGNORE absorbs ids that appear twice in the scan.
                db.execSQL("INSERT OR IGNORE INTO scantbl (_id) VALUES (?)", new Object[] { m.getId() });
            }
            // Memberships are pruned before the songs. An empty scan list removes every song and
            // every membership.
            db.execSQL("DELETE FROM setmusictbl WHERE music_id NOT IN (SELECT _id FROM scantbl)");
            db.execSQL("DELETE FROM musictbl WHERE _id NOT IN (SELECT _id FROM scantbl)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the user's lyric file and cover.
     */
    public void updateMusic(Music m) {
        getWritableDatabase().execSQL("UPDATE musictbl SET lrc_path = ?, cover_path = ? WHERE _id = ?",
                new Object[] { m.getLrcPath(), m.getCoverPath(), m.getId() });
    }

    /**
     * Gives a set's songs (and a playlist itself) the cover. The target is a set (width 1) whose
     * id is in height and whose name is in url.
     */
    public void setCover(ImageResult target, String coverPath) {
        // target.height carries the set id, so categoryColumn tells a category set apart from the
        // rest.
        String column = categoryColumn(target.height);
        if (column != null) {
            // Every song with that key gets the cover, for example all songs whose album equals
            // target.url.
            getWritableDatabase().execSQL("UPDATE musictbl SET cover_path = ? WHERE " + column + " = ?", new Object[] { coverPath, target.url });
        } else {
            // Any other id updates the playlist's row and every song the list holds.
            getWritableDatabase().execSQL("UPDATE settbl SET cover_path = ? WHERE _id = ?", new Object[] { coverPath, target.height });
            getWritableDatabase().execSQL("UPDATE musictbl SET cover_path = ? WHERE _id IN (SELECT music_id FROM setmusictbl WHERE set_id = ?)",
                    new Object[] { coverPath, target.height });
        }
    }

    public boolean isFavourite(int musicId) {
        return count("SELECT count(*) FROM musictbl WHERE _id = ? AND favourite = 1", String.valueOf(musicId)) > 0;
    }

    public void toggleFavourite(int musicId) {
        // 1 - favourite flips 0 to 1 and 1 to 0.
        getWritableDatabase().execSQL("UPDATE musictbl SET favourite = 1 - favourite WHERE _id = ?", new Object[] { musicId });
    }

    /**
     * Records a play; a positive duration is stored too.
     */
    public void recordPlay(int musicId, long playTime, int duration) {
        getWritableDatabase().execSQL("UPDATE musictbl SET last_play_time = ?, play_count = play_count + 1 WHERE _id = ?",
                new Object[] { playTime, musicId });
        // A zero or negative duration leaves the stored one untouched.
        if (duration > 0) {
            getWritableDatabase().execSQL("UPDATE musictbl SET duration = ? WHERE _id = ?", new Object[] { duration, musicId });
        }
    }

    /**
     * Sets the play records of one song, or of every song when musicId is -1.
     */
    public void resetMusicRecords(int playCount, long playTime, int musicId) {
        // With musicId -1 the first test is true for every row; otherwise only the matching _id is
        // changed. For example resetMusicRecords(0, 0, -1) clears all play history.
        getWritableDatabase().execSQL("UPDATE musictbl SET play_count = ?, last_play_time = ? WHERE ? = -1 OR _id = ?",
                new Object[] { playCount, playTime, musicId, musicId });
    }

    public ArrayList<EqualizerPreset> getAllPresets() {
        ArrayList<EqualizerPreset> presets = new ArrayList<EqualizerPreset>();
        Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, band1, band2, band3, band4, band5 FROM presettbl ORDER BY _id", null);
        while (c.moveToNext()) {
            EqualizerPreset p = new EqualizerPreset();
            p.id = c.getInt(0);
            p.name = c.getString(1);
            // Cursor columns 2 to 6 hold band1 to band5.
            for (int band = 0; band < 5; band++) {
                p.setBand(band, c.getInt(band + 2));
            }
            presets.add(p);
        }
        c.close();
        return presets;
    }

    /**
     * Every preset may be renamed; only those after the built-ins may be deleted.
     */
    public ArrayList<EqualizerPreset> getEditablePresets() {
        // The same list as getAllPresets, with the built-ins first by id.
        return getAllPresets();
    }

    public boolean containsName(String name) {
        // Compares with SQL = on text, which in SQLite's default collation is case-sensitive.
        return count("SELECT count(*) FROM presettbl WHERE name = ?", name) > 0;
    }

    public void updatePreset(EqualizerPreset p) {
        // Writes every field by id; a preset whose id has no row changes nothing.
        getWritableDatabase().execSQL("UPDATE presettbl SET name = ?, band1 = ?, band2 = ?, band3 = ?, band4 = ?, band5 = ? WHERE _id = ?",
                new Object[] { p.name, p.band1, p.band2, p.band3, p.band4, p.band5, p.id });
    }

    /**
     * Stores a new preset and gives it its id.
     */
    public void insertPreset(EqualizerPreset p) {
        ContentValues v = new ContentValues();
        v.put("name", p.name);
        for (int band = 0; band < 5; band++) {
            // The column names band1 to band5 are built from the index.
            v.put("band" + (band + 1), p.getBand(band));
        }
        // The new row id becomes the preset's id, so later updatePreset and deletePreset calls
        // reach this row.
        p.id = (int) getWritableDatabase().insert("presettbl", null, v);
    }

    public void deletePreset(EqualizerPreset p) {
        getWritableDatabase().execSQL("DELETE FROM presettbl WHERE _id = ?", new Object[] { p.id });
    }
}
