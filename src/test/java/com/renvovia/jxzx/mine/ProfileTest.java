/*
 * Tests the profile screen reached through the mine page's edit link: text fields changed through
 * the change screen, the gender and area wheel pickers, and avatars from the picker and from the
 * camera. Each accepted change is checked in up to three places: the profile's text, the user
 * record on the server, and the user node UserAction keeps. Refused input is checked through
 * toasts, field lengths and screens that stay open. After a change screen finishes, onResume is
 * called on the profile by hand so it shows the new values.
 */
package com.renvovia.jxzx.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.mine.MineMessageActivity;
import com.renvovia.jxzx.activity.mine.PersonMessageActivity;
import com.renvovia.jxzx.activity.mine.UserInfoChangeActivity;
import com.renvovia.jxzx.node.LogionUserNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Supplier;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineHost {

	/**
	 * Waiting until the phone field is filled shows the profile has loaded the user before any row
	 * is tapped.
	 */
	private Activity profile() {
		login("13800000001", "test1234");
		Activity mine = AppHost.open(MineMessageActivity.class, new Intent());
		tap(mine, R.id.tv_editmessage);
		Activity profile = AppHost.next(mine);
		AppHost.waitUntil(() -> text(profile, R.id.tv_phone).equals("13800000001"));
		return profile;
	}

	/** Types into the change screen the row opened and submits it. */
	private static Activity change(Activity profile, int row, int field, String value) {
		tap(profile, row);
		Activity screen = AppHost.next(profile);
		type(screen, field, value);
		// tv_right is the change screen's submit button; the returned screen lets callers wait for
		// it to finish or retype after a refused value.
		tap(screen, R.id.tv_right);
		return screen;
	}

	/**
	 * The local copy of the user after a save, read through the UserAction singleton, checked
	 * beside the server's record.
	 */
	private static LogionUserNode saved() {
		return UserAction.getInstance().getUserNode();
	}

	@Test
	public void nicknameAndSpecialtyAreSavedKeptAndShownOnReturn() {
		Activity profile = profile();
		Activity nickname = change(profile, R.id.rl_mine_nickname, R.id.et_changeinfo, "明明_01");
		// isFinishing shows the nickname was accepted; the specialty change is only started after
		// that.
		AppHost.waitUntil(nickname::isFinishing);
		Activity specialty = change(profile, R.id.rl_mine_good, R.id.et_introduceinfo, "短发造型");
		AppHost.waitUntil(specialty::isFinishing);
		// Calling onResume by hand makes the profile show the values the closed change screens
		// saved.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);

		assertEquals("明明_01", text(profile, R.id.tv_nikename));
		assertEquals("短发造型", text(profile, R.id.tv_good));
		assertEquals("明明_01", server.user("10001").get("nickname").getAsString());
		assertEquals("短发造型", server.user("10001").get("specialty").getAsString());
		assertEquals("明明_01", saved().nickname);
		assertEquals("短发造型", saved().specialty);
		// A freshly opened mine page shows the new nickname too.
		assertTrue(AppHost.screenText(AppHost.open(MineMessageActivity.class, new Intent())).contains("明明_01"));
	}

	@Test
	public void realNameIsCheckedSavedAndShownOnReturn() {
		Activity profile = profile();
		Activity realname = change(profile, R.id.rl_mine_realname, R.id.et_changeinfo, "");
		// An empty real name is refused with a toast and the screen stays open; its changeinfo
		// extra carries the current name 王小明 in.
		assertEquals("请输入姓名!", toast());
		assertEquals("王小明", realname.getIntent().getStringExtra("changeinfo"));
		type(realname, R.id.et_changeinfo, "王明明");
		tap(realname, R.id.tv_right);
		AppHost.waitUntil(realname::isFinishing);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);

		assertEquals("王明明", text(profile, R.id.tv_realname));
		assertEquals("王明明", server.user("10001").get("fullname").getAsString());
		assertEquals("王明明", saved().fullname);
	}

	@Test
	public void genderAndAreaPickersSaveTheChoice() {
		Activity profile = profile();
		tap(profile, R.id.rl_mine_sex);
		// An upward drag of 300 pixels moves the gender wheel to 女, which the server and the node
		// store as gender 1.
		drag(popup().findViewById(R.id.wv_babynamne), -300);
		popup().findViewById(R.id.tv_sure).performClick();
		AppHost.waitUntil(() -> text(profile, R.id.tv_sex).equals("女"));
		assertEquals(1, server.user("10001").get("gender").getAsInt());
		assertEquals(1, saved().usegender);
		// 男 picked and cancelled; reopened and confirmed as shown, 女 stays
		tap(profile, R.id.rl_mine_sex);
		drag(popup().findViewById(R.id.wv_babynamne), 300);
		popup().findViewById(R.id.tv_cancel).performClick();
		tap(profile, R.id.rl_mine_sex);
		popup().findViewById(R.id.tv_sure).performClick();
		// settle lets any request the confirm started finish before the text and the server value
		// are read, so an unwanted change would show here.
		AppHost.settle();
		assertEquals("女", text(profile, R.id.tv_sex));
		assertEquals(1, server.user("10001").get("gender").getAsInt());

		tap(profile, R.id.rl_mine_area);
		WheelView province = (WheelView) popup().findViewById(R.id.id_province);
		WheelView city = (WheelView) popup().findViewById(R.id.id_city);
		// Drags of 20 pixels repeat until the province wheel reaches index 2; with one drag on the
		// city wheel the checked result is 广东省 深圳市.
		while (province.getCurrentItem() < 2) {
			drag(province, -20);
		}
		drag(city, -20);
		// Lets the wheels stop scrolling before the confirm button reads their current items.
		AppHost.settle();
		popup().findViewById(R.id.btn_confirm).performClick();
		AppHost.waitUntil(() -> text(profile, R.id.tv_area).equals("广东省 深圳市"));
		assertEquals("广东省", server.user("10001").get("province").getAsString());
		assertEquals("深圳市", server.user("10001").get("city").getAsString());
	}

	@Test
	public void nicknameAndSpecialtyChecksShowTheirMessages() {
		Activity profile = profile();
		Activity nickname = change(profile, R.id.rl_mine_nickname, R.id.et_changeinfo, "");
		assertEquals("请输入昵称!", toast());
		type(nickname, R.id.et_changeinfo, "明");
		tap(nickname, R.id.tv_right);
		assertEquals("昵称不能少于2个字符哦!", toast());
		// A nickname holding a space is refused with the mine_pswtip1 message.
		type(nickname, R.id.et_changeinfo, "明 明");
		tap(nickname, R.id.tv_right);
		assertEquals(nickname.getString(R.string.mine_pswtip1), toast());
		// Thirteen characters are typed but the field keeps 12, so the nickname has a length limit
		// of 12.
		type(nickname, R.id.et_changeinfo, "一二三四五六七八九十壹贰叁");
		assertEquals(12, ((EditText) nickname.findViewById(R.id.et_changeinfo)).length());

		Activity specialty = change(profile, R.id.rl_mine_good, R.id.et_introduceinfo, "");
		assertEquals("请输入特长!", toast());
		EditText good = (EditText) specialty.findViewById(R.id.et_introduceinfo);
		good.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		// With the caret at the end of 30 characters, the appended 31st is dropped and the
		// remaining-count label reads 0.
		good.setSelection(30);
		good.getText().append("一");
		assertEquals(30, good.length());
		assertEquals("0", text(specialty, R.id.tv_numbertv));
		// No refused value closed a screen or reached the server, which still holds 小明 and 摄影.
		assertTrue(!nickname.isFinishing() && !specialty.isFinishing());
		assertEquals("小明", server.user("10001").get("nickname").getAsString());
		assertEquals("摄影", server.user("10001").get("specialty").getAsString());
		// a specialty of 35 characters from before, typed into at its start
		EditText longer = (EditText) AppHost.open(UserInfoChangeActivity.class, new Intent()
				.putExtra("strgood", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五")).findViewById(R.id.et_introduceinfo);
		// A 35-character specialty passed in through strgood ends up at 30 after one insert at its
		// start, so the limit also cuts text that was already longer.
		longer.getText().insert(0, "新");
		assertEquals(30, longer.length());
	}

	/** Waits until the avatar the server registered is saved, and checks its object holds these bytes. */
	private void avatarIsRegisteredAs(Supplier<byte[]> picture) {
		AppHost.waitUntil(() -> saved().avatar.startsWith(server.baseUrl() + "ava/10001/"));
		// The object is looked up by the avatar key the server registered, so the check covers
		// both the upload and the registration.
		assertArrayEquals(picture.get(), server.object(server.user("10001").get("avatar").getAsString()));
		// The application's user node must hold the same avatar URL as UserAction's.
		assertEquals(saved().avatar, JXZXApplication.getInstance().getUserNode().avatar);
	}

	@Test
	public void avatarFromThePickerIsUploadedRegisteredAndShown() throws Exception {
		// Puts face.jpg into the device media store so the image picker lists its path.
		String path = DeviceMedia.image("face.jpg", "my new face".getBytes());
		Activity profile = profile();
		tap(profile, R.id.rl_headIv);
		popup().findViewById(R.id.btn_pick_photo).performClick();
		// pick chooses the file in the picker and hands the result back to the profile, which
		// uploads it.
		pick(profile, path);
		avatarIsRegisteredAs(() -> "my new face".getBytes());
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndRegistered() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// on the device /sdcard is the external storage
		File sdcard = new File(Environment.getExternalStorageDirectory(), "myHead");
		// Points the activity's static path field at myHead under external storage, so the cropped
		// picture is written where the test can read it back.
		ReflectionHelpers.setStaticField(PersonMessageActivity.class, "path", sdcard + "/");
		Activity profile = profile();
		tap(profile, R.id.rl_headIv);
		popup().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The camera result carries no data; RESULT_OK alone leads the profile on to a crop
		// request.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop returns a 200 by 200 bitmap in the data extra; the file the profile writes from
		// it under myHead gives the expected avatar bytes.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		avatarIsRegisteredAs(() -> {
			try {
				// Takes the first file in myHead, so the crop must be the only file there.
				return Files.readAllBytes(sdcard.listFiles()[0].toPath());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
	}
}
