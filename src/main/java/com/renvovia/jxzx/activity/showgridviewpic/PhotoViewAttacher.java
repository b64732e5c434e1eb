/*
 * Keeps three matrices: a base one that fits the drawable into the view, a supplementary one for
 * the user's zoom and pan, and their product, which the ImageView draws with. Touches go to a tap
 * detector and a scale-drag detector. Drags and pinches change only the supplementary matrix, and
 * then checkAndApplyMatrix rebuilds the product and pulls the image back into place. update must
 * run after any change of drawable or view size, and it clears the zoom.
 */
package com.renvovia.jxzx.activity.showgridviewpic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.renvovia.jxzx.thirdpart.photoview.gestures.GestureDetector;
import com.renvovia.jxzx.thirdpart.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: the image is fitted to the view (like FIT_CENTER), pinching scales
 * it between 1x and 3x, dragging moves it within the view, a single tap on the image goes to the
 * OnPhotoTapListener and a long press to the view's long-click listener. While the image is not
 * zoomed, a parent (such as a ViewPager) may take over drags.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
	/**
	 * Caps the supplementary scale, so it is relative to the fitted size: 3 means three times the
	 * fitted image.
	 */
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Only ever scaled and translated, so its X scale is the zoom level read by getScale.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// Without the MATRIX scale type the ImageView ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		Context context = imageView.getContext();
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						// Taps outside the drawn image are dropped. A hit is reported relative to
						// the image, from 0 to 1 on each axis: a tap at x = 100 on an image drawn
						// from left 0 with width 400 gives 0.25.
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						// This attacher owns the view's touch listener and consumes its events, so
						// a long click reaches the view only through this call.
						mImageView.performLongClick();
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current drawable to the view again and drops any zoom. */
	public void update() {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		// Before the first layout the size is 0, the base matrix stays identity, and
		// PhotoView.onSizeChanged calls update again. Example: a 1000 by 500 drawable in a 500 by
		// 500 area scales by 0.5 and is drawn 250 high, starting 125 down.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private int getWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * Returns the shared mDisplayRect, which the next call overwrites, or null when there is no
	 * drawable; it follows mDrawMatrix, so it is current only after applyMatrix.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** Centres an image smaller than the view and keeps a larger one from leaving a gap at an edge. */
	private void checkAndApplyMatrix() {
		// The first apply makes the display rect show the latest drag or scale; the second shows
		// the correction.
		applyMatrix();
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		mSuppMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
		applyMatrix();
	}

	private static float correction(float start, float end, int viewSize) {
		// If the image fits on this axis it is centred: start 100, end 300, view 600 gives 200 -
		// 100 = 100, moving it to 200..400. If it is larger, a gap at the start is closed (start
		// 50 gives -50), and so is a gap at the end (start -300, end 500, view 600 gives 100).
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// A second finger always stops the parent from intercepting. With one finger, the
				// parent may take the gesture only while the image is not zoomed in, so a pager
				// can swipe at 1x.
				parent.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_POINTER_DOWN || getScale() > 1f);
			}
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndApplyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the total zoom to 1..3. At scale 2.5 a factor of 1.5 becomes 1.2, for a total of
		// 3; at scale 1.2 a factor of 0.5 becomes about 0.83, for a total of 1.
		float factor = Math.max(1f / scale, Math.min(scaleFactor, MAX_SCALE / scale));
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApplyMatrix();
	}

	/** Turns touch events into one-finger drags and two-finger scales; sends no flings. */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private OnGestureListener mListener;
		private float mLastX, mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// mListener must be set before the first pinch; the attacher sets it right
					// after building this detector.
					mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragging = false;
				mLastX = ev.getX();
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				float y = ev.getY();
				if (!isScaling() && ev.getPointerCount() == 1) {
					if (!mDragging) {
						mDragging = Math.hypot(x - mLastX, y - mLastY) >= mTouchSlop;
					}
					// Below the slop the last position is not updated, so the distance keeps
					// counting from the down point, and the first drag covers all of it: with a
					// slop of 8, moves of 5 and then 10 pixels give one drag of 10.
					if (!mDragging) {
						break;
					}
					mListener.onDrag(x - mLastX, y - mLastY);
				}
				// Also updated while pinching or with several fingers down, so a drag that resumes
				// afterwards does not jump.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Follow the finger that stays down.
				int index = ev.getActionIndex() == 0 ? 1 : 0;
				mLastX = ev.getX(index);
				mLastY = ev.getY(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean isDragging() {
			return mDragging;
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
