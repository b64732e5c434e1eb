package com.renvovia.jxzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away as the user drags up. The
 * children below it get the layout's full height, so once the header is gone they fill the
 * screen. Dragging down brings the header back once the content under the finger is at its top.
 * The listener gets the scroll position and its maximum (the header height) on every change.
 */
public class ScrollableLayout extends LinearLayout {
	private final int mTouchSlop;
	private int mMaxY;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private OnScrollListener mOnScrollListener;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		measureChild(head, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mMaxY = head.getVisibility() == GONE ? 0 : head.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getScrollY() > mMaxY) {
			scrollTo(0, mMaxY);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t, mMaxY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = mLastY = e.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(e.getX() - mDownX)) {
				mDragging = dy < 0 ? getScrollY() < mMaxY
						: getScrollY() > 0 && !canScrollUp(this, e.getX(), e.getY());
				mLastY = e.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollBy(0, (int) (mLastY - e.getY()));
			mLastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return true;
	}

	/** Whether a visible view under (x, y), given in g's coordinates, can still scroll up. */
	private static boolean canScrollUp(ViewGroup g, float x, float y) {
		for (int i = g.getChildCount() - 1; i >= 0; i--) {
			View c = g.getChildAt(i);
			float cx = x + g.getScrollX() - c.getLeft();
			float cy = y + g.getScrollY() - c.getTop();
			if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
					&& (c.canScrollVertically(-1) || c instanceof ViewGroup && canScrollUp((ViewGroup) c, cx, cy))) {
				return true;
			}
		}
		return false;
	}

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}
}
