/*
 * Finds lyric files on disk and parses them using a detected text encoding. parseFile reads any
 * given path, guessing the charset with a shared cpdetector proxy and falling back to UTF-8. read
 * looks in MusicPaths.lrcDir, first under a name built from the song title and then under one
 * built from the song path, deleting each candidate that yields nothing. save and delete do
 * nothing, so this source is only read from.
 */
package com.prisario.music.model.lrc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

import com.prisario.music.entity.Music;
import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;
import info.monitorenter.cpdetector.io.UnknownCharset;
import info.monitorenter.cpdetector.io.UnsupportedCharset;
import com.prisario.music.util.MusicPaths;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.StreamHelper;

/**
 * This class provides the implementation for finding and parsing lrc file.
 */
public final class LrcFileReader implements LrcSource {

    /**
     * Encoding detector.
     */
    private static final CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();

    /**
     * Synchronized on this reader while the static detector runs. Any failure, including building
     * the URL, ends in the UTF-8 fallback.
     */
    private synchronized String detectCharset(File file) {
        Charset result = null;
        try {
            result = detector.detectCodepage(file.toURI().toURL());
            // When every detector gives up, the proxy reports an unknown charset, which is read as UTF-8.
            return result != null && !(result instanceof UnknownCharset) && !(result instanceof UnsupportedCharset) ? result.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

    /**
     * Parse a lrc file.
     * 
     * @param path the file path.
     * @return the lrc info.
     */
    public final LrcLyric parseFile(String path) {
        // Stays null when the path is null, the file is missing, or reading or parsing throws.
        LrcLyric info = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                String charset = detectCharset(file);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(path);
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
        // e.g. the title "AC/DC" gives lrcDir + "AC_DC.lrc"; a null title becomes "null.lrc"
        // through String.valueOf.
        String localPath = MusicPaths.lrcDir + String.valueOf(music.getTitle()).replace('/', '_') + ".lrc";
        result = parseFile(localPath);
        if (result == null || result.isEmpty()) {
            // A candidate that is missing, unreadable or parses to no lines is deleted before the
            // path-based name is tried.
            FileUtil.deleteFile(new File(localPath));
            localPath = MusicPaths.lrcDir + FileUtil.toFileName(music.getPath()) + ".lrc";
            result = parseFile(localPath);
            if (result == null || result.isEmpty()) {
                FileUtil.deleteFile(new File(localPath));
                return null;
            }
        }
        LogUtil.log("LrcFileReader", "result:" + result);
        return result;
    }

    @Override
    public final void save(Music music, LrcLyric lyric) {

    }

    @Override
    public final void delete(Music music) {

    }

    static {
        // Detectors are registered once at class load. The proxy asks them in the order added, so
        // byte-order-mark detection comes first and plain ASCII last.
        detector.add(UnicodeDetector.getInstance());
        detector.add(JChardetFacade.getInstance());
        detector.add(new ParsingDetector(false));
        detector.add(ASCIIDetector.getInstance());
    }

}
