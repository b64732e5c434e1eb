/*
 * Tests the vote, hot and flower rankings opened from the home page's buttons, against the test
 * server. ranking() waits for the first rows and then settles. item() reads the adapter's
 * CompetitionZiNode objects, and assertRanked() checks that getNumber() never increases from one
 * row to the next. pickEarlierStage() drives the stage picker popup and waits for a new list to
 * replace the old one. The tests check order and row counts, switching stage, refreshing after a
 * switch, and recovering from a failed load-more.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RankingsTest extends ServerTest {

	/** Opens the ranking behind the home page's button, once its list has loaded. */
	private static Activity ranking(int button) {
		Activity list = Browse.tap(Browse.home(), button);
		AppHost.waitUntil(() -> Browse.count(list, R.id.mListView) > 0);
		// Rows appearing does not mean all posted work is done, so the rest is run before any
		// assertion reads the list.
		AppHost.settle();
		return list;
	}

	private static CompetitionZiNode item(Activity list, int i) {
		return (CompetitionZiNode) ((ListView) list.findViewById(R.id.mListView)).getAdapter().getItem(i);
	}

	/** Asserts that the shown counts never rise down the list. */
	private static void assertRanked(Activity list) {
		// Each row is compared with the one before it. A list with zero or one row passes without
		// a comparison.
		for (int i = 1; i < Browse.count(list, R.id.mListView); i++) {
			assertTrue(item(list, i - 1).getNumber() >= item(list, i).getNumber());
		}
	}

	/** Picks the stage before the preselected one with iv_more and 确定; waits for its ranking. */
	private static void pickEarlierStage(Activity list) {
		// The first item is kept so that the wait below can tell by reference when the adapter
		// holds newly loaded objects.
		CompetitionZiNode before = item(list, 0);
		list.findViewById(R.id.iv_more).performClick();
		AppHost.waitUntil(() -> Browse.popup() != null && Browse.popup().isShowing());
		View picker = Browse.popup().getContentView().findViewById(R.id.wv_babynamne);
		// A small downward drag on the picker's wheel moves the selection back from the
		// preselected stage before 确定 is tapped.
		Browse.drag(picker, 45);
		Browse.popup().getContentView().findViewById(R.id.tv_sure).performClick();
		// The check uses reference inequality, so the wait ends even when the same person leads
		// the reloaded list as a new object.
		AppHost.waitUntil(() -> Browse.count(list, R.id.mListView) > 0 && item(list, 0) != before);
	}

	@Test
	public void voteRankingListsContestantsByTheirVotes() {
		Activity list = ranking(R.id.tv_vote);
		// 15 rows is the size of the first page.
		assertEquals(15, Browse.count(list, R.id.mListView));
		assertRanked(list);
		String text = AppHost.screenText(list);
		assertTrue(text, text.contains("1\n陈思琪\n琪琪\n310票\n投票\n2\n朱晨阳\n晨阳\n240票"));
	}

	@Test
	public void hotRankingCountsVotesAndComments() {
		Activity list = ranking(R.id.tv_hot);
		assertRanked(list);
		assertEquals("张雨涵", item(list, 6).getFullname());
		// The hot number is the sum of votes and comments: for this person that is 120 + 2 = 122.
		assertEquals(120 + 2, item(list, 6).getNumber());
		assertTrue(AppHost.screenText(list).contains("1\n陈思琪\n琪琪\n热度\n310"));
	}

	@Test
	public void flowerRankingListsAmbassadorsByTheirFlowers() {
		Activity list = ranking(R.id.tv_flower);
		assertEquals(8, Browse.count(list, R.id.mListView));
		assertRanked(list);
		assertTrue(AppHost.screenText(list).contains("1\n唐宁\n宁宁\n230朵\n送花"));
	}

	@Test
	public void pickingAnEarlierStageLoadsThatStagesRanking() {
		for (int button : new int[] { R.id.tv_vote, R.id.tv_flower }) {
			Activity list = ranking(button);
			CompetitionZiNode before = item(list, 0);
			pickEarlierStage(list);
			// The earlier stage is named differently in the vote ranking and in the flower
			// ranking.
			assertEquals(button == R.id.tv_vote ? "初赛" : "海选", Browse.text(list, R.id.tv_aluetextv));
			// The leader is a different object with the same uid, which shows the list was
			// reloaded for the other stage while the same person still leads.
			assertNotSame(before, item(list, 0));
			assertEquals(before.getUid(), item(list, 0).getUid());
		}
	}

	@Test
	public void refreshAfterPickingAStageReloadsItAndClosesTheBar() {
		for (int button : new int[] { R.id.tv_vote, R.id.tv_flower }) {
			Activity list = ranking(button);
			pickEarlierStage(list);
			CompetitionZiNode before = item(list, 0);
			PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.pull_refresh_view);
			// A positive drag pulls down from the top to refresh.
			Browse.drag(pull, 300);
			AppHost.waitUntil(() -> item(list, 0) != before);
			assertEquals(before.getUid(), item(list, 0).getUid());
			// Once the refresh is done, the header at child 0 must show its idle text "下拉刷新" and
			// have a height of 0, meaning it is collapsed.
			assertEquals("下拉刷新", ((TextView) pull.getChildAt(0)).getText().toString());
			assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
		}
	}

	@Test
	public void aFailedLoadMoreClosesTheFooterAndTheNextOneBringsThatPage() {
		for (int button : new int[] { R.id.tv_vote, R.id.tv_hot }) {
			Activity list = ranking(button);
			PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.pull_refresh_view);
			ListView rows = (ListView) list.findViewById(R.id.mListView);
			AppHost.networkDown();
			// The first pull-up at the end of the rows fails while offline. The second, made once
			// the server is back, must grow the list to 18 rows.
			Browse.pullUp(pull, rows);
			AppHost.waitUntil(() -> Browse.footer(pull).equals("上拉加载更多"));
			AppHost.useServer(server);
			Browse.pullUp(pull, rows);
			AppHost.waitUntil(() -> Browse.count(list, R.id.mListView) == 18);
		}
	}
}
