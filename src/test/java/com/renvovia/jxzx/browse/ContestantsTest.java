/*
 * Exercises the contestant list and its paged pull-up loading, and the contestant and ambassador
 * search screens with their hot chips and per-user history, by counting what the screens show once
 * the server has answered. The helper results turns a search screen into a number for one tab,
 * history counts the visible history chips, and contestants opens the list from the home page.
 * Several tests turn the network off with AppHost.networkDown and back on with
 * AppHost.useServer(server), so where those calls fall decides which requests fail.
 */
package com.renvovia.jxzx.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.ClassHisAction;
import com.renvovia.jxzx.activity.AmbassadorActivity;
import com.renvovia.jxzx.activity.SearchActivity;
import com.renvovia.jxzx.activity.SearchAmbassadorActivity;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.frament.ContestantFrament;
import com.renvovia.jxzx.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ContestantsTest extends ServerTest {

	/** Number of results on the search screen's tab (0 stage name, 1 ID), once it has loaded. */
	private static int results(FragmentActivity search, int tab) {
		// The tab's fragment is created on demand, so the wait first needs Browse.page to return
		// it and then its view; Browse.loaded then lets the tab's own request answer before its
		// grid is counted.
		search.findViewById(tab == 0 ? R.id.tv_stagenamebtn : R.id.tv_idbtn).performClick();
		AppHost.waitUntil(() -> Browse.page(search, tab) != null && Browse.page(search, tab).getView() != null);
		Browse.loaded();
		return Browse.count(Browse.page(search, tab).getView(), R.id.gridview);
	}

	private static int history(Activity search) {
		// A hidden history block counts as 0 even when its grid adapter still holds entries.
		return search.findViewById(R.id.ll_historybuju).getVisibility() == View.VISIBLE
				? Browse.count(search, R.id.searchhistorygrid) : 0;
	}

	private static StylingCompetitionActivity contestants() {
		StylingCompetitionActivity list = Browse.tap(Browse.home(), R.id.tv_morexuansh);
		AppHost.waitUntil(() -> Browse.page(list, 0).getView() != null
				&& Browse.count(Browse.page(list, 0).getView(), R.id.gridview) > 0);
		return list;
	}

	@Test
	public void contestantListShowsTheCurrentStageAndAPageOfFifteen() {
		StylingCompetitionActivity list = contestants();
		// A filled grid does not mean the stage title's request has answered, so every queued
		// request is waited for before the title is read.
		Browse.loaded();
		assertEquals("【造型大赛】复赛", Browse.text(list, R.id.tv_aluetextv));
		assertEquals(15, Browse.count(Browse.page(list, 0).getView(), R.id.gridview));
		String text = AppHost.screenText(list);
		// screenText joins the shown texts line by line, so the card's name, stage name and vote
		// count must appear as consecutive lines; the whole text is the failure message.
		assertTrue(text, text.contains("张雨涵\n雨涵造型\n120票"));
	}

	@Test
	public void pullingUpAddsTheNextPageUntilAShortPageEndsIt() {
		ContestantFrament page = (ContestantFrament) Browse.page(contestants(), 0);
		PullToRefreshView pull = (PullToRefreshView) page.getView().findViewById(R.id.pull_refresh_view);
		GridView grid = (GridView) page.getView().findViewById(R.id.gridview);
		// The footer shows the loading text straight after the drag, before the second page
		// answers.
		assertEquals("正在加载...", Browse.pullUp(pull, grid));
		// 18 is the first 15 plus a second page of 3; a page shorter than 15 is the last, so the
		// next pull up leaves the footer at its idle text.
		AppHost.waitUntil(() -> grid.getAdapter().getCount() == 18);
		assertEquals("上拉加载更多", Browse.pullUp(pull, grid));

		// A header refresh starts over from page one: the grid drops back to 15 and pulling up
		// loads again up to 18.
		page.onHeaderRefresh(pull);
		AppHost.waitUntil(() -> grid.getAdapter().getCount() == 15);
		assertEquals("正在加载...", Browse.pullUp(pull, grid));
		AppHost.waitUntil(() -> grid.getAdapter().getCount() == 18);
	}

	@Test
	public void aFailedPullUpClosesTheFooterAndTheNextPullUpBringsThatPage() {
		ContestantFrament page = (ContestantFrament) Browse.page(contestants(), 0);
		PullToRefreshView pull = (PullToRefreshView) page.getView().findViewById(R.id.pull_refresh_view);
		GridView grid = (GridView) page.getView().findViewById(R.id.gridview);
		AppHost.networkDown();
		Browse.pullUp(pull, grid);
		AppHost.waitUntil(() -> Browse.footer(pull).equals("上拉加载更多"));
		// The server is back before the second pull; reaching 18 (15 + the second page's 3) shows
		// the page that failed is the one loaded now.
		AppHost.useServer(server);
		Browse.pullUp(pull, grid);
		AppHost.waitUntil(() -> grid.getAdapter().getCount() == 18);
	}

	@Test
	public void theContestantPageShowsItsListAgainAfterTheScreenIsRecreated() {
		// setup runs create, start and resume; recreate replaces the activity, so get() is read
		// only afterwards and the fragment may not be attached yet, hence the null checks.
		ActivityController<StylingCompetitionActivity> screen = Robolectric.buildActivity(StylingCompetitionActivity.class).setup();
		screen.recreate();
		StylingCompetitionActivity list = screen.get();
		AppHost.waitUntil(() -> Browse.page(list, 0) != null && Browse.page(list, 0).getView() != null
				&& Browse.count(Browse.page(list, 0).getView(), R.id.gridview) == 15);
	}

	@Test
	public void searchFindsContestantsByStageNameOrIdAndByHotChip() {
		StylingCompetitionActivity list = contestants();
		SearchActivity search = Browse.tap(list, R.id.tv_search);
		AppHost.waitUntil(() -> Browse.count(search, R.id.searchhotgrid) == 3);
		Browse.search(search, "雨");
		assertEquals(2, results(search, 0));
		assertEquals(0, results(search, 1));

		// later() lets three seconds pass so the list does not ignore the second tap on its search
		// button as a quick repeat.
		search.finish();
		Browse.later();
		SearchActivity again = Browse.tap(list, R.id.tv_search);
		AppHost.waitUntil(() -> Browse.count(again, R.id.searchhotgrid) == 3);
		GridView hot = (GridView) again.findViewById(R.id.searchhotgrid);
		// Fires the grid's item listener for chip 0 without a row view; that chip's keyword finds
		// one contestant.
		hot.performItemClick(null, 0, 0);
		assertEquals(1, results(again, 0));
		assertTrue(AppHost.screenText(again).contains("陈思琪\n琪琪\n310票"));
	}

	/** Empties the search box, as a user does before the next search. */
	private static void empty(Activity search) {
		((EditText) search.findViewById(R.id.editSearch)).setText("");
	}

	@Test
	public void eachSearchInTheSameScreenShowsItsOwnResultsOnBothTabs() {
		SearchActivity search = AppHost.open(SearchActivity.class, new Intent());
		AppHost.waitUntil(() -> Browse.count(search, R.id.searchhotgrid) == 3);
		Browse.search(search, "雨");
		assertEquals(2, results(search, 0));
		assertEquals(0, results(search, 1));
		empty(search);
		((GridView) search.findViewById(R.id.searchhotgrid)).performItemClick(null, 1, 1);
		// The ID tab is read before the stage-name tab here; each must hold the chip's one result,
		// not the counts of the search before.
		assertEquals(1, results(search, 1));
		assertEquals(1, results(search, 0));
		empty(search);
		Browse.search(search, "琪");
		assertEquals(2, results(search, 0));
		assertEquals(0, results(search, 1));
	}

	@Test
	public void aHistoryPickAfterEarlierSearchesShowsItsOwnResults() {
		// Login makes the searches stored as history; logged out nothing is remembered.
		Browse.login();
		SearchActivity search = AppHost.open(SearchActivity.class, new Intent());
		Browse.search(search, "雨");
		empty(search);
		Browse.search(search, "20003");
		assertEquals(1, results(search, 1));
		empty(search);
		((GridView) search.findViewById(R.id.searchhistorygrid)).performItemClick(null, 0, 0);
		// 0 on the ID tab, where the previous search left 1, shows the tab reloaded for the picked
		// keyword.
		assertEquals(0, results(search, 1));
	}

	@Test
	public void aSecondAmbassadorSearchShowsItsOwnResults() {
		SearchAmbassadorActivity search = AppHost.open(SearchAmbassadorActivity.class, new Intent());
		Browse.search(search, "宁");
		assertEquals(1, results(search, 0));
		empty(search);
		Browse.search(search, "30008");
		assertEquals(1, results(search, 1));
	}

	@Test
	public void aFailedAmbassadorLoadMoreClosesItsFooter() {
		SearchAmbassadorActivity search = AppHost.open(SearchAmbassadorActivity.class, new Intent());
		// The network goes down before the search, so the pull up's request fails as well.
		AppHost.networkDown();
		Browse.search(search, "宁");
		View page = Browse.page(search, 0).getView();
		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.pull_refresh_view);
		assertEquals("正在加载...", Browse.pullUp(pull, (GridView) page.findViewById(R.id.gridview)));
		Browse.loaded();
		assertEquals("上拉加载更多", Browse.footer(pull));
	}

	@Test
	public void aRecreatedSearchScreenShowsTheNextSearch() {
		ActivityController<SearchAmbassadorActivity> screen = Robolectric.buildActivity(SearchAmbassadorActivity.class, new Intent()).setup();
		// Each search screen is recreated between two searches; the second search must still fill
		// the ID tab.
		Browse.search(screen.get(), "宁");
		screen.recreate();
		Browse.search(screen.get(), "30008");
		assertEquals(1, results(screen.get(), 1));

		ActivityController<SearchActivity> contestants = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
		Browse.search(contestants.get(), "雨");
		contestants.recreate();
		Browse.search(contestants.get(), "20003");
		assertEquals(1, results(contestants.get(), 1));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNothingIsRememberedLoggedOut() {
		SearchActivity search = AppHost.open(SearchActivity.class, new Intent());
		// A keyword of spaces only is refused with a toast and the result area stays GONE.
		Browse.search(search, "  ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.ll_searchresult).getVisibility());

		Browse.search(search, "雨");
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_searchresult).getVisibility());
		// No login in this test, so a fresh search screen shows no history after a successful
		// search.
		assertEquals(0, history(AppHost.open(SearchActivity.class, new Intent())));
	}

	@Test
	public void historyKeepsEachKeywordOnceSearchesAgainAndIsClearedAfterConfirming() {
		Browse.login();
		Browse.search(AppHost.open(SearchActivity.class, new Intent()), "雨");
		Browse.search(AppHost.open(SearchActivity.class, new Intent()), "雨");
		SearchActivity search = AppHost.open(SearchActivity.class, new Intent());
		// The same keyword searched on two screens leaves one history entry, and the ambassador
		// search keeps a separate, empty history.
		assertEquals(1, history(search));
		assertEquals(0, history(AppHost.open(SearchAmbassadorActivity.class, new Intent())));
		SearchActivity again = AppHost.open(SearchActivity.class, new Intent());
		((GridView) again.findViewById(R.id.searchhistorygrid)).performItemClick(null, 0, 0);
		assertEquals(2, results(again, 0));

		// Clearing asks for confirmation: cancel keeps the entry, confirm empties the grid and the
		// stored list for the logged-in user, read back as null.
		search.findViewById(R.id.tv_qingkong).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否清除搜索记录？", ((TextView) confirm.findViewById(R.id.tv_exit_dialogcontent)).getText());
		confirm.findViewById(R.id.bt_exit_cancel).performClick();
		assertEquals(1, history(search));
		search.findViewById(R.id.tv_qingkong).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_determine).performClick();
		assertEquals(0, history(search));
		assertNull(ClassHisAction.getInstance().getSearchLists(JXZXApplication.getInstance().getUserNode().userId, "0"));
	}

	@Test
	public void ambassadorListShowsTheStageAndEveryAmbassador() {
		AmbassadorActivity list = Browse.tap(Browse.home(), R.id.tv_moredashi);
		// 8 ambassadors in all; loaded() then waits for the stage title's request too.
		AppHost.waitUntil(() -> Browse.count(list, R.id.gridview) == 8);
		Browse.loaded();
		assertEquals("【形象大使】人气评选", Browse.text(list, R.id.tv_aluetextv));
		assertTrue(AppHost.screenText(list).contains("宋佳\n佳佳\n58朵\n送花"));
	}

	@Test
	public void ambassadorSearchShowsHotChipsAndFindsByName() {
		AmbassadorActivity list = Browse.tap(Browse.home(), R.id.tv_moredashi);
		SearchAmbassadorActivity search = Browse.tap(list, R.id.tv_search);
		// The ambassador search shows 2 hot chips, against 3 on the contestant search.
		AppHost.waitUntil(() -> Browse.count(search, R.id.searchhotgrid) == 2);
		Browse.search(search, "宁");
		assertEquals(1, results(search, 0));
		assertTrue(AppHost.screenText(search).contains("唐宁\n宁宁\n230朵"));
		assertEquals(0, results(search, 1));
	}
}
