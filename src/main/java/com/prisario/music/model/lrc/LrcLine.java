/*
 * One timed lyric line: its start time in milliseconds and its text, which starts out empty rather
 * than null.
 */
package com.prisario.music.model.lrc;

public final class LrcLine {

    /* 歌词的时间 */
    private long time = 0;

    /* 歌词的内容 */
    private String text = "";

    /**
     * @return the time
     */
    public final double getTime() {
        return time;
    }

    /**
     * Parse the time from a "mm:ss.xx" string into milliseconds.
     */
    public final void parseTime(String timeString) {
        // Splits on ':' or '.', so "01:02.50" gives 1, 2 and 50. The third field counts as
        // hundredths: 50*10 + 2*1000 + 1*60000 = 62500 ms. Fewer than three fields or non-digits
        // throw, leaving the time unchanged.
        String[] minSecMsec = timeString.split(":|\\.");
        int minute = Integer.parseInt(minSecMsec[0]);
        int second = Integer.parseInt(minSecMsec[1]);
        int mSecond = Integer.parseInt(minSecMsec[2]);
        mSecond = mSecond * 10 + 1000 * second + 60 * 1000 * minute;
        time = mSecond;
    }

    /**
     * @return the lyric
     */
    public final String getText() {
        return text;
    }

    /**
     * @param lyric the lyric to set
     */
    public final void setText(String lyric) {
        this.text = lyric;
    }

    @Override
    public final String toString() {
        return "LrcLine [time=" + time + ", lyric=" + text + "]";
    }

}
