/*
 * One lyric store; read may return null when the store has nothing, as LrcSearchReader does.
 */
package com.prisario.music.model.lrc;

import com.prisario.music.entity.Music;

/**
 * One place a song's lyric can come from.
 */
public interface LrcSource {
    LrcLyric read(Music music);

    void save(Music music, LrcLyric lyric);

    void delete(Music music);
}
