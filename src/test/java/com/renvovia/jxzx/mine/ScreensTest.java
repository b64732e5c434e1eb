/*
 * Opens screens that need no extras and checks what each shows, then drives the post screen
 * through picking pictures and a video and deleting pictures. Media comes from DeviceMedia,
 * installed before each test by MineHost. Results reach the post screen through pick and
 * returnResult, and onResume is then called on it so the grid shows the change.
 */
package com.renvovia.jxzx.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.DetailHtmlActivity;
import com.renvovia.jxzx.activity.PostActivity;
import com.renvovia.jxzx.activity.mine.MateriaUploadActivity;
import com.renvovia.jxzx.activity.mine.RuleActivity;
import com.renvovia.jxzx.activity.news.DetailsVideoFullTwoActivity;
import com.renvovia.jxzx.node.PictureItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends MineHost {

	@Test
	public void screensNoCodeStartsShowTheirContent() {
		assertTrue(AppHost.screenText(AppHost.open(RuleActivity.class, new Intent())).contains("申请评委认证须先注册并登录"));
		assertTrue(AppHost.screenText(AppHost.open(MateriaUploadActivity.class, new Intent())).contains("认证材料说明"));
		Activity html = AppHost.open(DetailHtmlActivity.class, new Intent());
		// The introduction is loaded as HTML data into the web view, so the page is read from the
		// web view's last loaded data instead of from the screen text.
		String page = shadowOf((WebView) html.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>大赛介绍</h3>"));
		// The video screen plays the videourl extra as given.
		Activity video = AppHost.open(DetailsVideoFullTwoActivity.class, new Intent().putExtra("videourl", server.baseUrl() + "img/v2.mp4"));
		assertEquals(server.baseUrl() + "img/v2.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void postShowsTheChosenPicturesAndVideoAndDropsWhatTheBrowserDeletes() throws Exception {
		String one = DeviceMedia.image("a.jpg", new byte[] { 1 });
		String two = DeviceMedia.image("b.jpg", new byte[] { 2 });
		String clip = DeviceMedia.video("clip.mp4", 1024, 5000);
		Activity post = AppHost.open(PostActivity.class, new Intent());
		GridView grid = (GridView) post.findViewById(R.id.gv_posting);
		// With no pictures yet, item 0 is the cell that opens the picking popup.
		grid.performItemClick(null, 0, 0);
		popup().findViewById(R.id.btn_photo).performClick();
		pick(post, one, two);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(post);
		// Two pictures plus the add cell make 3 grid items.
		assertEquals(3, grid.getCount());
		tap(post, R.id.ll_video);
		popup().findViewById(R.id.btn_take_video).performClick();
		Activity videos = AppHost.next(post);
		((ListView) videos.findViewById(R.id.lv_video)).performItemClick(null, 0, 0);
		// The first row of the video list is the clip DeviceMedia.video made; returning it sets
		// the post's video path.
		returnResult(post, videos);
		assertEquals(clip, shadowOf((VideoView) post.findViewById(R.id.videoview)).getVideoPath());

		// The browser opened from item 1 shows it as 2/2; after it is deleted there, b.jpg is left
		// at item 0 beside the add cell, 2 items.
		grid.performItemClick(null, 1, 1);
		Activity browser = AppHost.next(post);
		assertEquals("2/2", text(browser, R.id.tv_right_imagebrowser));
		tap(browser, R.id.tv_imagebrowser_del);
		popup().findViewById(R.id.bt_deletepost_delete).performClick();
		tap(browser, R.id.tv_back_imagebrowser);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(post);
		assertEquals(2, grid.getCount());
		assertEquals(two, ((PictureItem) grid.getItemAtPosition(0)).getFilename());
		// settle lays out the grid so its first child view exists; that child's delete removes the
		// last picture and empties the application's chosen-picture list.
		AppHost.settle();
		grid.getChildAt(0).findViewById(R.id.iv_telete).performClick();
		assertEquals(1, grid.getCount());
		assertTrue(JXZXApplication.getInstance().getSysImgsChoosed().isEmpty());
	}
}
