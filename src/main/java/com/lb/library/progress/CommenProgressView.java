/*
 * Draws an endlessly spinning ring whose stroke fades along a sweep gradient from transparent to
 * white. A runnable that reposts itself advances the rotation angle and redraws. Attaching to a
 * window starts the loop and detaching stops it. A size change rebuilds the gradient around the
 * new center and restarts the loop.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

public class CommenProgressView extends View {
    /**
     * Rotation in degrees, raised by 15 on each 30 ms tick (about 500 degrees per second); only
     * its value modulo 360 shows on screen.
     */
    int angle;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepGradient shader;

    public CommenProgressView(Context context) {
        this(context, null);
    }

    public CommenProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommenProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 4));
    }

    private Runnable spinner = new Runnable() {

        @Override
        public void run() {
            angle += 15;
            invalidate();
            postDelayed(this, 30);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(spinner);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spinner);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        // Subtracting the stroke width keeps the whole stroke inside the view. For example, a 168
        // px square with a 12 px stroke gives radius 78, so the outer edge reaches exactly 84.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shader = new SweepGradient(w / 2, h / 2, 0, 0xffffffff);
        paint.setShader(shader);
        // Removing first keeps a single spinner loop running, so a resize does not double the spin
        // speed.
        removeCallbacks(spinner);
        post(spinner);
    }
}
