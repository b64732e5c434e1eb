/*
 * Covers the news and highlights lists, their picture and video detail screens, the highlights
 * filter popup, the video screens' progress timer threads and the bottom tab bar. Lists are opened
 * from home page buttons, and titles reads each adapter item as a NewsItemNode so order is
 * compared as one newline-joined string. Video tests hold an ActivityController so rotation and
 * teardown happen when the test asks.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.AmbassadorActivity;
import com.renvovia.jxzx.activity.CompetitionEssenceActivity;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.NewsActivity;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.activity.news.DetailsVideoFullActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTest {

	private static Activity list(int button) {
		Activity list = Browse.tap(Browse.home(), button);
		AppHost.waitUntil(() -> Browse.count(list, R.id.mListView) > 0);
		return list;
	}

	private static ListView items(Activity list) {
		return (ListView) list.findViewById(R.id.mListView);
	}

	private static String titles(Activity list) {
		StringBuilder out = new StringBuilder();
		// Reads items from the adapter, not from row views, so rows outside the screen are
		// included; each title ends with a newline.
		for (int i = 0; i < Browse.count(list, R.id.mListView); i++) {
			out.append(((NewsItemNode) items(list).getAdapter().getItem(i)).getName()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void newsListOpensAPictureNewsWithOneBlockPerPicture() {
		Activity list = list(R.id.tv_morenews);
		assertEquals("形象大使人气评选启动\n评委阵容公布\n复赛现场视频回顾\n造型大赛报名正式开始\n", titles(list));
		NewsDetailsPicActivity detail = Browse.tapItem(list, items(list), 3);
		AppHost.waitUntil(() -> Browse.text(detail, R.id.tv_name).length() > 0);
		assertEquals("造型大赛报名正式开始", Browse.text(detail, R.id.tv_name));
		assertEquals("大赛组委会", Browse.text(detail, R.id.tv_fromor));
		assertTrue(Browse.text(detail, R.id.tv_time).matches("2024-04-2[67]"));
		LinearLayout blocks = (LinearLayout) detail.findViewById(R.id.top_view);
		// The picture news has one child block per picture, 3 here.
		assertEquals(3, blocks.getChildCount());
		assertTrue(AppHost.screenText(detail).contains("图片说明1\n图片说明2\n图片说明3"));
	}

	@Test
	public void highlightsFilterByMatchOrBackstage() {
		Activity list = list(R.id.tv_morehuaxu);
		assertEquals("选手幕后采访\n后台化妆间\n复赛比赛实况\n初赛作品集锦\n", titles(list));
		String[] expected = { "复赛比赛实况\n初赛作品集锦\n", "选手幕后采访\n后台化妆间\n" };
		for (int i = 0; i < 2; i++) {
			// Each round opens the filter popup, picks radio i and confirms; Browse.popup returns
			// the latest popup, so each round reads the one just shown.
			list.findViewById(R.id.iv_nessage).performClick();
			RadioGroup choice = (RadioGroup) Browse.popup().getContentView().findViewById(R.id.gadiogroup1);
			choice.getChildAt(i).performClick();
			Browse.popup().getContentView().findViewById(R.id.tv_sure).performClick();
			// Copied to a local so the lambda captures an effectively final value.
			String want = expected[i];
			AppHost.waitUntil(() -> titles(list).equals(want));
			// Three seconds pass so the next tap on the filter button is not ignored as a quick
			// repeat.
			Browse.later();
		}
		list.findViewById(R.id.iv_nessage).performClick();
		// The reset button brings back all 4 items.
		Browse.popup().getContentView().findViewById(R.id.tv_setagain).performClick();
		AppHost.waitUntil(() -> Browse.count(list, R.id.mListView) == 4);
	}

	@Test
	public void videoDetailPlaysItsFileAndGoesFullScreenAndBack() {
		Activity list = list(R.id.tv_morehuaxu);
		items(list).getAdapter().getView(0, null, items(list)).performClick();
		// The row's click only records the start intent; building the activity from it gives the
		// test a controller for the configuration changes below.
		ActivityController<NewsDetailsVideoActivity> video = Robolectric
				.buildActivity(NewsDetailsVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		NewsDetailsVideoActivity detail = video.get();
		AppHost.waitUntil(() -> Browse.text(detail, R.id.tv_name).length() > 0);
		assertEquals("选手幕后采访", Browse.text(detail, R.id.tv_name));
		assertEquals("选手讲述备赛故事。", Browse.text(detail, R.id.tv_content));
		detail.findViewById(R.id.iv_playone).performClick();
		// The played path is the server's base URL plus the item's file.
		assertEquals(server.baseUrl() + "img/hv4.mp4",
				shadowOf((VideoView) detail.findViewById(R.id.videoView)).getVideoPath());

		detail.findViewById(R.id.btn_full).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
		// The full-screen button only requests landscape; setting the qualifier and sending
		// configurationChange makes the rotation actually happen, after which the header and top
		// block are hidden.
		RuntimeEnvironment.setQualifiers("+land");
		video.configurationChange();
		assertEquals(View.GONE, detail.findViewById(R.id.headview).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_top).getVisibility());
		detail.findViewById(R.id.btn_full).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		video.configurationChange();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.headview).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_content).getVisibility());

		detail.findViewById(R.id.ll_left).performClick();
		assertTrue(detail.isFinishing());
	}

	private static long timerThreads() {
		// java.util.Timer names its unnamed threads starting with Timer-, so this counts live
		// timers.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void videoScreensStopTheirProgressTimerWhenTheyGo() {
		for (Class<? extends Activity> type : Arrays.asList(NewsDetailsVideoActivity.class, DetailsVideoFullActivity.class)) {
			long before = timerThreads();
			ActivityController<? extends Activity> video = Robolectric.buildActivity(type, new Intent().putExtra("strid", "4")).setup();
			// Each video screen starts exactly one timer while running, and full teardown must end
			// it; before is taken per screen type.
			assertEquals(before + 1, timerThreads());
			video.pause().stop().destroy();
			AppHost.waitUntil(() -> timerThreads() == before);
		}
	}

	@Test
	public void pictureAndVideoItemsHaveTheirOwnRowsAndDetails() {
		Activity list = list(R.id.tv_morenews);
		ListView items = items(list);
		View video = items.getAdapter().getView(0, null, items);
		View onePicture = items.getAdapter().getView(1, null, items);
		View threePictures = items.getAdapter().getView(3, null, items);
		// Video, one-picture and three-picture items use different row layouts, told apart by
		// which views each row has.
		assertNotNull(video.findViewById(R.id.fl_bujuheight));
		assertNotNull(onePicture.findViewById(R.id.tv_fromor));
		assertNull(onePicture.findViewById(R.id.iv_two));
		assertEquals(View.VISIBLE, threePictures.findViewById(R.id.iv_three).getVisibility());

		assertTrue(Browse.tapItem(list, items, 0) instanceof NewsDetailsVideoActivity);
		NewsDetailsPicActivity picture = Browse.tapItem(list, items, 1);
		AppHost.waitUntil(() -> ((LinearLayout) picture.findViewById(R.id.top_view)).getChildCount() == 1);
	}

	@Test
	public void aFailedLoadMoreClosesTheNewsFooter() {
		// The network goes down before the screen opens, so both the first load and the upward
		// drag's load fail and the footer must return to its idle text.
		AppHost.networkDown();
		PullToRefreshView pull = (PullToRefreshView) AppHost.open(NewsActivity.class, new Intent()).findViewById(R.id.pull_refresh_view);
		Browse.loaded();
		Browse.drag(pull, -300);
		Browse.loaded();
		assertEquals("上拉加载更多", ((TextView) pull.getChildAt(pull.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void bottomTabsMoveBetweenTheTopScreens() {
		Activity screen = Browse.tap(Browse.home(), R.id.tv_morenews);
		int[] tabs = { R.id.ll_stylingcompetition, R.id.ll_ambassador, R.id.ll_competitionessence, R.id.ll_home, R.id.ll_news };
		Class<?>[] screens = { StylingCompetitionActivity.class, AmbassadorActivity.class, CompetitionEssenceActivity.class,
				HomeActivity.class, NewsActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			Activity from = screen;
			screen = Browse.tap(from, tabs[i]);
			assertEquals(screens[i], screen.getClass());
			// Each tab opens its screen and finishes the one it was tapped on; the last tab
			// returns to the news screen.
			assertTrue(from.isFinishing());
		}
	}
}
