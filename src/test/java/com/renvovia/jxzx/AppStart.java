package com.renvovia.jxzx;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvovia.jxzx.activity.logion.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/**
 * The app's start under its host: the server stand-in on loopback, the launcher activity built
 * inside JXZXApplication, the splash skipped and the first-run guide passed as a user would, then
 * the text of the home page printed. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = AppHost.startServer();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppHost.waitUntil(() -> main.findViewById(R.id.button1) != null);
			AppHost.settle();
			main.findViewById(R.id.button1).performClick();
			Activity screen = AppHost.next(main);
			if (screen instanceof SplashActivity) {
				// the first-run guide: the button on its last page leads on
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_main);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppHost.settle();
				for (int i = 0; i < pager.getChildCount(); i++) {
					View touch = pager.getChildAt(i).findViewById(R.id.btn_touch);
					if (touch.getVisibility() == View.VISIBLE) {
						touch.performClick();
					}
				}
				screen = AppHost.next(screen);
			}
			AppHost.settle();
			System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
			System.out.println(AppHost.screenText(screen));
		} finally {
			server.stop();
		}
	}
}
