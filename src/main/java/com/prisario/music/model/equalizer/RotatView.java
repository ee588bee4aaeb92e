/*
 * Rotary knob view holding an angle from -150° to 150°. setProgress maps 0..1 onto that angle, and
 * drags turn it by the signed angle between successive touch vectors around the center, reporting
 * (150 + angle) / 300 to the listener. onDraw draws a 300° track arc, a progress arc of angle +
 * 150°, and an indicator drawable rotated by angle. onSizeChanged must run before drawing, because
 * it sets the center, arc bounds and drawable bounds.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;

public class RotatView extends View {

	/**
	 * Replaced by 6dp in the constructor; the arc is inset by it and the thumb by three times it
	 * more.
	 */
	private int padding;
	private int angle; // -150 to 150

	private int trackColor;
	private int progressColor;

	private RectF arcBounds;
	private Point touchPoint;
	private Drawable thumbDrawable;
	float centerX;
	float centerY;
	private Drawable thumbPressedDrawable;
	private boolean pressed;
	private Drawable indicatorDrawable;

	private RotateListener listener;

	private Paint paint;

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = 14;
		trackColor = 0xFF000000;
		progressColor = getResources().getColor(R.color.color_theme);
		angle = -150;
		touchPoint = new Point();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 3f));
		arcBounds = new RectF();
		padding = DensityUtil.dp2px(getContext(), 6f);
		thumbDrawable = getResources().getDrawable(R.drawable.equalizer_circle_thumb);
		thumbPressedDrawable = getResources().getDrawable(R.drawable.equalizer_circle_thumb_pressed);
		indicatorDrawable = getResources().getDrawable(R.drawable.equalizer_indicator);
	}

	public final void setProgress(double p) {
		// Expects p in 0..1, which is not clamped here: 0 → -150, 0.5 → 0, 1 → 150.
		angle = (int) (300 * p - 150);
		invalidate();
	}

	public final void setListener(RotateListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			(pressed ? thumbPressedDrawable : thumbDrawable).draw(canvas);
		}
		paint.setColor(trackColor);
		// Canvas angles run clockwise from 3 o'clock, so a 300° sweep from 120° leaves a 60° gap
		// at the bottom.
		canvas.drawArc(arcBounds, 120, 300, false, paint);
		paint.setColor(progressColor);
		// At the minimum angle the progress sweep would be 0, so it is skipped.
		if (angle != -150) {
			canvas.drawArc(arcBounds, 120, angle + 150, false, paint);
		}
		if (!isInEditMode()) {
			canvas.save();
			// Rotation about the center turns the indicator with the knob; save/restore keeps it
			// from affecting later drawing.
			canvas.rotate(angle, centerX, centerY);
			indicatorDrawable.draw(canvas);
			canvas.restore();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = w / 2;
		centerY = h / 2;
		// Fits a centered square, e.g. w=200, h=100 gives 50,0,150,100. The arc is then inset by
		// padding and the thumb by 3×padding more.
		int minEdge = Math.min(w, h);
		int left = (w - minEdge) / 2;
		int top = (h - minEdge) / 2;
		int right = (w + minEdge) / 2;
		int bottom = (h + minEdge) / 2;
		arcBounds.set(left, top, right, bottom);
		arcBounds.inset(padding, padding);
		Rect thumbBound = new Rect((int) arcBounds.left, (int) arcBounds.top, (int) arcBounds.right, (int) arcBounds.bottom);
		thumbBound.inset(3 * padding, 3 * padding);
		if (!isInEditMode()) {
			thumbDrawable.setBounds(thumbBound);
			thumbPressedDrawable.setBounds(thumbBound);
			indicatorDrawable.setBounds(thumbBound);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();
			pressed = true;
			break;

		case MotionEvent.ACTION_MOVE: {
			float startX = touchPoint.x - centerX;
			float startY = touchPoint.y - centerY;
			float endX = event.getX() - centerX;
			float endY = event.getY() - centerY;
			float lengths = (float) Math.sqrt(startX * startX + startY * startY) * (float) Math.sqrt(endX * endX + endY * endY);
			int delta;
			// When either point is at the center the angle is undefined, and -180 is used; the
			// clamp below bounds the result.
			if (lengths == 0) {
				delta = -180;
			} else {
				// acos gives an unsigned angle of 0..180°. If rounding pushes the ratio past 1,
				// the result is NaN, and the int cast turns it into 0.
				float degrees = (float) Math.toDegrees((float) Math.acos((startX * endX + startY * endY) / lengths));
				// the sign of the cross product tells the direction of the rotation
				delta = (int) (startX * endY - endX * startY < 0 ? -degrees : degrees);
			}
			this.angle += delta;
			// Example: angle 140 plus a delta of 20 clamps to 150.
			angle = Math.min(150, Math.max(-150, angle));
			if (listener != null) {
				// Inverse of setProgress, e.g. angle 0 reports 0.5.
				listener.onProgressChanged(this, (150 + angle) / 300f);
			}
			// The next move is measured from this point, so the rotation accumulates step by step.
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();
			break;
		}

		case MotionEvent.ACTION_UP:
			pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		invalidate();
		// Returning true for every action keeps the view receiving the MOVE and UP events after
		// DOWN.
		return true;
	}
}
