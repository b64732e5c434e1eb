// Stands in for kankan.wheel.widget.WheelView (android-wheel): a vertical wheel drawing its adapter's items as text;
// dragging or flinging moves the current item, which settles on the middle row.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final int itemHeight;
	private final int minFling;
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** How far the items are dragged from their resting place, in pixels; positive is down. */
	private int offset = 0;
	private float lastY;
	private int lastScrollY;
	private VelocityTracker velocity;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		itemHeight = Math.round(textSize * 2);
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		offset = 0;
		changeItem(index);
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (count() == 0)
			return;
		// An index past either end is clamped to the first or last item here, whereas
		// android-wheel's non-cyclic WheelView leaves the current item unchanged for an
		// out-of-range index.
		index = Math.max(0, Math.min(index, count() - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, old, index);
	}

	private void scrollItems(int dy) {
		offset += dy;
		while (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
			changeItem(currentItem - 1);
		}
		while (offset < -itemHeight / 2 && currentItem < count() - 1) {
			offset += itemHeight;
			changeItem(currentItem + 1);
		}
		if ((currentItem == 0 && offset > 0) || (currentItem >= count() - 1 && offset < 0))
			offset = 0;
		invalidate();
	}

	/** Moves the items along the running scroll, one step a frame, then settles on the nearest item. */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset())
				return;
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollY);
			lastScrollY = y;
			if (!scroller.isFinished())
				postOnAnimation(this);
			else if (offset != 0)
				settle();
		}
	};

	private void startScrolling() {
		lastScrollY = 0;
		removeCallbacks(step);
		postOnAnimation(step);
	}

	private void settle() {
		scroller.startScroll(0, 0, 0, -offset);
		startScrolling();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0)
			return false;
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastY);
			lastY += dy;
			scrollItems(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int vy = (int) velocity.getYVelocity();
			velocity.recycle();
			velocity = null;
			if (Math.abs(vy) > minFling) {
				scroller.fling(0, 0, 0, vy, 0, 0, -itemHeight * count(), itemHeight * count());
				startScrolling();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		float baseline = centerY + offset - (textPaint.descent() + textPaint.ascent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count())
				continue;
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline + i * itemHeight,
					textPaint);
		}
	}
}
