/*
 * Turns raw lyric bytes into an LrcLyric. The bytes are decoded with the given charset, or with
 * UTF-8 when that charset is unknown, and a leading BOM is dropped. Each text line yields one
 * LrcLine per time tag. All lines are sorted by time at the end, because one line with several
 * tags adds entries out of order.
 */
package com.prisario.music.model.lrc;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses lrc text: each [m:ss.xx] tag starts a line at that time, metadata tags are skipped, and
 * an untagged line continues the line before it.
 */
public final class LrcParser {
    /**
     * Minutes, seconds and an optional fraction after a dot or a colon, for example 01:02.5 or
     * 1:02:345.
     */
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+)(?:[.:](\\d+))?");

    private LrcParser() {
    }

    public static LrcLyric parse(byte[] data, String charset) {
        String text;
        try {
            text = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            text = new String(data, java.nio.charset.Charset.forName("UTF-8"));
        }
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        LrcLyric lyric = new LrcLyric();
        for (String line : text.split("\r\n|\r|\n")) {
            // An ID3 lyric frame starts with its language and a descriptor ending in NUL.
            String rest = line.substring(line.lastIndexOf('\0') + 1).trim();
            List<String> times = new ArrayList<String>();
            boolean tagged = false;
            // Reads the leading tags one by one. A tag that is not a time, such as a metadata tag,
            // still marks the line as tagged, so its text is neither added nor appended.
            while (rest.startsWith("[") && rest.indexOf(']') > 0) {
                tagged = true;
                Matcher m = TIME.matcher(rest.substring(1, rest.indexOf(']')));
                if (m.matches()) {
                    // LrcLine reads mm:ss.xx, so the fraction is cut or padded to two digits.
                    String fraction = (m.group(3) == null ? "" : m.group(3)) + "00";
                    // Example: [01:02.5] gives 01:02.50, [01:02] gives 01:02.00 and [01:02.345]
                    // gives 01:02.34.
                    times.add(m.group(1) + ":" + m.group(2) + "." + fraction.substring(0, 2));
                }
                rest = rest.substring(rest.indexOf(']') + 1);
            }
            // A line with several time tags, such as [00:10.00][01:20.00]Hi, yields one LrcLine
            // per tag, all with the same text.
            for (String time : times) {
                LrcLine lrcLine = new LrcLine();
                lrcLine.parseTime(time);
                lrcLine.setText(rest.trim());
                lyric.add(lrcLine);
            }
            // Untagged text is added to the previous line instead of being dropped.
            if (!tagged && rest.length() > 0) {
                lyric.appendText(rest);
            }
        }
        lyric.sortByTime();
        return lyric;
    }
}
