/*
 * A read-only lyric source. It scans the audio file's folder and parses the first matching file
 * through the shared file reader; save and delete do nothing.
 */
package com.prisario.music.model.lrc;

import com.prisario.music.entity.Music;

import java.io.File;

/**
 * Looks for a .lrc file beside the audio file, named like the file or like the title, in any
 * case.
 */
public final class LrcSearchReader implements LrcSource {

    @Override
    public final LrcLyric read(Music music) {
        if (music.getPath() == null) {
            return null;
        }
        File audio = new File(music.getPath());
        // Drops only the last extension: song.mp3 becomes song, and a.b.mp3 becomes a.b.
        String base = audio.getName().replaceFirst("\\.[^.]*$", "");
        File[] files = audio.getParentFile() == null ? null : audio.getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The first match in listing order wins, and listFiles gives no fixed order.
                if (name.equalsIgnoreCase(base + ".lrc") || name.equalsIgnoreCase(music.getTitle() + ".lrc")) {
                    // Relies on LrcLoader.fileReader being an LrcFileReader, because it is cast to
                    // one here.
                    return ((LrcFileReader) LrcLoader.fileReader).parseFile(file.getAbsolutePath());
                }
            }
        }
        return null;
    }

    @Override
    public final void save(Music music, LrcLyric lyric) {
    }

    @Override
    public final void delete(Music music) {
    }
}
