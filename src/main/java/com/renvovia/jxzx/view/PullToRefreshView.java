/*
 * Turns vertical drags on one wrapped child into pull-to-refresh gestures. onInterceptTouchEvent
 * and onTouchEvent share mDownY and mPulling, and checkPull decides when a pull starts.
 * onTouchEvent then sets the header or footer bar to half the finger travel. A release at or past
 * mTriggerHeight pins the bar open, sets mRefreshing and calls the listener; mRefreshing blocks
 * new pulls until a complete method closes the bar. onFinishInflate must have run before any touch
 * arrives, since it picks the content child and inserts the two bars.
 */
package com.renvovia.jxzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrollable child (a ListView, GridView or ScrollView). Pulling down while the child
 * is at its top opens a header bar; pulling up while it is at its bottom opens a footer bar.
 * Released past the trigger height, the bar stays open and the matching listener is called until
 * onHeaderRefreshComplete / onFooterRefreshComplete closes it. The footer works only while
 * load-more is enabled.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * Bar height, 60 dp in pixels, at which a release starts a refresh. It is compared against
	 * half the finger travel, so the finger must move 120 dp.
	 */
	private final int mTriggerHeight;
	private final int mTouchSlop;
	private View mContentView;
	private float mDownY;
	/**
	 * Which bar the current gesture drives. It is reset to NONE on each down and on up or cancel.
	 */
	private int mPulling = NONE;
	/**
	 * True from a triggered release until a complete method runs; while it is set, checkPull
	 * starts no pull.
	 */
	private boolean mRefreshing;
	private boolean mEnablePullLoadMore = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTriggerHeight = DensityUtils.dp2px(context, 60);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = newBar(context, "下拉刷新");
		mFooterView = newBar(context, "上拉加载更多");
	}

	private static TextView newBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content child is taken before the bars are added, so index 0 is still the inflated
		// child. Zero height with weight 1 lets it fill whatever space the open bar leaves.
		mContentView = getChildAt(0);
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		// Both bars start at zero height, the header above the content and the footer after it;
		// only setBarHeight opens them.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMore = enable;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		closeBar(mHeaderView, "下拉刷新");
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		closeBar(mFooterView, "上拉加载更多");
	}

	private void closeBar(TextView bar, String text) {
		setBarHeight(bar, 0);
		bar.setText(text);
	}

	private void setBarHeight(TextView bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		// Setting the params again, not just mutating them, requests a layout so the new height
		// shows.
		lp.height = height;
		bar.setLayoutParams(lp);
	}

	/** Starts a pull when the finger has moved past the slop in a direction the child cannot scroll. */
	private void checkPull(float dy) {
		if (mRefreshing) {
			return;
		}
		// dy is positive for a downward drag, and canScrollVertically(-1) being false means the
		// child is at its top. A header pull needs both, plus a listener; a move smaller than the
		// slop starts nothing.
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			mPulling = HEADER;
		} else if (dy < -mTouchSlop && mEnablePullLoadMore && mOnFooterRefreshListener != null
				&& !mContentView.canScrollVertically(1)) {
			mPulling = FOOTER;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE) {
				checkPull(e.getY() - mDownY);
			}
			break;
		}
		// Once a pull starts, returning true takes the rest of the gesture from the child and
		// sends it to onTouchEvent.
		return mPulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		// Covers moves that reach this view directly, when no child took the down, so interception
		// never ran checkPull.
		if (action == MotionEvent.ACTION_MOVE && mPulling == NONE) {
			checkPull(e.getY() - mDownY);
		}
		if (mPulling == NONE) {
			// Claiming the down keeps the later moves coming here, so a pull can still start.
			return action == MotionEvent.ACTION_DOWN;
		}
		boolean header = mPulling == HEADER;
		TextView bar = header ? mHeaderView : mFooterView;
		// The cast applies to the absolute value before the integer division. For example, a 250.6
		// px drag gives 250 / 2 = 125 px of bar.
		int height = (int) Math.abs(e.getY() - mDownY) / 2;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			setBarHeight(bar, height);
			if (height >= mTriggerHeight) {
				bar.setText(header ? "松开刷新" : "松开加载更多");
			} else {
				bar.setText(header ? "下拉刷新" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = NONE;
			// Only an up at or past the trigger refreshes. A cancel or a short release goes
			// through the complete method, which closes the bar and clears mRefreshing.
			if (action == MotionEvent.ACTION_UP && height >= mTriggerHeight) {
				mRefreshing = true;
				// While loading, the bar rests at exactly the trigger height, however far the
				// finger went.
				setBarHeight(bar, mTriggerHeight);
				if (header) {
					bar.setText("正在刷新...");
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					bar.setText("正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else if (header) {
				onHeaderRefreshComplete();
			} else {
				onFooterRefreshComplete();
			}
			break;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
