/*
 * Stand-in for Android's media provider (the host's, authority "media"), registered by the start
 * example and by tests, never by the app. It answers the app's audio queries, album-art opens and
 * deletes from the real MP3 files under one folder, reading their ID3 tags with mp3agic.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = { "_id", "_data", "title", "artist", "album", "album_id", "genre", "duration", "date_added",
            "year", "is_music" };
    private File folder;

    public static MediaStoreProvider register(File folder) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.folder = folder;
        return provider;
    }

    /**
     * Ids stay the same for the same path or album name.
     */
    static int idOf(String key) {
        // Ids are a hash of the path or album name rather than database row ids as in Android's
        // media provider, so they stay the same for the same key.
        return (key.hashCode() & 0x7fffffff) % 1000000 + 1;
    }

    public static List<File> audioFiles(File dir) {
        List<File> out = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    out.addAll(audioFiles(f));
                } else if (f.getName().toLowerCase().endsWith(".mp3")) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static String orUnknown(String value) {
        return value == null || value.isEmpty() ? "<unknown>" : value;
    }

    private Object[] row(File file) throws Exception {
        Mp3File mp3 = new Mp3File(file.getAbsolutePath());
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        String title = tag != null && tag.getTitle() != null ? tag.getTitle() : file.getName().replaceFirst("\\.[^.]*$", "");
        String album = orUnknown(tag == null ? null : tag.getAlbum());
        String year = tag == null || tag.getYear() == null ? "0" : tag.getYear().replaceAll("\\D", "");
        return new Object[] { idOf(file.getAbsolutePath()), file.getAbsolutePath(), title, orUnknown(tag == null ? null : tag.getArtist()), album,
                idOf(album), orUnknown(tag == null ? null : tag.getGenreDescription()), mp3.getLengthInMilliseconds(), file.lastModified() / 1000,
                year.isEmpty() ? 0 : Integer.parseInt(year), 1 };
    }

    /**
     * Every audio row, or those whose _data equals the one argument when the selection names it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : audioFiles(folder)) {
            // Only a selection that mentions _data is honoured, matched against args[0]. Any other
            // selection, and the sort order, are ignored, unlike Android's provider, which applies
            // them as SQL.
            if (selection != null && selection.contains("_data") && !file.getAbsolutePath().equals(args[0])) {
                continue;
            }
            try {
                Object[] all = row(file);
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = all[Arrays.asList(COLUMNS).indexOf(columns[i])];
                }
                cursor.addRow(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * content://media/external/audio/albumart/ID: the embedded picture of a song of that album.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int albumId = Integer.parseInt(uri.getLastPathSegment());
        for (File file : audioFiles(folder)) {
            try {
                Mp3File mp3 = new Mp3File(file.getAbsolutePath());
                ID3v2 tag = mp3.getId3v2Tag();
                if (tag != null && tag.getAlbumImage() != null && idOf(orUnknown(tag.getAlbum())) == albumId) {
                    File art = File.createTempFile("albumart", ".img");
                    FileOutputStream out = new FileOutputStream(art);
                    out.write(tag.getAlbumImage());
                    out.close();
                    return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * Rows are the files, so deleting the row of _data deletes that file.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The URI and selection are ignored and args[0] is taken as the file path, whereas
        // Android's provider applies the selection to its table.
        File file = new File(args[0]);
        return audioFiles(folder).contains(file) && file.delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, whereas Android's media provider reports a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts and updates throw here, while Android's media provider accepts them.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update");
    }
}
