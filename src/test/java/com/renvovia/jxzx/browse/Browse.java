package com.renvovia.jxzx.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.time.Duration;
import java.util.concurrent.Future;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Steps a user takes on the browsing screens, shared by the tests of this package. */
final class Browse {

	private Browse() {
	}

	/** The home page with its lists loaded (reached from the launcher in LaunchTest). */
	static HomeActivity home() {
		HomeActivity home = AppHost.open(HomeActivity.class, new Intent());
		AppHost.waitUntil(() -> count(home, R.id.gridviewam) > 0);
		return home;
	}

	/** Logs in as 13800000001 on the login screen; returns the home page it goes on to. */
	static HomeActivity login() {
		HomeActivity home = AppHost.login("13800000001", "test1234");
		AppHost.waitUntil(() -> count(home, R.id.gridviewam) > 0);
		return home;
	}

	/** Taps the view and returns the screen it opens. */
	static <T extends Activity> T tap(Activity from, int id) {
		from.findViewById(id).performClick();
		return AppHost.next(from);
	}

	/** Taps item i of the list or grid and returns the screen it opens. */
	static <T extends Activity> T tapItem(Activity from, AdapterView<?> list, int i) {
		View item = list.getAdapter().getView(i, null, list);
		if (!item.performClick()) {
			list.performItemClick(item, i, i);
		}
		return AppHost.next(from);
	}

	/** Waits until the requests the app has queued so far are answered and their answers shown. */
	static void loaded() {
		Future<?> mark = HttpManager.getInstance().getHttpService().submit(() -> {
		});
		AppHost.waitUntil(mark::isDone);
	}

	/** Lets some seconds pass, as a user does between taps (screens ignore quick repeat taps). */
	static void later() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static int count(View root, int id) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static int count(Activity a, int id) {
		return count(a.getWindow().getDecorView(), id);
	}

	/** The fragment a FragmentPagerAdapter shows at this position of the pager. */
	static Fragment page(FragmentActivity a, int position) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mviewpager + ":" + position);
	}

	/** Types the keyword into the search box and presses the keyboard's search key. */
	static void search(Activity a, String keyword) {
		EditText box = (EditText) a.findViewById(R.id.editSearch);
		box.requestFocus();
		// Robolectric's activity reports the focused view only when told
		Shadows.shadowOf(a).setCurrentFocus(box);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
	}

	static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger drag over the view by dy pixels, from its middle. */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		float[] ys = { y, y + dy / 4, y + dy / 2, y + dy };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Pulls the list up from its last row; returns what the footer bar shows right after. */
	static String pullUp(PullToRefreshView pull, AbsListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		AppHost.settle();
		drag(pull, -300);
		return footer(pull);
	}

	static String footer(PullToRefreshView pull) {
		return ((TextView) pull.getChildAt(pull.getChildCount() - 1)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
