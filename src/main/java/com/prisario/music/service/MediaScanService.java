/*
 * Queries the media store for audio flagged as music, builds one Music object per row, and gives
 * the full list to the playlist manager. It then tells the play service that the library changed.
 * onStartCommand starts at most one worker thread, and the static flags and found count let a
 * screen poll progress. stopScan makes the loop end early without saving anything. finished stays
 * true after a scan, so resetScan must be called before another scan can start.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.FavouriteManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from the media store into the library on a worker thread. The scan
 * state is static so the scan screen can follow it.
 */
public class MediaScanService extends Service {
    /**
     * Volatile because the worker thread writes these fields and other threads read them.
     */
    private static volatile boolean running;
    private static volatile boolean cancelled;
    private static volatile boolean finished;
    private static volatile int found;

    public static void resetScan() {
        running = false;
        cancelled = false;
        finished = false;
        found = 0;
    }

    public static void stopScan(Context context) {
        // Set before stopping the service because the worker thread keeps running after
        // stopService and checks this flag on each row.
        cancelled = true;
        context.stopService(new Intent(context, MediaScanService.class));
    }

    public static boolean isFinished() {
        return finished;
    }

    public static int getFound() {
        return found;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start is blocked while a scan runs, and after one ends until resetScan clears
        // finished.
        if (!running && !finished) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            }, "MediaScan").start();
        }
        return START_NOT_STICKY;
    }

    private void scan() {
        List<Music> songs = new ArrayList<Music>();
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.YEAR },
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        // Cancellation is checked after each move, so a stop leaves the rows read so far unsaved.
        while (c != null && c.moveToNext() && !cancelled) {
            Music m = new Music(c.getInt(0));
            m.setPath(c.getString(1));
            // String.valueOf turns a null column into the text "null" rather than a null field.
            m.setTitle(String.valueOf(c.getString(2)));
            m.setArtist(String.valueOf(c.getString(3)));
            m.setAlbum(String.valueOf(c.getString(4)));
            m.setAlbumId(c.getInt(5));
            m.setGenre(String.valueOf(c.getString(6)));
            // The folder is the parent directory of the file path, so a/b/song.mp3 gives a/b.
            m.setFolderPath(new File(m.getPath()).getParent());
            m.setDuration(c.getInt(7));
            m.setDate(c.getLong(8));
            m.setYear(c.getInt(9));
            songs.add(m);
            // Updated after every row so a polling screen sees the count grow.
            found = songs.size();
        }
        if (c != null) {
            c.close();
        }
        if (!cancelled) {
            FavouriteManager.getInstance().saveScannedMusics(songs);
            MusicPlayService.notifyMusicChanged(this);
        }
        // Set even after a cancel, so a screen that is waiting sees the end either way.
        finished = true;
        running = false;
        stopSelf();
    }
}
