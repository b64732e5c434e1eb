/*
 * Robolectric tests of the personal homepage that opens from a card in the home page's grids, run
 * against the test server that ServerTest provides. The helpers person() and works() open the page
 * and one of its works tabs, then block in AppHost.waitUntil until loaded content appears. Each
 * test body therefore starts on fully loaded views. The tests cover the profile text and which
 * ranking the page links to, paging through and saving photos, loading the second page of works,
 * recovering after a failed load-more, surviving recreation, and full-screen video playback.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.CompetitionVoteListActivity;
import com.renvovia.jxzx.activity.FlowerListActivity;
import com.renvovia.jxzx.activity.PhotoSwitchActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.activity.news.DetailsVideoFullActivity;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PersonTest extends ServerTest {

	/** Opens the homepage from the first card of the home page's grid, once it has loaded. */
	private static PersonalMainPageActivity person(int grid) {
		Activity home = Browse.home();
		PersonalMainPageActivity page = Browse.tapItem(home, (AdapterView<?>) home.findViewById(grid), 0);
		// The profile loads asynchronously. The wait only ends once the rank text starts with "第"
		// and the count and name fields are non-empty, so callers never read half-filled fields.
		AppHost.waitUntil(() -> Browse.text(page, R.id.tv_ranktext).startsWith("第")
				&& Browse.text(page, R.id.tv_number).length() > 0 && Browse.text(page, R.id.tv_fullname).length() > 0);
		return page;
	}

	/** The works list of the homepage's tab (0 photos, 1 videos), once it has loaded. */
	private static AdapterView<?> works(PersonalMainPageActivity page, int tab) {
		// Clicking the tab label switches the pager. Photos live in a grid and videos in a list,
		// so the view id to look up depends on the tab as well.
		page.findViewById(tab == 0 ? R.id.tv_pic : R.id.tv_video).performClick();
		int id = tab == 0 ? R.id.gridview : R.id.mListView;
		// The pager creates its fragment page and that page's view lazily, so both are
		// null-checked before the rows are counted. Without the checks the wait could throw
		// instead of retrying.
		AppHost.waitUntil(() -> Browse.page(page, tab) != null && Browse.page(page, tab).getView() != null
				&& Browse.count(Browse.page(page, tab).getView(), id) > 0);
		return (AdapterView<?>) Browse.page(page, tab).getView().findViewById(id);
	}

	@Test
	public void cardsOpenTheHomepageWithProfileCountAndRank() {
		PersonalMainPageActivity contestant = person(R.id.gridview);
		String text = AppHost.screenText(contestant);
		// The whole profile block is matched as one newline-joined string, so the order of the
		// fields is checked along with their values.
		assertTrue(text, text.contains("张雨涵\n选手\n得票数: 120\n艺名   雨涵造型\nID  20001\n地区   北京市\n特长   美发\n投票榜\n【造型大赛】复赛\n第7名"));
		// A contestant's list button leads to the vote list, while an ambassador's leads to the
		// flower list below.
		assertTrue(Browse.tap(contestant, R.id.ll_voteflowerlist) instanceof CompetitionVoteListActivity);

		PersonalMainPageActivity ambassador = person(R.id.gridviewam);
		text = AppHost.screenText(ambassador);
		assertTrue(text, text.contains("宋佳\n形象大使\n鲜花数: 58\n艺名   佳佳\nID  30001\n地区   北京市\n特长   形象设计\n鲜花榜\n【形象大使】人气评选\n第6名"));
		assertTrue(Browse.tap(ambassador, R.id.ll_voteflowerlist) instanceof FlowerListActivity);
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	private static void longPress(View v) {
		// Both events share the down time t. The up event carries the uptime read after one second
		// of idling, so the gesture is held longer than the platform's long-press timeout.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// idleFor moves the main looper's clock ahead by one second and runs the delayed messages
		// that fall due, including the pending long-press check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs whatever the up event posted, such as the dialog opened by the long press.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoViewerPagesThroughTheWorksAndSavesAPhoto() {
		PersonalMainPageActivity page = person(R.id.gridview);
		AdapterView<?> photos = works(page, 0);
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping item 1 opens the viewer on the second of three photos, so the counter reads
		// "2/3".
		PhotoSwitchActivity viewer = Browse.tapItem(page, photos, 1);
		assertEquals("2/3", Browse.text(viewer, R.id.tv_main));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_main);
		// Index 2 is the third photo, so the counter must follow the pager to "3/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", Browse.text(viewer, R.id.tv_main));

		// The shown image is tagged with its URL. Its parent holds the v_main view that takes the
		// long press.
		View shown = pager.findViewWithTag(server.baseUrl() + "img/w3.png");
		longPress(((View) shown.getParent()).findViewById(R.id.v_main));
		// The long press has to open the save dialog without closing the viewer.
		assertFalse(viewer.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.copyTv).performClick();
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("图片已保存至"));
		// The folder path is what remains of the toast after the fixed prefix "图片已保存至" and suffix
		// "文件夹下" are cut off; for example, "图片已保存至/a/b文件夹下" yields "/a/b".
		File folder = new File(toast.substring("图片已保存至".length(), toast.length() - "文件夹下".length()));
		// After one save the folder must hold exactly one entry.
		assertEquals(1, folder.list().length);
	}

	@Test
	public void photoViewerGetsEveryPhotoAfterLoadingMore() {
		Activity home = Browse.home();
		// Card 1 is used because its person has more photos than fit on the first page.
		PersonalMainPageActivity page = Browse.tapItem(home, (AdapterView<?>) home.findViewById(R.id.gridview), 1);
		GridView photos = (GridView) works(page, 0);
		// Moves the grid to its last loaded item so that the upward drag counts as a pull-up at
		// the end; settle lets the scroll finish first.
		photos.setSelection(14);
		AppHost.settle();
		Browse.drag(Browse.page(page, 0).getView().findViewById(R.id.pull_refresh_view), -300);
		// 18 is the total once the second page has been appended.
		AppHost.waitUntil(() -> photos.getAdapter().getCount() == 18);
		PhotoSwitchActivity viewer = Browse.tapItem(page, photos, 17);
		// The viewer receives the photo URLs as a string array extra. It must hold all 18 URLs,
		// the second page's included, with no null entries.
		String[] urls = viewer.getIntent().getStringArrayExtra("PHOTOSWITCH_NAME");
		assertEquals(18, urls.length);
		assertFalse(Arrays.toString(urls), Arrays.asList(urls).contains(null));
	}

	@Test
	public void failedLoadMoreClosesTheFooterAndTheNextPullGetsPageTwo() {
		Activity home = Browse.home();
		PersonalMainPageActivity page = Browse.tapItem(home, (AdapterView<?>) home.findViewById(R.id.gridview), 1);
		// The same failure-then-retry sequence runs on the photo tab and then on the video tab.
		for (int tab = 0; tab < 2; tab++) {
			Browse.later();
			AdapterView<?> works = works(page, tab);
			PullToRefreshView pull = (PullToRefreshView) Browse.page(page, tab).getView().findViewById(R.id.pull_refresh_view);
			// The footer is the pull view's last child.
			TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
			// With the network down the load-more request fails. The wait below only passes once
			// the footer is back to its idle text "上拉加载更多".
			AppHost.networkDown();
			works.setSelection(14);
			AppHost.settle();
			Browse.drag(pull, -300);
			AppHost.waitUntil(() -> footer.getText().toString().equals("上拉加载更多"));
			// Once the server is reachable again, a second pull must bring the full count: 18
			// photos or 16 videos.
			AppHost.useServer(server);
			Browse.drag(pull, -300);
			int all = tab == 0 ? 18 : 16;
			AppHost.waitUntil(() -> works.getAdapter().getCount() == all);
		}
	}

	@Test
	public void worksShowAgainAfterTheHomepageIsRecreated() {
		// The page is opened straight from a personid extra rather than from a home card.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalMainPageActivity.class).putExtra("personid", "20001");
		ActivityController<PersonalMainPageActivity> controller = Robolectric.buildActivity(PersonalMainPageActivity.class, intent).setup();
		// recreate() destroys the activity and builds a new instance, so works() must find loaded
		// lists in the new instance's fragments.
		controller.recreate();
		assertEquals(3, works(controller.get(), 0).getAdapter().getCount());
		Browse.later();
		assertEquals(1, works(controller.get(), 1).getAdapter().getCount());
	}

	@Test
	public void videoTabPlaysAWorkFullScreen() {
		PersonalMainPageActivity page = person(R.id.gridview);
		AdapterView<?> videos = works(page, 1);
		assertEquals(1, videos.getAdapter().getCount());
		DetailsVideoFullActivity video = Browse.tapItem(page, videos, 0);
		// The VideoView shadow records the path it was given, which must be the tapped work's
		// video URL on the test server.
		assertEquals(server.baseUrl() + "img/wv1.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoPath());
		// The back button has to finish the full-screen player.
		video.findViewById(R.id.btn_back).performClick();
		assertTrue(video.isFinishing());
	}
}
