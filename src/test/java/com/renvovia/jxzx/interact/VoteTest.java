/*
 * Drives voting through the app's screens against the stub backend that the ServerTest base
 * provides as server. Each vote taps the vote button in an item as the list's adapter draws it,
 * confirms the dialog, waits for the reward toast and then compares the adapter's contestant node
 * with the server's count for its uid. The tests cover the home grid, the contestant, search,
 * ranking and person screens, the refusal once votes run out, and the logged-out path that opens
 * LoginActivity instead.
 */
package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class VoteTest extends ServerTest {

	/** Confirms the vote dialog. */
	private static void confirm() {
		// Takes whichever dialog was shown last, so it must run straight after the vote tap; the
		// content check makes a different dialog fail the test instead of being confirmed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否替TA投票?", ((TextView) dialog.findViewById(R.id.tv_exit_dialogcontent)).getText().toString());
		dialog.findViewById(R.id.bt_exit_determine).performClick();
	}

	private static AdapterView<?> list(Activity screen, int id) {
		return (AdapterView<?>) screen.findViewById(id);
	}

	/** Votes for item i of the list through its vote button; returns the contestant. */
	private static CompetitionZiNode vote(AdapterView<?> list, int i) {
		// The returned item is the adapter's own node, so the same object can later be checked for
		// the number the screen updated.
		CompetitionZiNode c = (CompetitionZiNode) Steps.clickInItem(list, i, R.id.tv_vote);
		confirm();
		return c;
	}

	/** A vote that the server counted, rewarded and the list shows. */
	private void counted(AdapterView<?> list, int i) {
		CompetitionZiNode c = vote(list, i);
		Steps.toast("获得1朵鲜花");
		// Holds only if the node held by the list was updated in place to the server's new count.
		assertEquals(server.voteCount(c.getUid()), c.getNumber());
	}

	@Test
	public void voteFromTheHomeGridIsCountedAndRewarded() {
		HomeActivity home = Steps.login(server);
		CompetitionZiNode first = (CompetitionZiNode) list(home, R.id.gridview).getAdapter().getItem(0);
		int before = server.voteCount(first.getUid());
		vote(list(home, R.id.gridview), 0);
		Steps.toast("获得1朵鲜花");
		assertEquals(before + 1, server.voteCount(first.getUid()));
		assertEquals(before + 1, first.getNumber());
		// The flower balance expected for account 10001 after this single reward.
		assertEquals(21, server.flowerBalance("10001"));
	}

	@Test
	public void everyOtherVoteButtonVotesToo() {
		HomeActivity home = Steps.login(server);
		// contestant list, then its search results
		Steps.tap(home.findViewById(R.id.tv_morexuansh));
		Activity styling = AppHost.next(home);
		counted(list(styling, R.id.gridview), 1);
		Steps.tap(styling.findViewById(R.id.tv_search));
		counted(Steps.search(AppHost.next(styling), "琪琪"), 0);
		// vote ranking
		Steps.tap(home.findViewById(R.id.tv_vote));
		counted(list(AppHost.next(home), R.id.mListView), 0);
		// person homepage
		Steps.clickInItem(list(home, R.id.gridview), 2, 0);
		Activity person = AppHost.next(home);
		String uid = ((CompetitionZiNode) person.getIntent().getSerializableExtra("competitionZiNode")).getUid();
		TextView number = (TextView) person.findViewById(R.id.tv_number);
		// Waiting for the loaded vote text first means the exact match awaited after the vote can
		// only be met by the updated count.
		AppHost.waitUntil(() -> number.getText().toString().startsWith("得票数"));
		int before = server.voteCount(uid);
		Steps.tap(person.findViewById(R.id.ll_voteflower));
		confirm();
		Steps.toast("获得1朵鲜花");
		AppHost.waitUntil(() -> number.getText().toString().equals("得票数: " + (before + 1)));
		assertEquals(before + 1, server.voteCount(uid));
	}

	@Test
	public void theServerRefusesAVoteWhenNoneAreLeft() {
		HomeActivity home = Steps.login(server);
		// Five counted votes, then a sixth that the test expects the server to refuse.
		for (int i = 0; i < 5; i++) {
			counted(list(home, R.id.gridview), 0);
		}
		CompetitionZiNode c = vote(list(home, R.id.gridview), 0);
		Steps.toast("投票次数已用完");
		assertEquals(c.getNumber(), server.voteCount(c.getUid()));
	}

	@Test
	public void withoutLoginTheVoteAndFlowerButtonsOpenLogin() {
		AppHost.useServer(server);
		HomeActivity home = AppHost.open(HomeActivity.class, new Intent());
		for (int[] button : new int[][] { { R.id.gridview, R.id.tv_vote }, { R.id.gridviewam, R.id.tv_sendflower } }) {
			Steps.clickInItem(list(home, button[0]), 0, button[1]);
			// Each pass consumes one started intent, so the second pass checks the intent the
			// flower button started.
			Steps.openedLogin(home);
		}
	}
}
