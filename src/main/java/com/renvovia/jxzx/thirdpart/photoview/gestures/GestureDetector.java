/*
 * Contract for a touch gesture detector: it consumes MotionEvents, reports whether a scale or drag
 * is in progress, and forwards recognized gestures to the listener it is given.
 */
package com.renvovia.jxzx.thirdpart.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);
	boolean isScaling();
	boolean isDragging();
	void setOnGestureListener(OnGestureListener listener);
}
