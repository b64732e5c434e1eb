package com.renvovia.jxzx.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Server stand-in, device media store and the user's gestures shared by the tests of this package. */
public abstract class MineHost extends ServerTest {

	@Before
	public void installMedia() throws Exception {
		DeviceMedia.install();
	}

	/** Logs in through LoginActivity and returns the home page it opens. */
	protected static Activity login(String phone, String password) {
		return AppHost.login(phone, password);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view once the screen's repeat-tap guard has let go. */
	protected static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view.performClick();
	}

	protected static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the toast shown since the last call, or null. */
	protected static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** A finger drag of dy pixels down (negative: up) across the view. */
	protected static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	/** Hands the result the opened activity finished with back to the one that started it for a result. */
	protected static void returnResult(Activity from, Activity opened) {
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** Chooses the pictures in the image picker the activity has started, and returns the choice. */
	protected static void pick(Activity from, String... paths) {
		Activity picker = AppHost.next(from);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			if (Arrays.asList(paths).contains(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		root.getChildAt(1).performClick();
		returnResult(from, picker);
	}
}
