/*
 * Clips the ImageView's normal drawing to a circle, rebuilt on every draw from the current size.
 */
package com.renvovia.jxzx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is clipped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {
	private final Path mPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, getRadius(), Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing on the shared canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}

	float getRadius() {
		// A 200x120 view gives radius 60, so the circle is 120 across and centred horizontally.
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
