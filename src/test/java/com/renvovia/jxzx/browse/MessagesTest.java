/*
 * Checks the message center for a logged-in user: its two category rows with unread marks, the
 * lists each category opens and the news details reached from them, and the redirect to login when
 * logged out. Helpers tap a view, wait for the next screen's list to fill, then settle so rows are
 * bound before screen text is read.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.home.MessageActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

	private static MessageActivity messages(HomeActivity home) {
		MessageActivity messages = Browse.tap(home, R.id.iv_nessage);
		AppHost.waitUntil(() -> Browse.count(messages, R.id.mListView) == 2);
		AppHost.settle();
		return messages;
	}

	/** Opens item i of the screen's list; waits for the list of the screen it opens. */
	private static Activity open(Activity from, int i) {
		Activity next = Browse.tapItem(from, (ListView) from.findViewById(R.id.mListView), i);
		// Detail screens have no mListView, so for them the wait ends at once instead of waiting
		// for rows.
		AppHost.waitUntil(() -> next.findViewById(R.id.mListView) == null || Browse.count(next, R.id.mListView) > 0);
		AppHost.settle();
		return next;
	}

	/**
	 * Builds a fresh row from the adapter, so the mark reflects the adapter's data at call time
	 * rather than an old on-screen row.
	 */
	private static boolean unread(MessageActivity messages, int i) {
		ListView list = (ListView) messages.findViewById(R.id.mListView);
		return list.getAdapter().getView(i, null, list).findViewById(R.id.iv_messisread).getVisibility() == View.VISIBLE;
	}

	@Test
	public void messagesShowCategoriesAndANewsMessageOpensItsNews() {
		MessageActivity messages = messages(Browse.login());
		String text = AppHost.screenText(messages);
		// (?s) lets .* cross newlines; the row must show the category, two space-separated tokens,
		// the latest title, then the next category.
		assertTrue(text, text.matches("(?s).*系统通知\n\\S+ \\S+\n复赛开始\n新闻资讯\n.*"));

		Activity notices = open(messages, 0);
		text = AppHost.screenText(notices);
		assertTrue(text, text.contains("复赛开始\n复赛投票已开始，快去为喜欢的选手投票吧。"));
		assertTrue(text, text.contains("欢迎加入\n欢迎参加造型大赛，每天可投5票。"));

		Activity news = open(messages, 1);
		assertTrue(AppHost.screenText(news).contains("形象大使人气评选启动"));
		NewsDetailsVideoActivity video = (NewsDetailsVideoActivity) open(news, 0);
		AppHost.waitUntil(() -> Browse.text(video, R.id.tv_name).equals("形象大使人气评选启动"));
		NewsDetailsPicActivity picture = (NewsDetailsPicActivity) open(news, 1);
		AppHost.waitUntil(() -> Browse.text(picture, R.id.tv_name).equals("评委阵容公布"));
	}

	@Test
	public void loggedOutUsersAreAskedToLogInAndReadingACategoryClearsItsUnreadMark() {
		Activity login = Browse.tap(Browse.home(), R.id.iv_nessage);
		assertTrue(login instanceof LoginActivity);
		// getIntExtra defaults to 0, so a missing type extra fails here just like a wrong one.
		assertEquals(8, login.getIntent().getIntExtra("type", 0));

		HomeActivity home = Browse.login();
		MessageActivity messages = messages(home);
		assertTrue(unread(messages, 0));
		assertTrue(unread(messages, 1));
		open(messages, 0);
		// Three seconds pass so the home page does not ignore the next tap on its message button;
		// only the category opened loses its unread mark.
		Browse.later();
		messages = messages(home);
		assertEquals(false, unread(messages, 0));
		assertTrue(unread(messages, 1));
	}
}
