package com.renvovia.jxzx;

import android.app.Activity;

import com.renvovia.jxzx.activity.logion.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
			Activity screen = AppHost.launch();
			if (screen instanceof SplashActivity) {
				screen = AppHost.passGuide(screen);
			}
			AppHost.settle();
			System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
			System.out.println(AppHost.screenText(screen));
		} finally {
			server.stop();
		}
	}
}
