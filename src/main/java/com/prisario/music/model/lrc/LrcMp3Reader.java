/*
 * Reads lyrics embedded in an audio file's ID3v2 tag. readId3Lyrics skips the 10-byte header,
 * walks the tag frame by frame and returns the body of the first USLT or SYLT frame. read treats
 * the body's first byte as an index into ENCODINGS and parses the rest. save copies the same bytes
 * into a .lrc file named after the song title in MusicPaths.lrcDir. Any read failure yields null,
 * and delete does nothing.
 */
package com.prisario.music.model.lrc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.prisario.music.entity.Music;
import com.prisario.music.util.MusicPaths;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.StreamHelper;

/**
 * This class provides the implementation for finding and parsing id3 tag in
 * mp3 file.
 */
public final class LrcMp3Reader implements LrcSource {

    /**
     * Encodings for lyric.
     */
    private static final String[] ENCODINGS = new String[] {
            "GBK", "UTF-16", "UTF-16BE", "UTF-8"
    };

    /**
     * Get the ID3 lyrics frame (USLT or SYLT) from the given file.
     */
    private static byte[] readId3Lyrics(String path) {
        InputStream is = null;
        byte[] result = null;

        try {
            // skip heading
            int tagSize = 0;
            File file = new File(path);
            is = new FileInputStream(file);
            byte[] header = new byte[10];
            is.read(header);
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                // The size is stored as four bytes of seven bits each; e.g. bytes 0, 0, 2, 1 give
                // 2*128 + 1 = 257. Without the "ID3" marker the size stays 0 and nothing is read.
                tagSize = (header[6] & 0x7f) * 0x200000 + (header[7] & 0x7f) * 0x4000 + (header[8] & 0x7f) * 0x80
                        + (header[9] & 0x7f);
            }

            // read the tag frame by frame
            if (tagSize > 0) {
                // Clamped to the bytes after the 10-byte header, so the buffer never exceeds what
                // the file holds; a file shorter than the header gives 0.
                tagSize = (int) Math.min(tagSize, Math.max(0L, file.length() - 10));
                byte[] tag = new byte[tagSize];
                is.read(tag);

                int idx = 0;
                // Each frame is read as a four-byte ID, a four-byte big-endian size and two flag
                // bytes, followed by size bytes of body.
                while (idx < tag.length - 4) {
                    boolean lrc = (tag[idx] == 'U' && tag[idx + 1] == 'S' && tag[idx + 2] == 'L' && tag[idx + 3] == 'T')
                            || (tag[idx] == 'S' && tag[idx + 1] == 'Y' && tag[idx + 2] == 'L' && tag[idx + 3] == 'T');
                    idx = idx + 4;
                    if (idx + 4 > tag.length) {
                        break;
                    }
                    int size = (tag[idx] & 0xff) << 24 | (tag[idx + 1] & 0xff) << 16 | (tag[idx + 2] & 0xff) << 8 | (tag[idx + 3] & 0xff);
                    if (size > 0) {
                        // Skips the size and the two flag bytes to reach the body. A body that
                        // would run past the tag ends the scan.
                        idx += 6;
                        if (idx > tag.length || size > tag.length - idx) {
                            break;
                        }
                        if (lrc) {
                            byte[] lyric = new byte[size];
                            System.arraycopy(tag, idx, lyric, 0, size);
                            result = lyric;
                            break;
                        } else {
                            idx += size;
                        }
                    } else {
                        // A zero or negative size ends the scan, so zero-filled bytes after the
                        // last frame are not walked.
                        break;
                    }
                }
            } else {
                LogUtil.log("LrcMp3Reader", "Read ID3 failed");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamHelper.closeQuietly(is);
        }
        return result;
    }

    @Override
    public final LrcLyric read(Music music) {
        byte[] lyric = readId3Lyrics(music.getPath());
        if (lyric != null && lyric.length > 1) {
            byte encoding = lyric[0];
            // A first byte outside 0..3 is not taken as an encoding index, so the whole frame,
            // that byte included, is parsed as UTF-8.
            if (encoding < 0 || encoding > 3) {
                return LrcParser.parse(lyric, ENCODINGS[3]);
            }
            // e.g. a first byte of 1 drops that byte and parses the rest as "UTF-16".
            byte[] text = new byte[lyric.length - 1];
            System.arraycopy(lyric, 1, text, 0, text.length);
            return LrcParser.parse(text, ENCODINGS[encoding]);
        } else {
            return null;
        }
    }

    @Override
    public final void save(Music music, LrcLyric lyric) {
        byte[] data = readId3Lyrics(music.getPath());
        if (data != null && data.length > 1) {
            InputStream is = null;
            OutputStream os = null;
            String lrcPath = MusicPaths.lrcDir + String.valueOf(music.getTitle()).replace('/', '_') + ".lrc";
            try {
                // Skips the first byte only when it is a valid index, as read does; the bytes are
                // then written with no conversion.
                if (data[0] >= 0 && data[0] <= 3) {
                    is = new ByteArrayInputStream(data, 1, data.length);
                } else {
                    is = new ByteArrayInputStream(data);
                }
                FileUtil.createFile(lrcPath, true);
                os = new FileOutputStream(lrcPath);
                StreamHelper.copy(is, os, null);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the file just created is deleted, so a partly written file is not
                // left for LrcFileReader to find.
                FileUtil.deleteFile(new File(lrcPath));
            } finally {
                StreamHelper.closeQuietly(is);
                StreamHelper.closeQuietly(os);
            }
        }
    }

    @Override
    public final void delete(Music music) {

    }

}
