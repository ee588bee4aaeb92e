/*
 * Entry point for lyric loading, holding the shared sources that LrcLoadTask reads. loadLrc
 * answers from the memory cache on the calling thread when it can and otherwise queues a
 * background load. A single-thread pool runs these loads one at a time, in submission order.
 */
package com.prisario.music.model.lrc;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class provides some methods for loading lyric.
 */
public final class LrcLoader {

    /**
     * lrc reader sources
     */
    static final LrcSource cacheReader = new LrcCacheReader();
    static final LrcSource fileReader = new LrcFileReader();
    static final LrcSource mp3Reader = new LrcMp3Reader();
    static final LrcSource searchReader = new LrcSearchReader();

    /**
     * Executor for loading lyric asynchronously.
     */
    private static final Executor executor = Executors.newFixedThreadPool(1);

    /**
     * Save the given lyric url to the music.
     */
    public static void saveCustomLrc(Context context, Music music, String url) {
        // Stores the URL and persists the song. It then evicts the cached lyric, so the next load
        // reaches LrcLoadTask and reads the new path instead of the old cached result.
        music.setLrcPath(url);
        FavouriteManager.getInstance().updateMusic(music);
        cacheReader.delete(music);
        MusicPlayService.sendMusicAction(context, "opraton_action_change_lrc", music);
    }

    /**
     * Load lyric for the given music into the view, from the cache or
     * asynchronously from the other sources.
     */
    public static void loadLrc(Music music, LrcView view) {
        // A null song clears the view and starts no load.
        if (music == null) {
            if (view != null) {
                view.setLyric(null);
            }
            return;
        }

        LrcLoadRequest request = new LrcLoadRequest(view, music);
        request.prepare();
        LrcLyric result = cacheReader.read(music);
        if (result != null && !result.isEmpty()) {
            request.setResult(result);
        } else {
            // Async load lyric.
            request.markLoading();
            executor.execute(new LrcLoadTask(request));
        }
    }
}
