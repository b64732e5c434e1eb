/*
 * A self-reposting task scrolls the list 2 pixels on each axis about every 16 ms. start marks it
 * running. Detaching from the window cancels the task, and reattaching restarts it only when start
 * was called before.
 */
package com.renvovia.jxzx.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, once started, scrolls itself by a few pixels every frame while it is in
 * the window.
 */
public class AutoPollRecyclerView extends RecyclerView {
	private static final long TIME_AUTO_POLL = 16;

	private boolean mRunning;

	private final Runnable mAutoPollTask = new Runnable() {
		@Override
		public void run() {
			scrollBy(2, 2);
			postDelayed(this, TIME_AUTO_POLL);
		}
	};

	public AutoPollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		mRunning = true;
		// Clears any pending task first, so repeated start calls never queue two loops running at
		// double speed.
		removeCallbacks(mAutoPollTask);
		postDelayed(mAutoPollTask, TIME_AUTO_POLL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			removeCallbacks(mAutoPollTask);
			postDelayed(mAutoPollTask, TIME_AUTO_POLL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// mRunning stays true here, so a later reattach picks the scrolling back up.
		removeCallbacks(mAutoPollTask);
		super.onDetachedFromWindow();
	}
}
