package com.renvovia.jxzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.util.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.BackendServer;

/**
 * The host's part under Robolectric: the backend stand-in on loopback, the app pointed at it,
 * the main looper run while the app's worker thread talks to the server, and each activity the
 * app starts built and shown.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts a fresh server stand-in and points the app's one setting, Constants.BASE_URL, at it. */
	public static BackendServer startServer() throws Exception {
		// Each frame moves the clock by this much. At Robolectric's 15 ms, two frames per step of
		// the home page's self-scrolling judges strip (every 16 ms) are enough to keep one idle()
		// going for ever; at 1 ms it would take sixteen.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		BackendServer server = BackendServer.start();
		Constants.BASE_URL = server.baseUrl();
		return server;
	}

	/**
	 * What MainActivity.GetServiceList does with the server list, for tests that open a screen
	 * directly instead of going through the launcher.
	 */
	public static void useServer(BackendServer server) {
		useServer(server.baseUrl());
	}

	private static void useServer(String baseUrl) {
		Constants.BASE_URL = Constants.AUTH_URL = Constants.APPLY_URL = Constants.ENTYR_URL = Constants.VOTE_URL = Constants.NEWS_URL = Constants.HIGHLIGHTS_URL = Constants.COMMON_URL = baseUrl;
	}

	/** Points the app at a loopback port where nothing listens, as when the network is down; useServer points it back. */
	public static void networkDown() {
		useServer("http://127.0.0.1:1/");
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's queued requests finish and their answers reach the screen. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app from its launcher and skips the splash; returns the screen it goes on to. */
	public static Activity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.button1).performClick();
		return next(main);
	}

	/** Pages the first-run guide to its end and taps the button there, as a user does. */
	public static Activity passGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_main);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View touch = pager.getChildAt(i).findViewById(R.id.btn_touch);
			if (touch.getVisibility() == View.VISIBLE) {
				touch.performClick();
			}
		}
		return next(guide);
	}

	/** Logs in on the login screen as a user does; returns the screen it goes on to. */
	public static <T extends Activity> T login(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.et_account_login)).setText(phone);
		((EditText) login.findViewById(R.id.et_password_login)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		return next(login);
	}

	/** Waits for the activity to start another one, then builds and shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open((Class<T>) classOf(started[0]), started[0]);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of every shown TextView (buttons included) of the activity, one per line; views laid out with no height are not shown. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getHeight() == 0)) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
