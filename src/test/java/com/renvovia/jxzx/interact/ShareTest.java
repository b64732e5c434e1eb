/*
 * Tests the share panel. share() resets ShadowAlertDialog so the wait sees only the panel for this
 * tap, then clicks the entry whose label matches. The server records each share as "uid
 * platform-code module-code". The assertions show Wechat as 2, WechatMoments 1, SinaWeibo 5, QQ 4
 * and QQ空间 3, and the home page as module 1, news 2, highlights 3 and a profile 4. Each recorded
 * share earns 2 flowers, while copying the link only copies.
 */
package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {

	/** Taps the share button and picks this entry of the share panel. */
	private static void share(View button, String choice) {
		ShadowAlertDialog.reset();
		Steps.tap(button);
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The click goes to the position of the label in the panel's item list.
		shadowOf(panel).clickOnItem(Arrays.asList(shadowOf(panel).getItems()).indexOf(choice));
	}

	@Test
	public void aHomeShareIsRecordedAndRewarded() {
		HomeActivity home = Steps.login(server);
		share(home.findViewById(R.id.iv_homeshare), "Wechat");
		Steps.toast("分享成功!获得2朵鲜花");
		// One record from the home page (module 1) via Wechat (code 2), and a balance of 20 + 2 =
		// 22.
		assertEquals(Arrays.asList("10001 2 1"), server.shares());
		assertEquals(22, server.flowerBalance("10001"));
	}

	@Test
	public void eachPlatformSendsItsModeAndCopyLinkOnlyCopies() {
		HomeActivity home = Steps.login(server);
		for (String platform : new String[] { "WechatMoments", "SinaWeibo", "QQ", "QQ空间" }) {
			share(home.findViewById(R.id.iv_homeshare), platform);
			Steps.toast("分享成功!获得2朵鲜花");
		}
		// Copying the link fills the clipboard, shows its own toast, and adds no record, so only
		// the four platform shares appear.
		share(home.findViewById(R.id.iv_homeshare), "复制链接");
		Steps.toast("复制成功!");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://app.example/s/mp.html", clipboard.getText().toString());
		assertEquals(Arrays.asList("10001 1 1", "10001 5 1", "10001 4 1", "10001 3 1"), server.shares());
	}

	@Test
	public void aNewsShareBeforeItsDetailHasLoadedDoesNothing() {
		Steps.login(server);
		// Offline, the detail never loads, so its share button must not open a panel.
		AppHost.networkDown();
		for (Class<? extends Activity> type : Arrays.asList(NewsDetailsPicActivity.class, NewsDetailsVideoActivity.class)) {
			Activity detail = AppHost.open(type, new Intent().putExtra("strid", "1"));
			AppHost.settle();
			ShadowAlertDialog.reset();
			detail.findViewById(R.id.iv_nessage).performClick();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void newsHighlightAndProfileSharesNameTheirModule() {
		AppHost.useServer(server);
		Activity guest = AppHost.open(HomeActivity.class, new Intent());
		// A guest tapping share is sent to login.
		Steps.tap(guest.findViewById(R.id.iv_homeshare));
		Steps.openedLogin(guest);
		HomeActivity home = Steps.login(server);
		for (int cards : new int[] { R.id.orderviewnew, R.id.orderviewhuaxu }) {
			LinearLayout row = (LinearLayout) home.findViewById(cards);
			// News and highlight cards are added to the row once loaded, so the test waits for the
			// first card before tapping it.
			AppHost.waitUntil(() -> row.getChildCount() > 0);
			Steps.tap(row.getChildAt(0));
			share(AppHost.next(home).findViewById(R.id.iv_nessage), "Wechat");
			Steps.toast("分享成功!获得2朵鲜花");
		}
		Steps.clickInItem((AdapterView<?>) home.findViewById(R.id.gridview), 0, 0);
		Activity person = AppHost.next(home);
		// The profile must have loaded before sharing from it.
		AppHost.waitUntil(() -> AppHost.screenText(person).contains("ID  20001"));
		share(person.findViewById(R.id.iv_mineright), "Wechat");
		Steps.toast("分享成功!获得2朵鲜花");
		assertEquals(Arrays.asList("10001 2 2", "10001 2 3", "10001 2 4"), server.shares());
	}
}
