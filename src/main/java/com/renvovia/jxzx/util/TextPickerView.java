package com.renvovia.jxzx.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker behind PickerViewGender and PickerViewStages: a vertical column of text items with
 * the selected one in the middle, drawn larger and darker. Dragging moves the selection; on
 * release it snaps to the nearest item and onSelect gets its index. A tap without a drag reports
 * nothing.
 */
abstract class TextPickerView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mMaxTextSize;
	private final float mMinTextSize;
	private List<String> mItems = new ArrayList<String>();
	private int mSelected;
	private float mOffset;
	private float mLastY;
	private boolean mDragged;

	TextPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, dm);
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Called when a drag has settled on an item. */
	abstract void onSelect(int position);

	/** Shows the items with the middle one selected. */
	void setItems(List<String> items) {
		mItems = items;
		mSelected = items.size() / 2;
		mOffset = 0;
		invalidate();
	}

	public void setSelected(int index) {
		mSelected = index;
		mOffset = 0;
		invalidate();
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		float half = getHeight() / 2f;
		for (int i = 0; i < mItems.size(); i++) {
			float d = (i - mSelected) * itemHeight + mOffset;
			float scale = Math.max(0f, 1f - Math.abs(d) / half);
			if (scale == 0f) {
				continue;
			}
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mItems.get(i), getWidth() / 2f, half + d - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getY();
			mDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float itemHeight = itemHeight();
			mOffset += e.getY() - mLastY;
			mLastY = e.getY();
			mDragged = true;
			while (mOffset > itemHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= itemHeight;
			}
			while (mOffset < -itemHeight / 2 && mSelected < mItems.size() - 1) {
				mSelected++;
				mOffset += itemHeight;
			}
			mOffset = Math.max(-itemHeight / 2, Math.min(mOffset, itemHeight / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			if (mDragged && !mItems.isEmpty()) {
				onSelect(mSelected);
			}
			break;
		}
		return true;
	}
}
