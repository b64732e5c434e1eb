package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.MainActivity;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends ServerTest {

	/** Opens the app with the link, checks the one screen it routes to shows this text; returns the app's launcher. */
	private MainActivity follow(String query, Class<?> screen, String text) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jxzx://mlink?" + query));
		// resolveActivity applies the manifest's intent filters, so this shows the link is routed
		// to MainActivity.
		assertEquals(MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		// The target screen's content is only checked once this base URL points at the test
		// server.
		AppHost.waitUntil(() -> server.baseUrl().equals(Constants.NEWS_URL));
		Activity target = AppHost.next(main);
		// The target must be the only screen started, with no home or splash screen after it.
		assertNull(Steps.started(main));
		assertTrue(main.isFinishing());
		assertEquals(screen, target.getClass());
		AppHost.waitUntil(() -> AppHost.screenText(target).contains(text));
		return main;
	}

	@Test
	public void aNewsLinkOpensTheNewsDetailAndNothingAfter() throws Exception {
		MainActivity main = follow("param=news&id=1&type=img", NewsDetailsPicActivity.class, "造型大赛报名正式开始");
		// Real time passes and then the looper catches up. The skip button still reading "跳过"
		// shows that the countdown never started, and nothing else was launched.
		Thread.sleep(1500);
		AppHost.settle();
		// the splash countdown never starts
		assertEquals("跳过", ((Button) main.findViewById(R.id.button1)).getText().toString());
		assertNull(Steps.started(main));
	}

	@Test
	public void aLinkOpenedOfflineOpensOnlyItsScreen() {
		// Offline, the link still opens its screen. The failed load shows "失败!" and starts nothing
		// further.
		AppHost.networkDown();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jxzx://mlink?param=news&id=1&type=img"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		assertEquals(NewsDetailsPicActivity.class, AppHost.next(main).getClass());
		AppHost.waitUntil(() -> "失败!".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.settle();
		assertNull(Steps.started(main));
	}

	@Test
	public void eachLinkOpensItsScreen() {
		follow("param=news&id=2&type=av", NewsDetailsVideoActivity.class, "复赛现场视频回顾");
		follow("param=highlights&id=3&type=img", NewsDetailsPicActivity.class, "后台化妆间");
		follow("param=highlights&id=4&type=av", NewsDetailsVideoActivity.class, "选手幕后采访");
		// Person links carry only an id. The contestant and ambassador variants show a vote count
		// or a flower count respectively.
		follow("param=jxzx&id=20003", PersonalMainPageActivity.class, "得票数: 310");
		follow("param=xxds&id=30002", PersonalMainPageActivity.class, "鲜花数: 230");
		// An unknown param falls through to the home screen.
		follow("param=other", HomeActivity.class, "极限造型");
	}
}
