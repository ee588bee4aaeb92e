/*
 * Draws a vertical level bar and turns touches into a 0..1 value, reporting both code and touch
 * changes to one ProgressChangeListener. A touch down opens a tracking span that up or cancel
 * closes, and every down or move in between sets the value and redraws.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * A vertical bar filled from the bottom; dragging on it sets the progress.
 */
public class ColorProgressBar extends View {
    private final Paint paint = new Paint();
    private float progress;
    private ProgressChangeListener listener;

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // The value is clamped and reported with fromUser false, so listeners hear changes made
        // from code too.
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (listener != null) {
            listener.onProgressChanged(this, false, this.progress);
        }
        invalidate();
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTrackingChanged(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The top is 1 and the bottom 0: with a height of 200, a touch at y 50 gives 1 - 0.25
            // = 0.75, and touches outside the view clamp to 0 or 1.
            progress = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
            if (listener != null) {
                listener.onProgressChanged(this, true, progress);
            }
            invalidate();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onTrackingChanged(false);
        }
        // Returning true keeps the rest of the gesture, its move and up events, coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xff424242);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.color_theme));
        // The filled part starts at height * (1 - progress) and runs to the bottom.
        canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), paint);
    }
}
