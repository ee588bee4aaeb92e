package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.DensityUtil;

/**
 * Draws an equalizer response: five evenly spaced band points joined by smooth curves over a grid.
 * X positions come from the width in onSizeChanged, so curves built before the first size pass use
 * zero X values.
 */
public class EqualizerCurveView extends View {
	/**
	 * Paint object used when drawing on the canvas.
	 */
	private Paint paint;
	/**
	 * Height of the view.
	 */
	private int height;
	/**
	 * {@link EqualizerPreset} to draw the curve for.
	 */
	private EqualizerPreset preset;
	/**
	 * Array with X axis points. This are calculated from the view's width.
	 */
	private float[] pointX = new float[5];
	/**
	 * Array where the Y axis points are stored.
	 */
	private float[] pointY = new float[5];
	/**
	 * Background color.
	 */
	private int backgroundColor = 0xFF000000;
	/**
	 * The color to draw the grid in.
	 */
	private int gridColor = 0xFF333333;

	/**
	 * Color to draw the curve in.
	 */
	private int axisColor = 0xFF999999;
	/**
	 * Width of the strokes in the grid.
	 */
	private int gridStrokeWidth = 1;
	/**
	 * Width of the curve stroke.
	 */
	private int curveStrokeWidth = 2;
	/**
	 * The {@link Path} object for the curve.
	 */
	private Path curvePath = new Path();
	private RectF bounds = new RectF();

	public EqualizerCurveView(Context context) {
		super(context);
		init();
	}

	public EqualizerCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EqualizerCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EqualizerCurveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Get the Y value for a value in the range from <i>-height</i> to <i>height</i>.
	 *
	 * @param dB The value.
	 * @param height The maximum value of the range; 0 gives the vertical center.
	 * @return
	 *         <ul>
	 *         <li>The Y axis value</li>
	 *         </ul>
	 */
	private float yForValue(int dB, float height) {
		// A zero range would divide by zero, so it maps to the vertical center of the view.
		if (height == 0) {
			return this.height / 2;
		}
		float top = getPaddingTop();
		float bottom = getPaddingBottom();

		float drawHeight = this.height - top - bottom;
		// +height maps to the top padding edge, -height to the bottom padding edge, 0 to the
		// middle. Example: view 200, paddings 10, drawHeight 180, dB 6, range 12 gives 10 + 180 -
		// 180 * 1.5 / 2 = 55.
		return top + drawHeight - drawHeight * (1 + (float) dB / height) / 2F;

	}

	/**
	 * Initialize the view.
	 */
	private void init() {
		curveStrokeWidth = DensityUtil.dp2px(getContext(), 1f);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);

	}

	/**
	 * Set the {@link EqualizerPreset}
	 *
	 * @param preset The {@link EqualizerPreset} to draw the curve for.
	 */
	public final void setPreset(EqualizerPreset preset, int maxDb) {
		// A null current preset always rebuilds the path. An equal preset skips the rebuild and
		// the redraw.
		if (this.preset == null || !this.preset.equals(preset)) {
			this.preset = preset;
			this.curvePath.reset();

			if (preset == null) {
				// With no preset the path is a flat line at the vertical center. This branch does
				// not call invalidate.
				curvePath.moveTo(pointX[0], height / 2);
				curvePath.lineTo(pointX[1], height / 2);
				curvePath.lineTo(pointX[2], height / 2);
				curvePath.lineTo(pointX[3], height / 2);
				curvePath.lineTo(pointX[4], height / 2);
			} else {
				pointY[0] = yForValue(preset.band1, maxDb);
				pointY[1] = yForValue(preset.band2, maxDb);
				pointY[2] = yForValue(preset.band3, maxDb);
				pointY[3] = yForValue(preset.band4, maxDb);
				pointY[4] = yForValue(preset.band5, maxDb);

				curvePath.moveTo(pointX[0], pointY[0]);
				for (int i = 1; i < pointY.length; i++) {
					// Control points lie at 1/4 and 3/4 of each gap and share the end points' Y
					// values. The curve is flat at every band point and stays between the two
					// neighbouring levels.
					curvePath.cubicTo(pointX[i - 1] + (pointX[i] - pointX[i - 1]) / 4F, pointY[i - 1], pointX[i - 1] + (pointX[i] - pointX[i - 1]) * 3 / 4F, pointY[i],
							pointX[i], pointY[i]);
				}
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = this.height;

		// Draw background
		canvas.drawColor(backgroundColor);

		// Draw grid
		paint.setStrokeWidth(gridStrokeWidth);
		paint.setColor(gridColor);

		canvas.drawLine(0, height / 2, width, height / 2, paint);
		for (int freq = 0; freq < pointX.length; freq++) {
			canvas.drawLine(pointX[freq], 0, pointX[freq], height, paint);
		}

		// These lines mark the top and bottom of the value range used by yForValue.
		canvas.drawLine(0, getPaddingTop(), width, getPaddingTop(), paint);
		canvas.drawLine(0, this.height - getPaddingBottom(), width, this.height - getPaddingBottom(), paint);

		// Draw curve
		paint.setStrokeWidth(curveStrokeWidth);
		paint.setColor(axisColor);
		canvas.drawPath(curvePath, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int view_padding_left = getPaddingLeft();
		// Left padding is used on both sides. Example: w 400, padding 20 gives pad_space 90 and X
		// = 20, 110, 200, 290, 380.
		float pad_space = (w - view_padding_left * 2) / 4F;

		for (int i = 0; i < pointX.length; i++) {
			pointX[i] = view_padding_left + ((float) i * pad_space);
		}
		this.height = h;
		// Clearing the preset makes the next setPreset rebuild with the new X positions, even for
		// the same preset.
		setPreset(null, 0);
	}

}
