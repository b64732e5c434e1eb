/*
 * Checks the app's start paths against a fresh stub backend for each test: the guide on first
 * launch and the home page it leads to, filled from the server, the direct home page on a second
 * launch, the swap button, launch failures ending on LoginActivity or SplashActivity, the update
 * dialog, and JXZXApplication.RemoveActivity. setUp starts the server and tearDown stops it, so no
 * test sees another's server; tests that need it unreachable stop it themselves or call
 * AppHost.networkDown.
 */
package com.renvovia.jxzx.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.MainActivity;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.logion.SplashActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Collects the uids in adapter order, so two snapshots compare equal only when the same
	 * contestants sit in the same positions.
	 */
	private static List<String> shownUids(GridView grid) {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			uids.add(((CompetitionZiNode) grid.getAdapter().getItem(i)).getUid());
		}
		return uids;
	}

	@Test
	public void firstRunPassesTheGuideAndFillsTheHomePageFromTheServer() {
		Activity guide = AppHost.launch();
		assertTrue(guide instanceof SplashActivity);
		Activity home = AppHost.passGuide(guide);
		assertTrue(home instanceof HomeActivity);
		AppHost.waitUntil(() -> ((GridView) home.findViewById(R.id.gridviewam)).getAdapter().getCount() > 0);
		// Waiting on one grid does not cover the other sections, so settle is called before their
		// counts are read.
		AppHost.settle();

		// These counts and the strings below are what the stub server's data yields: 3 banner
		// pages, 4 entries in each ordered row and 6 contestants in each grid.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.banner)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) home.findViewById(R.id.orderviewnew)).getChildCount());
		assertEquals(4, ((LinearLayout) home.findViewById(R.id.orderviewhuaxu)).getChildCount());
		assertEquals(6, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(6, ((GridView) home.findViewById(R.id.gridviewam)).getAdapter().getCount());
		String text = AppHost.screenText(home);
		assertTrue(text, text.contains("造型大赛报名正式开始"));
		assertTrue(text, text.contains("沈明远"));
	}

	@Test
	public void secondLaunchGoesStraightToTheHomePage() {
		AppHost.passGuide(AppHost.launch());
		assertTrue(AppHost.launch() instanceof HomeActivity);
	}

	@Test
	public void swapButtonRefillsTheContestants() {
		Activity home = AppHost.passGuide(AppHost.launch());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Waiting for all six first keeps the snapshot from catching a partly filled grid.
		AppHost.waitUntil(() -> grid.getAdapter().getCount() == 6);
		List<String> before = shownUids(grid);
		home.findViewById(R.id.ll_one).performClick();
		// The refill must change which uids are shown or their order, while the count stays at
		// six.
		AppHost.waitUntil(() -> !shownUids(grid).equals(before));
		assertEquals(6, grid.getAdapter().getCount());
		assertNotEquals(before, shownUids(grid));
	}

	@Test
	public void unreachableBackendShowsTheFailureAndOpensLogin() {
		// Stopping the server before MainActivity is built makes its first request fail.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppHost.next(main) instanceof LoginActivity);
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSilentLoginAtLaunchOpensLogin() {
		AppHost.useServer(server);
		// Logging in first gives the launch an account to sign in with; the network is cut after
		// settle and before button1, so only what runs after the click meets the failure.
		AppHost.login("13800000001", "test1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		AppHost.networkDown();
		main.findViewById(R.id.button1).performClick();
		assertTrue(AppHost.next(main) instanceof LoginActivity);
	}

	@Test
	public void anUnreadableServerListStillLeavesTheSplash() {
		Constants.BASE_URL = server.baseUrl() + "img/"; // answers an image, not the list
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		main.findViewById(R.id.button1).performClick();
		assertTrue(AppHost.next(main) instanceof SplashActivity);
	}

	@Test
	public void removeActivityFinishesEachOneOfThatClass() {
		JXZXApplication app = JXZXApplication.getInstance();
		// Two instances of the same class are registered, so the test shows that every entry of
		// that class is finished, not just the first, and that the list ends empty.
		Activity a = AppHost.open(LoginActivity.class, new Intent()), b = AppHost.open(LoginActivity.class, new Intent());
		app.mActivityList.add(a);
		app.mActivityList.add(b);
		app.RemoveActivity(LoginActivity.class.getName());
		assertTrue(a.isFinishing() && b.isFinishing());
		assertTrue(app.mActivityList.isEmpty());
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpdateDialog() {
		// A version code the test treats as newer than the installed build.
		server.setVersionCode(102);
		AppHost.passGuide(AppHost.launch());
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.desc)).getText().length() > 0);
	}
}
