/*
 * Tests the comment screen for a person: posting and its flower reward, likes and unlikes,
 * refusing empty input, sending logged-out users to login, paging, recreation, and a comment that
 * has no time. tab() returns a tab's list once its adapter is non-empty, contents() reads a
 * ComZiNode's text, openComments() opens the screen for a target_id, and like() taps a row's like
 * icon and waits for the icon to change. Tab 0 orders comments by likes, so a liked comment moves
 * to its top.
 */
package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.mine.CommentActivity;
import com.renvovia.jxzx.adapter.ComListAdapter;
import com.renvovia.jxzx.node.ComZiNode;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerTest {

	/** The comment list of tab i, once the server's comments are in it. */
	private static AdapterView<?> tab(FragmentActivity comments, int i) {
		AdapterView<?> list = (AdapterView<?>) Steps.page(comments, i).findViewById(R.id.mListView);
		AppHost.waitUntil(() -> Steps.adapter(list).getCount() > 0);
		return list;
	}

	private static String contents(AdapterView<?> list, int i) {
		return ((ComZiNode) Steps.adapter(list).getItem(i)).getContents();
	}

	private static CommentActivity openComments(String uid) {
		return AppHost.open(CommentActivity.class, new Intent().putExtra("target_id", uid));
	}

	/** Taps the like icon of item i and waits until it shows the given icon. */
	private static void like(AdapterView<?> list, int i, int icon) {
		// The adapter is asked for row i with no view to reuse, so the tap does not depend on the
		// row being on screen.
		View item = Steps.adapter(list).getView(i, null, list);
		ImageView zan = (ImageView) item.findViewById(R.id.iv_zan);
		zan.performClick();
		// The wait compares the drawable's source resource id: zanfill means liked and zan means
		// not liked.
		AppHost.waitUntil(() -> shadowOf(zan.getDrawable()).getCreatedFromResId() == icon);
	}

	@Test
	public void commentOnAPersonFromTheirHomepage() {
		HomeActivity home = Steps.login(server);
		Steps.clickInItem((AdapterView<?>) home.findViewById(R.id.gridview), 0, 0);
		FragmentActivity person = AppHost.next(home);
		Steps.tap(person.findViewById(R.id.ll_comment));
		FragmentActivity comments = AppHost.next(person);
		// The server starts with two comments for this person, and tab 0 shows the second of them
		// first.
		assertEquals(Arrays.asList("造型很有创意！", "加油！"), server.comments("20001"));
		assertEquals("加油！", contents(tab(comments, 0), 0));
		EditText edit = (EditText) comments.findViewById(R.id.et_comEt);
		edit.setText("发型真好看");
		Steps.tap(comments.findViewById(R.id.ll_send));
		Steps.toast("获得1朵鲜花");
		// The input field must be cleared after a successful send.
		assertEquals("", edit.getText().toString());
		// The new comment is stored third, and the sender's balance rises from 20 to 21 for the
		// one-flower reward.
		assertEquals("发型真好看", server.comments("20001").get(2));
		assertEquals(21, server.flowerBalance("10001"));
		// A freshly opened screen must show the new comment first.
		assertEquals("发型真好看", contents(tab(openComments("20001"), 0), 0));
	}

	@Test
	public void aPostedCommentShowsAtOnceInBothTabs() {
		Steps.login(server);
		CommentActivity comments = openComments("20001");
		assertEquals("加油！", contents(tab(comments, 0), 0));
		((TextView) comments.findViewById(R.id.et_comEt)).setText("发型真好看");
		Steps.tap(comments.findViewById(R.id.ll_send));
		Steps.toast("获得1朵鲜花");
		// Both tabs must show the new comment without reopening the screen.
		AppHost.waitUntil(() -> "发型真好看".equals(contents(tab(comments, 0), 0)));
		assertEquals("发型真好看", contents(tab(comments, 1), 0));
	}

	@Test
	public void aLikeIsTakenBackWithTheIdTheServerGave() {
		Steps.login(server);
		AdapterView<?> list = tab(openComments("20001"), 0);
		String liked = contents(list, 1);
		// Like, unlike, then like again. The unlike must use the like id the server returned, and
		// the final like is what the reopened screen checks.
		like(list, 1, R.drawable.zanfill);
		like(list, 1, R.drawable.zan);
		like(list, 1, R.drawable.zanfill);
		// opened again, the most-liked tab puts it first and shows it liked
		list = tab(openComments("20001"), 0);
		// The comment liked at index 1 now leads tab 0.
		assertEquals(liked, contents(list, 0));
		assertEquals(1, ((ComZiNode) Steps.adapter(list).getItem(0)).getZanStatus());
		// After the unlike is made from a fresh screen, no comment may still be marked liked on
		// reopening.
		like(list, 0, R.drawable.zan);
		list = tab(openComments("20001"), 0);
		for (int i = 0; i < Steps.adapter(list).getCount(); i++) {
			assertEquals(0, ((ComZiNode) Steps.adapter(list).getItem(i)).getZanStatus());
		}
	}

	@Test
	public void anEmptyCommentIsRefusedAndLoggedOutUsersGoToLogin() {
		AppHost.useServer(server);
		CommentActivity comments = openComments("20001");
		assertEquals(2, Steps.adapter(tab(comments, 0)).getCount());
		// Sending while logged out opens the login screen instead of posting.
		Steps.tap(comments.findViewById(R.id.ll_send));
		Steps.openedLogin(comments);
		Steps.login(server);
		comments = openComments("20001");
		((TextView) comments.findViewById(R.id.et_comEt)).setText("   ");
		Steps.tap(comments.findViewById(R.id.ll_send));
		Steps.toast("评论不能为空!");
		assertEquals(2, server.comments("20001").size());
	}

	@Test
	public void pullingUpAfterAFailedPullUpLoadsTheNextPage() {
		server.history("10001", "20001", 20);
		AdapterView<?> list = tab(openComments("20001"), 0);
		// The pull view is the list's parent, and its last child is the footer.
		ViewGroup pull = (ViewGroup) list.getParent();
		TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
		AppHost.waitUntil(() -> Steps.adapter(list).getCount() == 15);
		AppHost.networkDown();
		// Index 14 is the last row of the 15-row first page, so the next pull counts as a pull-up
		// at the end.
		list.setSelection(14);
		AppHost.settle();
		Steps.pullUp(pull);
		AppHost.waitUntil(() -> footer.getText().toString().equals("上拉加载更多"));
		AppHost.useServer(server);
		Steps.pullUp(pull);
		// 22 is the total once the second page has been loaded after the retry.
		AppHost.waitUntil(() -> Steps.adapter(list).getCount() == 22);
	}

	@Test
	public void theTabsShowTheCommentsAgainWhenTheScreenIsRecreated() {
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("target_id", "20001")).setup();
		// The comments must be fetched again into the rebuilt instance's tabs.
		screen.recreate();
		assertEquals("加油！", contents(tab(screen.get(), 0), 0));
	}

	@Test
	public void aCommentWithNoTimeIsShownWithoutOne() {
		AdapterView<?> list = tab(openComments("20001"), 0);
		ComZiNode comment = new ComZiNode();
		comment.setContents("沙发");
		((ComListAdapter) Steps.adapter(list)).AddListInfos(Arrays.asList(comment));
		View row = Steps.adapter(list).getView(2, null, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_commenttime)).getText().toString());
	}
}
