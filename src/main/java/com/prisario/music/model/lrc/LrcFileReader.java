package com.prisario.music.model.lrc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

import com.prisario.music.entity.Music;
import com.prisario.music.util.MusicPaths;
import com.lb.library.FileHelper;
import com.lb.library.LogHelper;
import com.lb.library.StreamHelper;

/**
 * This class provides the implementation for finding and parsing lrc file.
 */
public final class LrcFileReader implements LrcSource {

    /**
     * Encoding detector.
     */
    private static final b.a.a.a.c_2 detector = b.a.a.a.c_2.a();

    private synchronized String detectCharset(File file) {
        Charset result = null;
        try {
            result = detector.a(file.toURI().toURL());
            return result != null ? result.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

    /**
     * Parse a lrc file.
     * 
     * @param token the file path.
     * @return the lrc info.
     */
    public final LrcLyric parseFile(String token) {
        LrcLyric info = null;
        if (token != null) {
            File file = new File(token);
            if (file.exists()) {
                String charset = detectCharset(file);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(token);
                    info = LrcParser.parse(StreamHelper.readBytes(fis), charset);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamHelper.closeQuietly(fis);
                }
            }
        }
        return info;
    }

    @Override
    public final LrcLyric read(Music music) {
        LrcLyric result = null;
        String localPath = MusicPaths.lrcDir + music.getTitle() + ".lrc";
        result = parseFile(localPath);
        if (result == null || result.isEmpty()) {
            FileHelper.deleteFile(new File(localPath));
            localPath = MusicPaths.lrcDir + FileHelper.toFileName(music.getPath()) + ".lrc";
            result = parseFile(localPath);
            if (result == null || result.isEmpty()) {
                FileHelper.deleteFile(new File(localPath));
                return null;
            }
        }
        LogHelper.log("LrcFileReaderImpl", "result:" + result);
        return result;
    }

    @Override
    public final void save(Music music, LrcLyric lyric) {

    }

    @Override
    public final void delete(Music music) {

    }

    static {
        detector.a(b.a.a.a.g.a());
        detector.a(b.a.a.a.e.a());
        detector.a(new b.a.a.a.f((byte) 0));
        detector.a(b.a.a.a.a_2.a());
    }

}
