/*
 * Draws a light grey full ring, then a coloured arc for the progress starting at the top, then the
 * percentage text in the centre. Everything is sized from the view's smaller side. setProgress
 * stores the value and requests a redraw.
 */
package com.renvovia.jxzx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, with the percentage in its centre.
 */
public class CircleProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes a percentage (0 to 100). May be called from any thread.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		// postInvalidate queues the redraw on the UI thread. Values are not clamped, so 150 draws
		// a full ring and shows 150%.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		// Insets the square by half the stroke, because a stroke is centred on its path: a 240x240
		// view gets stroke 20 and an arc box from 10 to 230.
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		mRect.set(left, top, left + size - stroke, top + size - stroke);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		mPaint.setColor(Color.parseColor("#9832ee"));
		// -90 degrees is twelve o'clock, so progress 45 sweeps 162 degrees clockwise from the top.
		canvas.drawArc(mRect, -90, 360f * mProgress / 100f, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyphs on the view's middle instead
		// of placing the baseline there.
		canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}
