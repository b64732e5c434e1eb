/*
 * Callbacks a gesture detector fires for recognized drags, flings and pinch-scales, with their
 * deltas, velocities or focus point.
 */
package com.renvovia.jxzx.thirdpart.photoview.gestures;

public interface OnGestureListener {
	void onDrag(float dx, float dy);
	void onFling(float startX, float startY, float velocityX, float velocityY);
	void onScale(float scaleFactor, float focusX, float focusY);
}
