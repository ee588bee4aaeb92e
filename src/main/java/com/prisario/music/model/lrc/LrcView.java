/*
 * Draws a window of up to eleven lyric entries around the current one. setLyric and setTime pick
 * the current index through LrcLyric.indexAt. onDraw wraps the lyric to the view width once, then
 * places entries one and a half text heights apart. While loading with no lyric nothing is drawn;
 * setLyric ends the loading state.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;

/**
 * Shows the lyric line of the current time in the accent colour, with its neighbours above and
 * below. The shown line is also the view's content description.
 */
public class LrcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LrcLyric lyric;
    /**
     * -1 when there is no lyric to show.
     */
    private int index = -1;
    /**
     * The last time given, kept so that a lyric arriving later starts at the right line.
     */
    private int time;
    private boolean loading;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtil.sp2px(context, 16));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xffbdbdbd);
        currentPaint.set(paint);
        currentPaint.setColor(getResources().getColor(R.color.color_theme));
        updateDescription();
    }

    /**
     * null shows the no-lyric text. A lyric shows its line for the last time given.
     */
    public void setLyric(LrcLyric lyric) {
        this.lyric = lyric;
        loading = false;
        index = lyric == null ? -1 : lyric.indexAt(time);
        updateDescription();
        invalidate();
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public void setTime(int millis) {
        time = millis;
        int idx = lyric == null ? -1 : lyric.indexAt(millis);
        // Redraws only when the line changes, so it can be called on every progress tick.
        if (idx != index) {
            index = idx;
            updateDescription();
            invalidate();
        }
    }

    /**
     * One line's height, from the text size alone, so it is known before layout.
     */
    public int getTextHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private void updateDescription() {
        setContentDescription(lyric == null || lyric.isEmpty() ? getContext().getString(R.string.no_lyric) : lyric.textAt(index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the text vertically; ascent is negative, so this moves the
        // baseline below the middle.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        if (lyric == null || lyric.isEmpty()) {
            if (!loading) {
                canvas.drawText(getContext().getString(R.string.no_lyric), x, y, paint);
            }
            return;
        }
        // Wrapping waits until the view has a width, and is done once per lyric.
        if (!lyric.wrapped && getWidth() > 0) {
            lyric.wrapLines(paint, getWidth());
        }
        // Integer maths: a text height of 22 px gives 33 px per entry.
        int lineHeight = getTextHeight() * 3 / 2;
        // Draws from five entries before the current one to five after it. With index -1, entries
        // 0 to 4 are drawn at and below the centre and none is highlighted.
        for (int i = Math.max(0, index - 5); i <= index + 5 && i < lyric.size(); i++) {
            String[] parts = lyric.textAt(i).split("\n");
            // The current entry sits on the centre baseline; each extra part of a wrapped entry
            // goes one text height lower.
            float top = y + (i - Math.max(index, 0)) * lineHeight;
            for (String part : parts) {
                canvas.drawText(part, x, top, i == index ? currentPaint : paint);
                top += getTextHeight();
            }
        }
    }
}
