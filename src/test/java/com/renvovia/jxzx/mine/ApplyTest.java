/*
 * Walks the Mine area's application flows through the app's screens against the stub server: the
 * four-page contestant application, the candidate application opened from the home banner and the
 * judge accreditation, each checked by the status the server stores for account 10001. Edit mode
 * is the intent extra type 4, which reloads what was saved; the tests use it to prove that area
 * choices, deletions and uploads reached the server. DeviceMedia supplies the files the pickers
 * list, and the MineHost helpers do the typing, tapping, picking and toast reading.
 */
package com.renvovia.jxzx.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.VideoListActivity;
import com.renvovia.jxzx.activity.mine.MineMessageActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.accreditaion.AccreditationActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.accreditaion.AccreditationActivityTwo;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationThreeActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationTwoActivity;
import com.renvovia.jxzx.node.PictureItem;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest extends MineHost {

	/**
	 * 18 characters; the tests also use a 17-character id that passes and 14- and 19-character ids
	 * that are refused.
	 */
	private static final String ID = "110101199001011234";

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.gv_posting);
	}

	/** Fills the form's fields, confirms the area the wheels show and goes on. */
	private static void fill(Activity form, String id) {
		type(form, R.id.et_realname, "王小明");
		type(form, R.id.et_id, id);
		type(form, R.id.et_nickname, "小明");
		type(form, R.id.et_mine_good, "剪发");
		tap(form, R.id.rl_mine_area);
		popup().findViewById(R.id.btn_confirm).performClick();
		tap(form, R.id.tv_next);
	}

	/** Taps the grid's add tile, picks the picture and waits until it is registered. */
	private static void addPicture(Activity page, String path) {
		// The add tile is the grid's last position, so an empty grid counts 1 and each registered
		// picture adds one; the wait ends once the new picture's tile appears.
		int before = grid(page).getCount();
		grid(page).performItemClick(null, before - 1, before - 1);
		pick(page, path);
		AppHost.waitUntil(() -> grid(page).getCount() == before + 1);
	}

	/**
	 * The chosen row comes back to the works page through returnResult, as if the video list had
	 * finished with it.
	 */
	private static void chooseVideo(Activity works, int row) {
		tap(works, R.id.iv_addvideo);
		Activity videos = AppHost.next(works);
		((ListView) videos.findViewById(R.id.lv_video)).performItemClick(null, row, row);
		returnResult(works, videos);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** From the home page's 选手 tab through the four pages, choosing 美发, one life photo, one works picture and a video. */
	private Activity applyAsContestant() throws Exception {
		// Media is written before the pickers query the store; the 1 MiB, 60-second video stays
		// under the video list's limits.
		String life = DeviceMedia.image("life.jpg", "life".getBytes());
		String work = DeviceMedia.image("work.jpg", "work".getBytes());
		DeviceMedia.video("clip.mp4", 1024 * 1024, 60000);
		Activity home = login("13800000001", "test1234");
		tap(home, R.id.tv_xuanshou);
		Activity form = AppHost.next(home);
		assertEquals("选手申请", text(form, R.id.tv_title));
		tap(form, R.id.rl_mine_type);
		// Dragging the type wheel 300 px selects the type that the rejected-application test later
		// expects on reload.
		drag(popup().findViewById(R.id.wv_babynamne), 300);
		popup().findViewById(R.id.tv_sure).performClick();
		fill(form, ID);
		Activity photos = AppHost.next(form);
		addPicture(photos, life);
		tap(photos, R.id.tv_next);
		Activity works = AppHost.next(photos);
		addPicture(works, work);
		chooseVideo(works, 0);
		// The works page refuses to go on without a video, so the frame must show before next is
		// tapped.
		AppHost.waitUntil(() -> shown(works, R.id.fl_videobuju));
		tap(works, R.id.tv_next);
		return AppHost.next(works);
	}

	@Test
	public void contestantAppliesFromTheHomePageAndTheMinePageShowsIt() throws Exception {
		Activity done = applyAsContestant();
		assertTrue(AppHost.screenText(done).contains("资料已提交，请耐心等待审核"));
		// 0 is the status after each complete submission here; it is empty before any application
		// and 4 after only the candidate form's first page.
		assertEquals("0", server.applicationStatus("10001"));

		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		tap(mine, R.id.rl_mine_apply);
		Activity status = AppHost.next(mine);
		assertEquals("待审核", text(status, R.id.tv_result));
		assertEquals("ID:  10001", text(status, R.id.tv_id));
		tap(mine, R.id.rl_mine_works);
		Activity works = AppHost.next(mine);
		GridView pictures = (GridView) works.findViewById(R.id.gridview);
		AppHost.waitUntil(() -> pictures.getCount() == 1);
		// The filename is a full URL starting with the server's base URL; stripping that prefix
		// gives the stored object's key, whose bytes must equal the file written above.
		String route = ((PictureItem) pictures.getItemAtPosition(0)).getFilename();
		assertArrayEquals("work".getBytes(), server.object(route.substring(server.baseUrl().length())));
		tap(works, R.id.tv_video);
		AppHost.waitUntil(() -> ((ListView) works.findViewById(R.id.mListView)).getAdapter().getCount() == 1);
	}

	@Test
	public void rejectedApplicationIsEditedWithWhatWasSentAndSentAgain() throws Exception {
		applyAsContestant();
		// Sets status 3 with a reason, after which the status page's change button reopens the
		// application for editing.
		server.review("10001", "3", "照片不清晰");
		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		tap(mine, R.id.rl_mine_apply);
		Activity status = AppHost.next(mine);
		tap(status, R.id.tv_changeapply);
		Activity form = AppHost.next(status);
		AppHost.waitUntil(() -> text(form, R.id.et_id).equals(ID));
		// The reloaded area is the wheels' first pair, which fill confirmed without turning them.
		assertEquals("北京市 北京市", text(form, R.id.tv_area));
		assertEquals("美发", text(form, R.id.tv_type));
		type(form, R.id.et_nickname, "明明");
		tap(form, R.id.tv_next);
		Activity photos = AppHost.next(form);
		// 2 means the stored life photo plus the add tile.
		AppHost.waitUntil(() -> grid(photos).getCount() == 2);
		tap(photos, R.id.tv_next);
		Activity works = AppHost.next(photos);
		AppHost.waitUntil(() -> grid(works).getCount() == 2 && shown(works, R.id.fl_videobuju));
		tap(works, R.id.tv_next);
		AppHost.next(works);
		assertEquals("0", server.applicationStatus("10001"));
	}

	@Test
	public void ambassadorAppliesFromTheBannerAndContinuesFromTheMinePage() {
		Activity home = login("13800000001", "test1234");
		ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
		AppHost.waitUntil(() -> banner.getAdapter().getCount() == 3);
		// settle lets the banner build its page views before one of them is tapped.
		AppHost.settle();
		tap(((HomeActivity.MyPagerAdapter) banner.getAdapter()).mListViews.get(1));
		Activity form = AppHost.next(home);
		assertEquals("候选人申请", text(form, R.id.tv_title));
		// The candidate form hides the type row, so fill never touches it.
		assertFalse(shown(form, R.id.rl_mine_type));
		fill(form, "11010119900101123");
		assertTrue(AppHost.next(form) instanceof CompetitorApplicationTwoActivity);
		// After only the first page the server already holds status 4.
		assertEquals("4", server.applicationStatus("10001"));

		tap(home, R.id.tv_dashi);
		// With an application stored, this home button shows the toast instead of opening a new
		// form.
		AppHost.waitUntil(() -> "已有申请,请前往“我的申请”中查看".equals(toast()));
		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		tap(mine, R.id.rl_mine_apply);
		Activity again = AppHost.next(mine);
		assertEquals("候选人申请", text(again, R.id.tv_title));
		// Opening the application from the Mine page resumes the candidate form with the saved id.
		AppHost.waitUntil(() -> text(again, R.id.et_id).equals("11010119900101123"));
	}

	@Test
	public void judgeAccreditationFromTheMinePageAndItsEditMode() throws Exception {
		String certificate = DeviceMedia.image("cert.jpg", "cert".getBytes());
		login("13800000001", "test1234");
		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		tap(mine, R.id.rl_mine_renzh);
		Activity form = AppHost.next(mine);
		assertEquals("评委认证", text(form, R.id.tv_title));
		fill(form, ID);
		Activity photos = AppHost.next(form);
		tap(photos, R.id.tv_next);
		// The photo page refuses to go on with no picture.
		assertEquals("还未上传图片", toast());
		addPicture(photos, certificate);
		tap(photos, R.id.tv_next);
		assertTrue(AppHost.screenText(AppHost.next(photos)).contains("3.等待审核"));
		assertEquals("0", server.applicationStatus("10001"));

		server.review("10001", "3", "证件不清晰");
		tap(mine, R.id.rl_mine_apply);
		Activity status = AppHost.next(mine);
		tap(status, R.id.tv_changeapply);
		Activity again = AppHost.next(status);
		// Editing a judge application reopens the accreditation form, not the contestant one.
		assertTrue(again instanceof AccreditationActivity);
		AppHost.waitUntil(() -> text(again, R.id.et_mine_good).equals("剪发"));
		tap(again, R.id.tv_next);
		Activity reloaded = AppHost.next(again);
		// The certificate plus the add tile, reloaded from the server.
		AppHost.waitUntil(() -> grid(reloaded).getCount() == 2);
	}

	@Test
	public void areaPickerClosedWithoutConfirmingKeepsTheStoredArea() {
		login("13800000001", "test1234");
		// Saves a first application with the default area, so the edit-mode forms have one to
		// show.
		fill(AppHost.open(CompetitorApplicationActivity.class, new Intent()), ID);
		Intent edit = new Intent().putExtra("type", 4);
		Activity form = AppHost.open(CompetitorApplicationActivity.class, edit);
		AppHost.waitUntil(() -> text(form, R.id.et_id).equals(ID));
		tap(form, R.id.rl_mine_area);
		((WheelView) popup().findViewById(R.id.id_province)).setCurrentItem(2);
		popup().findViewById(R.id.btn_confirm).performClick();
		tap(form, R.id.tv_next);
		AppHost.next(form);
		// Each pass opens the picker and dismisses it without confirming, then saves the form; the
		// next pass must still find the same area, and AccreditationActivity appears twice so an
		// area kept through its own save is checked once more.
		for (Class<? extends Activity> type : java.util.Arrays.asList(CompetitorApplicationActivity.class, AccreditationActivity.class, AccreditationActivity.class)) {
			Activity again = AppHost.open(type, edit);
			AppHost.waitUntil(() -> text(again, R.id.tv_area).equals("广东省 广州市"));
			tap(again, R.id.rl_mine_area);
			// Dismissing the popup directly closes the picker without its confirm button.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			type(again, R.id.et_mine_good, "剪发");
			tap(again, R.id.tv_next);
			AppHost.next(again);
		}
	}

	@Test
	public void failedUploadsAndFinishRequestsAreReportedAndThePageStays() throws Exception {
		String picture = DeviceMedia.image("p.jpg", "p".getBytes());
		DeviceMedia.video("clip.mp4", 1024 * 1024, 60000);
		login("13800000001", "test1234");
		Intent intent = new Intent().putExtra("title", "选手申请");
		// Each page's grid starts empty, so position 0 is the add tile; the first pick runs with
		// the network down and must end in the failure toast before the server is restored and the
		// picture added normally.
		for (Class<? extends Activity> type : java.util.Arrays.asList(CompetitorApplicationTwoActivity.class, AccreditationActivityTwo.class, CompetitorApplicationThreeActivity.class)) {
			Activity page = AppHost.open(type, intent);
			AppHost.networkDown();
			grid(page).performItemClick(null, 0, 0);
			pick(page, picture);
			AppHost.waitUntil(() -> "失败！".equals(toast()));
			AppHost.useServer(server);
			addPicture(page, picture);
			if (type == CompetitorApplicationThreeActivity.class) {
				chooseVideo(page, 0);
				AppHost.waitUntil(() -> shown(page, R.id.fl_videobuju));
			}
			// For the other two pages a failed finish request must be reported and no next page
			// started.
			if (type != CompetitorApplicationTwoActivity.class) {
				AppHost.networkDown();
				tap(page, R.id.tv_next);
				AppHost.waitUntil(() -> "失败！".equals(toast()));
				AppHost.useServer(server);
				assertNull(shadowOf(page).getNextStartedActivity());
			}
		}
	}

	@Test
	public void formsRefuseMissingFieldsAndAnIdOutside15To18Characters() {
		login("13800000001", "test1234");
		for (Class<? extends Activity> type : java.util.Arrays.asList(CompetitorApplicationActivity.class, AccreditationActivity.class)) {
			Activity form = AppHost.open(type, new Intent());
			tap(form, R.id.tv_next);
			assertEquals("资料填写不全", toast());
			type(form, R.id.et_realname, "王小明");
			type(form, R.id.et_id, ID);
			type(form, R.id.et_nickname, "小明");
			type(form, R.id.et_mine_good, "剪发");
			tap(form, R.id.tv_next);
			assertEquals("资料填写不全", toast());
			fill(form, "11010119900101");
			assertEquals("身份证号码有误", toast());
			AppHost.settle();
			assertNull(shadowOf(form).getNextStartedActivity());
			fill(form, ID + "5");
			assertEquals("身份证号码有误", toast());
		}
		assertEquals("", server.applicationStatus("10001"));
	}

	@Test
	public void lifePhotoIsNeededLimitedToOneAndCanBeDeleted() throws Exception {
		String life = DeviceMedia.image("life.jpg", "life".getBytes());
		login("13800000001", "test1234");
		Intent intent = new Intent().putExtra("title", "选手申请");
		Activity photos = AppHost.open(CompetitorApplicationTwoActivity.class, intent);
		tap(photos, R.id.tv_next);
		assertEquals("还未上传图片", toast());
		addPicture(photos, life);
		// With one life photo the add tile sits at position 1; tapping it starts nothing, which
		// shows the limit of one photo.
		grid(photos).performItemClick(null, 1, 1);
		assertNull(shadowOf(photos).getNextStartedActivity());

		// The delete icon on the photo's tile; the count falls back to the lone add tile.
		grid(photos).getChildAt(0).findViewById(R.id.iv_telete).performClick();
		AppHost.waitUntil(() -> grid(photos).getCount() == 1);
		tap(photos, R.id.tv_next);
		assertEquals("还未上传图片", toast());
		// putExtra changes the shared intent, so the reload opens in edit mode and shows only the
		// add tile if the deletion reached the server.
		Activity reloaded = AppHost.open(CompetitorApplicationTwoActivity.class, intent.putExtra("type", 4));
		AppHost.settle();
		assertEquals(1, grid(reloaded).getCount());
	}

	@Test
	public void worksNeedAPictureAndAVideoAndBothCanBeDeleted() throws Exception {
		String work = DeviceMedia.image("work.jpg", "work".getBytes());
		DeviceMedia.video("clip.mp4", 1024 * 1024, 60000);
		login("13800000001", "test1234");
		Intent intent = new Intent().putExtra("title", "选手申请");
		Activity works = AppHost.open(CompetitorApplicationThreeActivity.class, intent);
		tap(works, R.id.tv_next);
		assertEquals("还未上传图片", toast());
		addPicture(works, work);
		tap(works, R.id.tv_next);
		// A picture alone is not enough; the page also requires a video.
		assertEquals("还未上传视频", toast());
		chooseVideo(works, 0);
		AppHost.waitUntil(() -> shown(works, R.id.fl_videobuju));

		// The delete icon inside the video frame swaps the frame back for the add-video icon.
		tap(works.findViewById(R.id.fl_videobuju).findViewById(R.id.iv_telete));
		AppHost.waitUntil(() -> shown(works, R.id.iv_addvideo));
		assertFalse(shown(works, R.id.fl_videobuju));
		tap(works, R.id.tv_next);
		assertEquals("还未上传视频", toast());
		grid(works).getChildAt(0).findViewById(R.id.iv_telete).performClick();
		AppHost.waitUntil(() -> grid(works).getCount() == 1);
		// The edit-mode reload proves both deletions were stored: only the add tile and no video
		// frame.
		Activity reloaded = AppHost.open(CompetitorApplicationThreeActivity.class, intent.putExtra("type", 4));
		AppHost.settle();
		assertEquals(1, grid(reloaded).getCount());
		assertFalse(shown(reloaded, R.id.fl_videobuju));
	}

	@Test
	public void videoListRefusesVideosOver50MbOr130Seconds() throws Exception {
		Activity empty = AppHost.open(VideoListActivity.class, new Intent());
		assertTrue(shown(empty, R.id.tv_nodata));
		// The three videos sit at the limits: one byte over 50 MiB, 131 s, and exactly 50 MiB at
		// 130 s, which must be accepted; video rows are appended, so the list keeps this order.
		DeviceMedia.video("big.mp4", 50L * 1024 * 1024 + 1, 60000);
		DeviceMedia.video("long.mp4", 1024 * 1024, 131000);
		String fits = DeviceMedia.video("fits.mp4", 50L * 1024 * 1024, 130000);
		Activity videos = AppHost.open(VideoListActivity.class, new Intent());
		ListView list = (ListView) videos.findViewById(R.id.lv_video);
		assertEquals(3, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("请选择50M以内的视频文件,如大视频请先压缩", toast());
		list.performItemClick(null, 1, 1);
		assertEquals("该视频时间大于2分钟，请选择小点视频", toast());
		// Refusals leave the list open; only the acceptable video finishes it, with its path as
		// the result.
		assertFalse(videos.isFinishing());
		list.performItemClick(null, 2, 2);
		assertTrue(videos.isFinishing());
		assertEquals(fits, shadowOf(videos).getResultIntent().getStringExtra("videopath"));
	}

	@Test
	public void aVideoIsRegisteredOnlyAfterItsUploadSucceeded() throws Exception {
		// The row stays listed in the store while its file is deleted from disk, so the chosen
		// video points at a missing file.
		String gone = DeviceMedia.video("gone.mp4", 1024, 5000);
		new java.io.File(gone).delete();
		login("13800000001", "test1234");
		Intent intent = new Intent().putExtra("title", "选手申请");
		Activity works = AppHost.open(CompetitorApplicationThreeActivity.class, intent);
		chooseVideo(works, 0);
		AppHost.waitUntil(() -> shown(works, R.id.iv_addvideo));
		assertFalse(shown(works, R.id.fl_videobuju));
		// Edit mode shows no video either, so nothing was registered for the failed upload.
		Activity reloaded = AppHost.open(CompetitorApplicationThreeActivity.class, intent.putExtra("type", 4));
		AppHost.settle();
		assertFalse(shown(reloaded, R.id.fl_videobuju));
	}
}
