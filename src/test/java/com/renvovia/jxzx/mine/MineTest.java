/*
 * Checks the mine page and the screens its rows open, as a logged-in user sees them. Each test
 * logs in, opens MineMessageActivity, taps rows, and waits through AppHost for the next activity,
 * a toast or screen text. Before opening the screen that reads it, the test sets the server data
 * it depends on (review statuses, history records) through the inherited server object. Paging is
 * tested by cutting the network during a pull-up, then restoring the server and pulling again.
 */
package com.renvovia.jxzx.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.mine.MineComListActivity;
import com.renvovia.jxzx.activity.mine.MineMessageActivity;
import com.renvovia.jxzx.activity.mine.VoteHistoryActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationActivity;
import com.renvovia.jxzx.adapter.MineComListAdapter;
import com.renvovia.jxzx.node.ComZiNode;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends MineHost {

	/**
	 * Taps a row of the mine page and returns the activity that tap started, as AppHost.next gives
	 * it.
	 */
	private static Activity row(Activity mine, int id) {
		tap(mine, id);
		return AppHost.next(mine);
	}

	@Test
	public void minePageFromTheHomeHeaderOpensMyFlowersVotesAndOtherRows() {
		Activity home = login("13800000001", "test1234");
		tap(home, R.id.iv_imagehead);
		Activity mine = AppHost.next(home);
		assertTrue(mine instanceof MineMessageActivity);
		assertEquals("王小明", text(mine, R.id.tv_name));
		assertEquals("普通用户", text(mine, R.id.tv_identity));

		Activity flowers = row(mine, R.id.rl_mine_flowers);
		// The flowers and votes screens fill their count after a request, so the test waits for
		// the value instead of asserting at once.
		AppHost.waitUntil(() -> text(flowers, R.id.tv_number).equals("20"));
		Activity votes = row(mine, R.id.rl_mine_vote);
		AppHost.waitUntil(() -> text(votes, R.id.tv_number).equals("5"));
		Activity page = row(mine, R.id.rl_mainpage);
		AppHost.waitUntil(() -> AppHost.screenText(page).contains("ID  10001"));
		assertTrue(row(mine, R.id.rl_minecomm) instanceof MineComListActivity);
		assertTrue(row(mine, R.id.rl_votinghistory) instanceof VoteHistoryActivity);
	}

	/** The status text the 我的申请 row shows once the reviewer has set this status. */
	private String statusAfterReview(Activity mine, String status) {
		// The status is set on the server before the row is tapped, so the screen opened next
		// reads the new value; the reason string is the same in every call.
		server.review("10003", status, "资料不全");
		return text(row(mine, R.id.rl_mine_apply), R.id.tv_result);
	}

	@Test
	public void applicationStatusValuesShowOnTheMinePage() {
		login("13800000001", "test1234");
		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		// The first user has no application record, so tapping 我的申请 gives a toast instead of
		// opening a screen.
		tap(mine, R.id.rl_mine_apply);
		AppHost.waitUntil(() -> "您还未有申请记录".equals(toast()));

		login("13800000003", "test9999");
		mine = AppHost.open(MineMessageActivity.class, new Intent());
		assertEquals("审核中", text(row(mine, R.id.rl_mine_renzh), R.id.tv_result));
		// Review statuses 0, 1 and 2 show as 待审核, 审核中 and 审核通过; each call opens a fresh status
		// screen from the same mine page.
		assertEquals("待审核", statusAfterReview(mine, "0"));
		assertEquals("审核中", statusAfterReview(mine, "1"));
		assertEquals("审核通过", statusAfterReview(mine, "2"));
		// Status 3 is the rejection case: the screen also shows the reviewer's reason and makes
		// the failure block visible.
		server.review("10003", "3", "资料不全");
		Activity rejected = row(mine, R.id.rl_mine_apply);
		assertEquals("审核未通过", text(rejected, R.id.tv_result));
		assertEquals("资料不全", text(rejected, R.id.tv_shentip));
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_failbuju).getVisibility());

		// With status 4 the row opens the application form again instead of a status screen, while
		// the 认证 row answers with a toast.
		server.review("10003", "4", "");
		assertTrue(row(mine, R.id.rl_mine_apply) instanceof CompetitorApplicationActivity);
		tap(mine, R.id.rl_mine_renzh);
		AppHost.waitUntil(() -> "已申请,请前往“我的申请”中查看".equals(toast()));
	}

	@Test
	public void myCommentsAndVotesLoadTheNextPageAfterAFailedPullUp() {
		login("13800000001", "test1234");
		// Seeds 20 history records, which each screen loads as a first page of 15 and then the
		// remaining 5.
		server.history("10001", "20001", 20);
		for (Class<? extends Activity> screen : Arrays.asList(MineComListActivity.class, VoteHistoryActivity.class)) {
			Activity a = AppHost.open(screen, new Intent());
			ListView list = (ListView) a.findViewById(R.id.mListView);
			PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.pull_refresh_view);
			// The footer is taken as the pull view's last child, whose label is watched to see the
			// failed load end.
			TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
			AppHost.waitUntil(() -> list.getCount() == 15);
			AppHost.networkDown();
			// Selecting the last row and settling puts the list at its bottom, so the upward drag
			// counts as a pull-up.
			list.setSelection(14);
			AppHost.settle();
			drag(pull, -300);
			AppHost.waitUntil(() -> footer.getText().toString().equals("上拉加载更多"));
			// Reconnecting to the same server lets the second drag fetch the rest: 15 + 5 = 20
			// rows.
			AppHost.useServer(server);
			drag(pull, -300);
			AppHost.waitUntil(() -> list.getCount() == 20);
		}
	}

	@Test
	public void myCommentWithNoTimeIsShownWithoutOne() {
		login("13800000001", "test1234");
		ListView list = (ListView) AppHost.open(MineComListActivity.class, new Intent()).findViewById(R.id.mListView);
		MineComListAdapter adapter = (MineComListAdapter) list.getAdapter();
		ComZiNode comment = new ComZiNode();
		comment.setContents("加油！");
		adapter.AddListInfos(Arrays.asList(comment));
		// A null convertView makes the adapter build a fresh row; the time field must come out
		// blank because the node's time was never set.
		View row = adapter.getView(0, null, list);
		assertEquals("加油！", ((TextView) row.findViewById(R.id.tv_commentcontent)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_commenttime)).getText().toString());
	}
}
