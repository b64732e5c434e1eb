package com.renvovia.jxzx.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.ClassImageBrowserActivity;
import com.renvovia.jxzx.activity.DetailHtmlActivity;
import com.renvovia.jxzx.activity.PostActivity;
import com.renvovia.jxzx.activity.VideoListActivity;
import com.renvovia.jxzx.activity.mine.MateriaUploadActivity;
import com.renvovia.jxzx.activity.mine.RuleActivity;
import com.renvovia.jxzx.activity.news.DetailsVideoFullTwoActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends MineHost {

	@Test
	public void screensNoCodeStartsShowTheirContent() {
		assertTrue(AppHost.screenText(AppHost.open(RuleActivity.class, new Intent())).contains("申请评委认证须先注册并登录"));
		assertTrue(AppHost.screenText(AppHost.open(MateriaUploadActivity.class, new Intent())).contains("认证材料说明"));
		Activity html = AppHost.open(DetailHtmlActivity.class, new Intent());
		String page = shadowOf((WebView) html.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>大赛介绍</h3>"));
		Activity video = AppHost.open(DetailsVideoFullTwoActivity.class, new Intent().putExtra("videourl", server.baseUrl() + "img/v2.mp4"));
		assertEquals(server.baseUrl() + "img/v2.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void postReceivesTheChosenPicturesAndVideo() throws Exception {
		String one = DeviceMedia.image("a.jpg", new byte[] { 1 });
		String two = DeviceMedia.image("b.jpg", new byte[] { 2 });
		String clip = DeviceMedia.video("clip.mp4", 1024, 5000);
		Activity post = AppHost.open(PostActivity.class, new Intent());
		shadowOf(post).callOnActivityResult(2, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(one, two))));
		Activity videos = AppHost.open(VideoListActivity.class, new Intent());
		((android.widget.ListView) videos.findViewById(R.id.lv_video)).performItemClick(null, 0, 0);
		shadowOf(post).callOnActivityResult(101, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
		assertEquals(clip, ReflectionHelpers.getField(post, "filPaths"));

		Activity browser = AppHost.open(ClassImageBrowserActivity.class, new Intent().putExtra("position", 1));
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_right_imagebrowser)).getText().toString());
		browser.findViewById(R.id.tv_imagebrowser_del).performClick();
		assertEquals(browser.getString(R.string.deletephoto), ((TextView) popup().findViewById(R.id.tv_deletepost_hint)).getText());
		popup().findViewById(R.id.bt_deletepost_delete).performClick();
		assertEquals(Arrays.asList(one), JXZXApplication.getInstance().getSysImgsChoosed());
		assertEquals("1", ((TextView) browser.findViewById(R.id.tv_imagebrowser_checkcount)).getText().toString());
	}
}
