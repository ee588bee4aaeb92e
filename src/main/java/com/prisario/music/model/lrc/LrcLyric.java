/*
 * Holds the parsed lines of one lyric and answers which line is current for a playback time. Lines
 * stay in insertion order until sortByTime orders them by start time, which indexAt relies on.
 * wrapLines rewrites over-wide texts with line breaks for a given width and sets the public
 * wrapped flag. byteSize estimates memory at two bytes per character, summed as lines are added.
 */
package com.prisario.music.model.lrc;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This is the model entity of lyric, which contains a list of LrcLines.
 */
public final class LrcLyric {

    private List lines = new ArrayList();
    public boolean wrapped = false;
    private int byteSize;

    /**
     * Get the line index of the given time.
     * @return the line index.
     */
    public final int indexAt(long time) {
        // Scans from the start and returns the last line whose time is not after the given time.
        // E.g. with lines at 0, 5000 and 9000 ms, 6000 gives 1 and -1 gives -1, meaning before the
        // first line.
        int idx = -1;
        for (int i = 0; i < lines.size(); i ++) {
            if (((LrcLine) lines.get(i)).getTime() > time) {
                break;
            }
            idx = i;
        }
        return idx;
    }

    /**
     * Get the line text of the given line index.
     * @return the text of the line. If the index is out of the range, simply
     *         return empty string.
     */
    public final String textAt(int idx) {
        // Any failure, including the -1 from indexAt, returns an empty string instead of throwing.
        try {
            return ((LrcLine) lines.get(idx)).getText();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wrap the lines due to screen width.
     */
    public final void wrapLines(Paint paint, int screenWidth) {
        for (Iterator itr = lines.iterator(); itr.hasNext();) {
            LrcLine line = (LrcLine) itr.next();
            String text = line.getText();
            float len = paint.measureText(text);
            if (len > screenWidth) {
                // Grows a substring one character at a time. Once it is wider than the screen, all
                // but its last character become a line, and the next line starts at that
                // character.
                int start = 0, end = 1;
                String result = "";
                while (end <= text.length()) {
                    String s = text.substring(start, end);
                    len = paint.measureText(s);
                    if (len > screenWidth) {
                        result += text.substring(start, end - 1) + "\n";
                        start = end - 1;
                    }
                    ++end;
                }
                // The text after the last break fits the width, so it is appended as it is.
                result += text.substring(start);
                line.setText(result);
            }
        }
        wrapped = true;
    }

    public final void add(LrcLine line) {
        lines.add(line);
        if (line.getText() != null)
            byteSize += line.getText().length() * 2;
    }

    public final void appendText(String text) {
        // Continuation text joins the most recent line with a space; with no lines yet, it is
        // dropped.
        if (!lines.isEmpty()) {
            LrcLine lastLine = (LrcLine) lines.get(lines.size() - 1);
            lastLine.setText(lastLine.getText() + " " + text);
        }
    }

    public final boolean isEmpty() {
        return size() == 0;
    }

    public final int size() {
        return lines.size();
    }

    public final void sortByTime() {
        Collections.sort(lines, new LrcTimeComparator(this));
    }

    public final int getByteSize() {
        return byteSize;
    }

}
