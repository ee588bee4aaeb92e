/*
 * Memory-cache lyric source keyed by the song's file path. The cache is static, so every instance
 * shares it; LrcLoader uses it for quick lookups and for eviction, and delete ignores a null song.
 */
package com.prisario.music.model.lrc;

import com.prisario.music.entity.Music;

/**
 * This class provides the implementation for caching parsed lyric.
 */
public final class LrcCacheReader implements LrcSource {

    /**
     * static cache entry
     */
    private static LrcMemoryCache memoryCache = new LrcMemoryCache();

    @Override
    public final LrcLyric read(Music music) {
        return memoryCache.get(music.getPath());
    }

    @Override
    public final void save(Music music, LrcLyric lyric) {
        memoryCache.put(music.getPath(), lyric);
    }

    @Override
    public final void delete(Music music) {
        if (music != null) {
            memoryCache.remove(music.getPath());
        }
    }

}
