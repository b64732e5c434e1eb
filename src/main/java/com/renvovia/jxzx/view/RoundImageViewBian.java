/*
 * Draws the parent's circular image, then strokes a white 2 dp ring along its edge.
 */
package com.renvovia.jxzx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A circular image (see CircleImageView) with a white ring drawn along its edge.
 */
public class RoundImageViewBian extends CircleImageView {
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewBian(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so shrinking the radius by half the stroke width keeps
		// the whole ring inside getRadius(); at 2 dp = 4 px, the circle is drawn 2 px in.
		float half = mBorderPaint.getStrokeWidth() / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - half, mBorderPaint);
	}
}
