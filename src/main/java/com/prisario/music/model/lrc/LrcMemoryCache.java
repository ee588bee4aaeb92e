/*
 * An LruCache keyed by path, with each entry sized by LrcLyric.getByteSize. get, put and remove
 * ignore a null path, and put also ignores a null lyric.
 */
package com.prisario.music.model.lrc;

import android.util.LruCache;

/**
 * Parsed lyrics by song path, about 1 MB in all. A null path is never cached.
 */
final class LrcMemoryCache {
    private final LruCache<String, LrcLyric> cache = new LruCache<String, LrcLyric>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, LrcLyric value) {
            // At least 1, so an empty lyric still counts against the limit.
            return Math.max(1, value.getByteSize());
        }
    };

    LrcLyric get(String path) {
        return path == null ? null : cache.get(path);
    }

    void put(String path, LrcLyric lyric) {
        if (path != null && lyric != null) {
            cache.put(path, lyric);
        }
    }

    void remove(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }
}
