package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.WrapperListAdapter;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Small steps the interaction tests share. */
final class Steps {

	private Steps() {
	}

	/** Logs in through LoginActivity and returns the home page it opens, filled from the server. */
	static HomeActivity login(BackendServer server, String phone, String password) {
		AppHost.useServer(server);
		HomeActivity home = AppHost.login(phone, password);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridviewam);
		AppHost.waitUntil(() -> grid.getAdapter().getCount() > 0);
		return home;
	}

	static HomeActivity login(BackendServer server) {
		return login(server, "13800000001", "test1234");
	}

	/** The list's own adapter, without the header wrapper of a ListView. */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Waits until the list shows items, then clicks the view with this id (0: the item itself) in
	 * item i as its adapter draws it; returns the item's data.
	 */
	static Object clickInItem(AdapterView<?> list, int i, int id) {
		AppHost.waitUntil(() -> adapter(list).getCount() > i);
		View item = adapter(list).getView(i, null, list);
		tap(id == 0 ? item : item.findViewById(id));
		return adapter(list).getItem(i);
	}

	/** The view of page i of the screen's ViewPager R.id.mviewpager, once made. */
	static View page(FragmentActivity screen, int i) {
		String tag = "android:switcher:" + R.id.mviewpager + ":" + i;
		AppHost.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Searches for the keyword as the search screens take it (IME search action); returns the first tab's result grid. */
	static AdapterView<?> search(FragmentActivity screen, String keyword) {
		EditText edit = (EditText) screen.findViewById(R.id.editSearch);
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (AdapterView<?>) page(screen, 0).findViewById(R.id.gridview);
	}

	/** Taps the view once the screen's repeat-tap guard has let go. */
	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view.performClick();
	}

	/** A finger drag 300 px up over a pull-to-refresh view, as when pulling a list up for more. */
	static void pullUp(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 350, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	static void toast(String text) {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen has opened LoginActivity with type 8. */
	static void openedLogin(Activity from) {
		Intent login = started(from);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(8, login.getIntExtra("type", 0));
	}
}
