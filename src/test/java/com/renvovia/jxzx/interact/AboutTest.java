/*
 * Tests the About screen: offering a newer version from the server, reporting that the app is up
 * to date, calling the hotline, and handling a version code beyond the int range. dialogOf()
 * remembers the latest dialog before tapping, so an older dialog is never mistaken for the new
 * one. The server's version code decides which branch the update button takes.
 */
package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.mine.VersionMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class AboutTest extends ServerTest {

	/** Taps the view and returns the dialog it shows. */
	private static Dialog dialogOf(Activity screen, int id) {
		// Kept so the wait can require a dialog other than any shown earlier.
		Dialog before = ShadowDialog.getLatestDialog();
		Steps.tap(screen.findViewById(id));
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aboutOffersTheServersNewerVersion() {
		HomeActivity home = Steps.login(server);
		// The version code is set after login but before navigating, so the check on the About
		// screen sees 102, which the dialog shows as "1.0.2".
		server.setVersionCode(102);
		// Reaches About through the avatar, the mine screen and the settings screen. AppHost.next
		// returns the activity each tap started.
		Steps.tap(home.findViewById(R.id.iv_imagehead));
		Activity mine = AppHost.next(home);
		Steps.tap(mine.findViewById(R.id.rl_set));
		Activity set = AppHost.next(mine);
		Steps.tap(set.findViewById(R.id.rl_mine_abount));
		Activity about = AppHost.next(set);
		assertTrue(about instanceof VersionMessageActivity);
		Dialog update = dialogOf(about, R.id.rl_mine_codeupdate);
		assertEquals("新版本 1.0.2：修复已知问题，提升稳定性。", ((TextView) update.findViewById(R.id.desc)).getText().toString());
		// Confirming the update must start an ACTION_VIEW intent for the download address.
		update.findViewById(R.id.bt_exit_determine).performClick();
		Intent download = Steps.started(about);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://static.example/download/jxzx.apk", download.getDataString());
	}

	@Test
	public void theSameVersionIsLatestAndTheHotlineIsCalled() {
		// Not logged in; the About screen is opened directly.
		AppHost.useServer(server);
		VersionMessageActivity about = AppHost.open(VersionMessageActivity.class, new Intent());
		Steps.tap(about.findViewById(R.id.rl_mine_codeupdate));
		// When the server's version matches the app's, a toast reports the latest version instead
		// of showing a dialog.
		Steps.toast("已是最新版本！");
		Dialog call = dialogOf(about, R.id.rl_mine_kefuphone);
		assertEquals("4000000000", ((TextView) call.findViewById(R.id.tv_exit_dialogcontent)).getText().toString());
		call.findViewById(R.id.bt_exit_determine).performClick();
		Intent dial = Steps.started(about);
		// Confirming the hotline dialog starts ACTION_CALL with a tel: URI for the number shown in
		// the dialog.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void aVersionCodePastTheNumberRangeIsPassedOverOnEveryTap() {
		// This value is larger than Integer.MAX_VALUE (2,147,483,647), so it fits only in a long.
		server.setVersionCode(20261217001L);
		VersionMessageActivity about = AppHost.open(VersionMessageActivity.class, new Intent());
		Steps.tap(about.findViewById(R.id.rl_mine_codeupdate));
		// The first tap loads the version node, read here by reflection. The second tap then runs
		// with that node already present, and the screen must still be open afterwards.
		AppHost.waitUntil(() -> ReflectionHelpers.getField(about, "versionNode") != null);
		Steps.tap(about.findViewById(R.id.rl_mine_codeupdate));
		assertFalse(about.isFinishing());
	}
}
