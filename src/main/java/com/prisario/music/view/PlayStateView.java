/*
 * Animates three bars whose heights cycle while the view is visible, driven by a tick that reposts
 * itself.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * The bouncing bars beside the playing row; hidden on other rows.
 */
public class PlayStateView extends View {
    private final Paint paint = new Paint();
    private int frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick advances one frame and reposts itself, redrawing about every 150 ms.
            frame++;
            invalidate();
            postDelayed(this, 150);
        }
    };

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_theme));
    }

    public void reset() {
        setPlaying(false);
    }

    public void setPlaying(boolean playing) {
        setVisibility(playing ? VISIBLE : GONE);
        // Removing the tick first keeps a single tick loop even when setPlaying(true) is called
        // again.
        removeCallbacks(tick);
        if (playing) {
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so that a detached view no longer keeps reposting.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // The height runs from 0.3 to 1.0 of the view as (frame + 2i) % 5 goes from 0 to 4; at
            // frame 0 the bars are 0.3, 0.65 and 1.0 tall.
            float height = getHeight() * (0.3f + 0.7f * (((frame + i * 2) % 5) / 4f));
            // The width is cut into fifths; the bars fill fifths 0, 2 and 4, with gaps between
            // them.
            canvas.drawRect(bar * (2 * i), getHeight() - height, bar * (2 * i + 1), getHeight(), paint);
        }
    }
}
