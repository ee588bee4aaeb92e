/*
 * Bar visualizer fed by a WaveformSource. onWaveformCapture stores the absolute value of each byte
 * into one slot per bar under a lock. onDraw copies those values, scales them to the view height,
 * and drops a peak dot per bar under gravity until it rests on the bar top. It then draws the bars
 * flipped so they grow up from the bottom. barSize comes from the width in onSizeChanged, and
 * RefreshTask is posted on attach and removed on detach.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

import java.util.Arrays;

public class VisualizerView extends View implements WaveformListener {
	/**
	 * Guards magnitudes, which the capture callback replaces while onDraw reads it.
	 */
	private final Object lock = new Object();
	private int[] magnitudes;

	private WaveformSource engine;

	private int[] barHeights;
	private int[] velocities;
	private int barWidth;
	/**
	 * Number of bars; each bar and the gap after it take barWidth each.
	 */
	private int barSize;
	/**
	 * Per-frame acceleration applied to falling peaks.
	 */
	private int gravity;
	private Runnable refreshTask;

	private Paint paint;

    private int[] getMagnitudes() {
        synchronized (lock) {
            return magnitudes;
        }
    }

    public final void setEngine(final WaveformSource engine) {
		this.engine = engine;
		// Registers this view to receive captures.
		engine.setWaveformListener(this);
	}

	public VisualizerView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		barWidth = 5;
		gravity = 1;
		refreshTask = new RefreshTask(this);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x80ffffff);
		paint.setStyle(Paint.Style.FILL);
		barWidth = DensityUtil.dp2px(context, 5f);
		paint.setStrokeWidth(barWidth);
	}

	@Override
	public final void onWaveformCapture(final byte[] data) {
		synchronized (this.lock) {
			if (data == null) {
				magnitudes = null;
			} else {
				// A fresh array on each capture keeps onDraw's reference unchanged. Slots beyond
				// data's length stay 0, and abs of byte -128 gives 128, so values lie in 0..128.
				magnitudes = new int[barSize];

				int i;
				final int length = data.length;
				for (i = 0; i < barSize; i++) {
					if (i < length) {
						magnitudes[i] = Math.abs(data[i]);
					}
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(refreshTask);
		postDelayed(refreshTask, 0L);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(refreshTask);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] array;
		int[] magnitudes = getMagnitudes();
		if (magnitudes != null && barSize > 0) {
			// The copy keeps scaling from altering the shared array; it is zero-padded if the
			// capture used an older barSize.
			array = Arrays.copyOf(magnitudes, barSize);
		} else {
			array = null;
		}
		if (!(array == null || engine == null || barHeights == null)) {
			// Integer pixels per magnitude step, e.g. height 300 and barWidth 10 give 280 / 128 =
			// 2; anything under 1 becomes 1.
			final int scale = (this.getHeight() - this.barWidth * 2) / 128;
			final int factor = (scale > 0) ? scale : 1;
			for (int length = array.length, i = 0; i < length; ++i) {
				array[i] *= factor;
			}
			for (int length = array.length, j = 0; j < length; ++j) {
				final int velocity = velocities[j];
				// The fall distance is gravity·v²/2 in integer math, with v rising by 1 each
				// frame: v = 1, 2, 3 drops 0, 2 and 4.
				barHeights[j] -= this.gravity * velocity * velocity / 2;
				velocities[j] = velocity + 1;
				// A peak never goes below the bar top plus barWidth; on reaching it, it rests
				// there and its speed resets.
				if (barHeights[j] <= array[j] + this.barWidth) {
					this.barHeights[j] = array[j] + this.barWidth;
					this.velocities[j] = 0;
				}
			}
		} else {
			array = null;
		}
		if (this.engine != null && this.engine.isEnabled() && array != null) {
			// After the 180° turn around the center, y=0 is the bottom, so lines from 0 to the
			// magnitude grow upward.
			canvas.rotate(180.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
			// Centers the bars, whose total width is (2·barSize − 1)·barWidth. For example, w=100
			// and barWidth 10 give 5 bars spanning 90, so x starts at 5.
			float x = (this.getWidth() - (this.barSize * 2 - 1) * this.barWidth) / 2.0f;
			for (int k = 0; k < this.barSize; ++k) {
				canvas.drawPoint(x, (float) this.barHeights[k], this.paint);
				canvas.drawLine(x, (float) array[k], x, 0.0f, this.paint);
				x += this.barWidth * 2;
			}
			canvas.rotate(-180.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the bar count and reallocates peaks and speeds, which resets them to 0.
		this.barSize = w / (this.barWidth * 2);
		this.barHeights = new int[this.barSize];
		this.velocities = new int[this.barSize];
	}
}
