/*
 * Checks where the home page's judges strip, banners, splash image and web buttons lead, which URL
 * each WebView loads, that a failed pull-down refresh closes its bar, and that the banner rotation
 * thread ends with the home page. page reads a WebView's last loaded URL through Robolectric's
 * shadow; assertWebPage adds the screen type and title.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.MainActivity;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.activity.WebViewBannerActivity;
import com.renvovia.jxzx.activity.home.JudgesIntroduction;
import com.renvovia.jxzx.activity.logion.SplashActivity;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class PagesTest extends ServerTest {

	private static String page(Activity web, int webView) {
		return shadowOf((WebView) web.findViewById(webView)).getLastLoadedUrl();
	}

	private static void assertWebPage(Activity web, String title, String url) {
		assertTrue(web instanceof WebViewActivity);
		assertEquals(title, Browse.text(web, R.id.tv_title));
		assertEquals(url, page(web, R.id.web));
	}

	@Test
	public void judgesStripOpensTheJudgesIntroduction() {
		HomeActivity home = Browse.home();
		RecyclerView strip = (RecyclerView) home.findViewById(R.id.marquee_view);
		AppHost.waitUntil(() -> strip.getChildCount() > 0);
		View card = strip.getChildAt(0);
		String name = ((TextView) card.findViewById(R.id.tv_name)).getText().toString();
		// The name is read from the card before tapping so the judge screen can be compared
		// against it.
		card.performClick();
		JudgesIntroduction judge = AppHost.next(home);
		assertEquals(name, Browse.text(judge, R.id.tv_name));
		assertTrue(Browse.text(judge, R.id.tv_job).endsWith("评委"));
		assertTrue(page(judge, R.id.webView1).matches("http://media.sample-host.example/s/rater/400\\d\\d.html"));
	}

	/** The strip's card at this position, bound by the adapter the home page set on the strip. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static View card(RecyclerView strip, int position) {
		RecyclerView.Adapter adapter = strip.getAdapter();
		// Creates and binds a holder directly, with view type 0, so a position beyond the laid-out
		// cards can be checked without scrolling.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void judgesStripStartsOverPastTheLastJudge() {
		HomeActivity home = Browse.home();
		RecyclerView strip = (RecyclerView) home.findViewById(R.id.marquee_view);
		AppHost.waitUntil(() -> strip.getAdapter() != null);
		// the stand-in has five judges
		View card = card(strip, 5);
		// Position 5 is one past the last index, and the expected name is the first judge's, as
		// the strip starts over.
		assertEquals("沈明远", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
		card.performClick();
		assertEquals("沈明远", Browse.text(AppHost.next(home), R.id.tv_name));
	}

	@Test
	public void buttonsBannersAndTheSplashOpenTheirWebPages() {
		HomeActivity home = Browse.home();
		ViewPager banners = (ViewPager) home.findViewById(R.id.banner);
		banners.setCurrentItem(2);
		AppHost.settle();
		// Scans the pager's attached children for the banner with that caption instead of trusting
		// a child index; setCurrentItem and settle make sure it is attached.
		for (int i = 0; i < banners.getChildCount(); i++) {
			View banner = banners.getChildAt(i);
			if ("大赛介绍".equals(((TextView) banner.findViewById(R.id.introduce)).getText().toString())) {
				banner.performClick();
			}
		}
		assertWebPage(AppHost.next(home), "大赛介绍", "http://static.example/s/mp.html");

		StylingCompetitionActivity contestants = AppHost.open(StylingCompetitionActivity.class, new Intent());
		assertWebPage(Browse.tap(contestants, R.id.tv_rule), "投票规则", "http://vote-rules.example/s/rules/vote.html");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash image only gets its click listener after it has loaded, so tapping earlier
		// would open nothing.
		AppHost.waitUntil(() -> main.findViewById(R.id.img_splash).hasOnClickListeners());
		WebViewBannerActivity splashPage = Browse.tap(main, R.id.img_splash);
		assertEquals("http://static.example/s/mp.html", page(splashPage, R.id.web));
		assertTrue(main.isFinishing());
		// Going back from the splash's web page opens SplashActivity, as MainActivity has already
		// finished.
		assertTrue(Browse.tap(splashPage, R.id.ll_left) instanceof SplashActivity);
	}

	@Test
	public void pullingTheHomePageDownWithTheNetworkDownClosesTheBar() {
		HomeActivity home = Browse.home();
		Browse.loaded();
		PullToRefreshView pull = (PullToRefreshView) home.findViewById(R.id.pull_refresh_view);
		AppHost.networkDown();
		// Dragging down 300 pixels starts a refresh that fails offline; the header must return to
		// its idle text with height 0.
		Browse.drag(pull, 300);
		AppHost.waitUntil(() -> ((TextView) pull.getChildAt(0)).getText().toString().equals("下拉刷新"));
		assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
	}

	/** A thread started since the snapshot that runs the home page's code (the banner rotation). */
	private static Thread rotator(Set<Thread> before) {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				// A frame whose class name starts with HomeActivity's also matches its inner and
				// anonymous classes; threads from the snapshot are skipped.
				if (!before.contains(t.getKey()) && f.getClassName().startsWith(HomeActivity.class.getName())) {
					return t.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void theBannerRotationEndsWithTheHomePage() {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		AppHost.waitUntil(() -> rotator(before) != null);
		Thread rotation = rotator(before);
		// After full teardown the rotation thread must stop running.
		home.pause().stop().destroy();
		AppHost.waitUntil(() -> !rotation.isAlive());
	}
}
