/*
 * Drives the app's account flows end to end under Robolectric, against the BackendServer that
 * ServerTest starts for each test. The flows are login, re-login at launch, three-step register,
 * forgotten and changed password, logout, input checks and a second sign-in elsewhere. Each test
 * reaches screens by tapping views and following started intents through AppHost.next. Helpers
 * type into fields, wait for toasts and wait out each screen's tap lock. Some checks read server
 * state through server.user and server.smsCode, or post to the auth endpoints with
 * HttpURLConnection outside the app.
 */
package com.renvovia.jxzx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.MainActivity;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.logion.LoginChangepswStep2Activity;
import com.renvovia.jxzx.activity.logion.LoginForgetStep2Activity;
import com.renvovia.jxzx.activity.logion.LoginRegisterStep2Activity;
import com.renvovia.jxzx.activity.logion.SplashActivity;
import com.renvovia.jxzx.activity.mine.MineMessageActivity;
import com.renvovia.jxzx.activity.mine.SetActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * The account most tests log in with; logInFromTheHomeHeadIcon expects it to come back as user
	 * 10001.
	 */
	private static final String PHONE = "13800000001", PASSWORD = "test1234";

	// ---- helpers ----

	/** Starts the app, skips the splash and, on the first run, passes the guide. */
	private static Activity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		main.findViewById(R.id.button1).performClick();
		// MainActivity's button starts either SplashActivity or a later screen, and only the
		// splash needs the guide passed before the real screen appears.
		Activity next = AppHost.next(main);
		if (!(next instanceof SplashActivity)) {
			return next;
		}
		ViewPager pager = (ViewPager) next.findViewById(R.id.viewpager_main);
		// Jumping to the last page is what makes its btn_touch visible, and the settle lets the
		// pager create that page before the search.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppHost.settle();
		// Every page the pager holds is checked, and only the one visible button is tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View touch = pager.getChildAt(i).findViewById(R.id.btn_touch);
			if (touch.getVisibility() == View.VISIBLE) {
				touch.performClick();
			}
		}
		return AppHost.next(next);
	}

	/** Lets the screen's one-second tap lock pass, then taps the view. */
	private static void click(Activity a, int id) {
		// Moves the main looper's clock 2100 ms, past the lock, and runs whatever became due;
		// without it a quick second tap on a screen is dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitToast(String text) {
		// Polls through AppHost.waitUntil, so a toast that never appears fails the test after ten
		// seconds.
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The home page's head icon opens the login screen while logged out. */
	private static LoginActivity openLogin() {
		Activity home = launch();
		// While logged out, the head icon leads to LoginActivity. AppHost.next fails the test if
		// nothing starts.
		click(home, R.id.iv_imagehead);
		return AppHost.next(home);
	}

	private static Activity logIn(Activity login, String phone, String password) {
		type(login, R.id.et_account_login, phone);
		type(login, R.id.et_password_login, password);
		click(login, R.id.tv_login);
		return AppHost.next(login);
	}

	/** Phone, SMS code and password twice on the three steps that start at step1; returns what the last step opens. */
	private Activity threeSteps(Activity step1, String phone, String purpose, String password) {
		type(step1, R.id.et_telephone_rgs_login, phone);
		click(step1, R.id.tv_rgs_next_login);
		Activity step2 = AppHost.next(step1);
		// The code comes from server.smsCode for this phone and purpose, so the test depends on no
		// fixed value.
		enterCode(step2, server.smsCode(phone, purpose));
		Activity step3 = AppHost.next(step2);
		// Both password fields get the same text, so only a real server or app refusal can stop
		// the flow.
		type(step3, R.id.et_snpw_login, password);
		type(step3, R.id.et_asnpw_login, password);
		click(step3, R.id.tv_snpwend_login);
		return AppHost.next(step3);
	}

	private static void enterCode(Activity step2, String code) {
		// Six one-digit boxes. A shorter code leaves the later boxes empty; for example "123"
		// fills three and clears three, which the incomplete-code check relies on.
		int[] boxes = { R.id.usercode1, R.id.usercode2, R.id.usercode3, R.id.usercode4, R.id.usercode5, R.id.usercode6 };
		for (int i = 0; i < boxes.length; i++) {
			type(step2, boxes[i], i < code.length() ? code.substring(i, i + 1) : "");
		}
		click(step2, R.id.tv_idfc_next);
	}

	/** The old password is refused with the server's reason and the new one logs in. */
	private static void assertPasswordChanged(Activity login, String oldPassword, String newPassword) {
		type(login, R.id.et_account_login, PHONE);
		type(login, R.id.et_password_login, oldPassword);
		// Clearing earlier toasts makes waitToast wait for this refusal, not for an older toast
		// with the same text.
		ShadowToast.reset();
		click(login, R.id.tv_login);
		waitToast("账号或密码错误");
		assertTrue(logIn(login, PHONE, newPassword) instanceof HomeActivity);
	}

	private static boolean showsIcon(Activity home, int drawable) {
		// Compares the resource the icon's drawable was created from; this is how the head icon
		// tells logged-out from logged-in.
		return shadowOf(((ImageView) home.findViewById(R.id.iv_imagehead)).getDrawable()).getCreatedFromResId() == drawable;
	}

	private static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// The digest is read as a positive number and left-padded to 32 hex digits. That is the
		// form compared with the saved and server-side passwords.
		return String.format("%032x", new BigInteger(1, d));
	}

	private JSONObject post(String path, String body) throws Exception {
		// Talks to the server outside the app and returns the reply's data object. An error status
		// makes getInputStream throw, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	// ---- one test per job ----

	@Test
	public void logInFromTheHomeHeadIcon() throws Exception {
		LoginActivity login = openLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.iv_back).getVisibility());
		Activity home = logIn(login, PHONE, PASSWORD);

		assertTrue(home instanceof HomeActivity);
		// Both the application and UserAction must hold the same logged-in user.
		assertEquals("10001", JXZXApplication.getInstance().getUserNode().userId);
		assertEquals("10001", UserAction.getInstance().getUserNode().userId);
		SharedPreferences sp = home.getSharedPreferences("SP", 0);
		assertEquals(PHONE, sp.getString("account", ""));
		// The phone is saved as typed and the password as its MD5 hex, under the key passwod.
		assertEquals(md5(PASSWORD), sp.getString("passwod", ""));
		assertFalse(showsIcon(home, R.drawable.home_nologion));
	}

	@Test
	public void launchLogsInAgainWithTheSavedAccount() {
		logIn(openLogin(), PHONE, PASSWORD);
		// The token from the first login, kept to compare with the one the relaunch gets.
		String token = JXZXApplication.getInstance().getUserNode().access_token;

		assertTrue(launch() instanceof HomeActivity);
		String renewed = JXZXApplication.getInstance().getUserNode().access_token;
		// A different token shows that the launch signed in again instead of keeping the old
		// session.
		assertNotEquals(token, renewed);
		assertEquals(renewed, UserAction.getInstance().getUserNode().access_token);
	}

	@Test
	public void registerInThreeStepsLogsTheNewUserIn() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.tv_register_login);
		Activity home = threeSteps(AppHost.next(login), "13900000009", "register", "newpass9");

		assertTrue(home instanceof HomeActivity);
		LogionUserNode user = JXZXApplication.getInstance().getUserNode();
		assertEquals("13900000009", user.phone_no);
		// The server must hold the MD5 hex of the chosen password, not the plain text.
		assertEquals(md5("newpass9"), server.user(user.userId).get("password").getAsString());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		LoginActivity login = openLogin();
		click(login, R.id.tv_forgetpassword_login);
		Activity next = threeSteps(AppHost.next(login), PHONE, "forget", "reset123");

		assertTrue(next instanceof LoginActivity);
		// The reset flow ends back on the login screen, where the change is then proven.
		assertPasswordChanged(next, PASSWORD, "reset123");
	}

	@Test
	public void passwordIsChangedFromTheSettings() {
		Activity home = logIn(openLogin(), PHONE, PASSWORD);
		click(home, R.id.iv_imagehead);
		Activity mine = AppHost.next(home);
		click(mine, R.id.rl_set);
		Activity set = AppHost.next(mine);
		click(set, R.id.rl_mine_changepsw);
		Activity login = threeSteps(AppHost.next(set), PHONE, "reset", "change12");

		assertTrue(login instanceof LoginActivity);
		// the saved password is the old one now, so the silent login at launch is refused
		Activity relaunched = launch();
		assertTrue(relaunched instanceof LoginActivity);
		// Read straight away, because AppHost.next has already run the looper until the login
		// screen started.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertPasswordChanged(relaunched, PASSWORD, "change12");
	}

	@Test
	public void logOutFromTheMinePage() {
		Activity home = logIn(openLogin(), PHONE, PASSWORD);
		click(home, R.id.iv_imagehead);
		Activity mine = AppHost.next(home);
		assertTrue(mine instanceof MineMessageActivity);
		click(mine, R.id.rl_set);
		Activity set = AppHost.next(mine);
		assertTrue(set instanceof SetActivity);
		click(set, R.id.rl_mine_exitlogion);
		// The exit confirmation is a dialog, so its button is found through ShadowDialog, not the
		// activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_exit_determine).performClick();

		Activity after = AppHost.next(set);
		assertTrue(after instanceof HomeActivity);
		// Logout must clear both holders of the user.
		assertNull(JXZXApplication.getInstance().getUserNode());
		assertNull(UserAction.getInstance().getUserNode());
		assertTrue(showsIcon(after, R.drawable.home_nologion));
	}

	// ---- rules ----

	@Test
	public void loginChecksItsInput() {
		LoginActivity login = openLogin();
		// Each row is phone, password and expected toast, run in order on one screen. For example,
		// a 10-digit phone fails the format check, and passwords of 3 and 21 characters fail the
		// two length checks.
		String[][] cases = { { "", PASSWORD, "输入手机！" }, { "1380000000", PASSWORD, "请输入正确的手机号码!" },
				{ PHONE, "", "输入密码！" }, { PHONE, "abc", "密码不能少于4位!" },
				{ PHONE, "abcdefghij0123456789x", "密码不能大于20位!" } };
		for (String[] c : cases) {
			type(login, R.id.et_account_login, c[0]);
			type(login, R.id.et_password_login, c[1]);
			click(login, R.id.tv_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No row may get past validation, so no activity has been started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordOrUnknownPhoneShowsTheServerReason() {
		Activity home = launch();
		// While logged out, the tv_xuanshou entry also leads to the login screen.
		click(home, R.id.tv_xuanshou);
		Activity login = AppHost.next(home);
		type(login, R.id.et_account_login, PHONE);
		type(login, R.id.et_password_login, "wrong123");
		click(login, R.id.tv_login);
		waitToast("账号或密码错误");
		// Only the phone changes, so the password stays wrong123 and the unregistered-number
		// reason must be the one shown.
		type(login, R.id.et_account_login, "13912345678");
		click(login, R.id.tv_login);
		waitToast("该账号未注册");
		// Neither refusal may leave a user behind.
		assertNull(JXZXApplication.getInstance().getUserNode());
	}

	@Test
	public void registerRefusesBadPhoneCodeAndPasswords() {
		LoginActivity login = openLogin();
		click(login, R.id.tv_register_login);
		Activity step1 = AppHost.next(login);
		type(step1, R.id.et_telephone_rgs_login, "1390000000");
		click(step1, R.id.tv_rgs_next_login);
		// A ten-digit phone is refused on the screen, before any request; PHONE is then refused as
		// already registered.
		assertEquals("手机号不全，请重新输入", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.et_telephone_rgs_login, PHONE);
		click(step1, R.id.tv_rgs_next_login);
		waitToast("该手机号已注册");
		type(step1, R.id.et_telephone_rgs_login, "13900000009");
		click(step1, R.id.tv_rgs_next_login);

		Activity step2 = AppHost.next(step1);
		enterCode(step2, "");
		assertEquals("验证码为空，请输入", ShadowToast.getTextOfLatestToast());
		enterCode(step2, "123");
		assertEquals("验证码不全，请输入", ShadowToast.getTextOfLatestToast());
		String code = server.smsCode("13900000009", "register");
		// Picks a six-digit code sure to differ from the real one, so only the server's check can
		// refuse it.
		enterCode(step2, code.equals("000000") ? "111111" : "000000");
		waitToast("验证码错误");
		enterCode(step2, code);

		Activity step3 = AppHost.next(step2);
		String[][] cases = { { "", "abc123", "密码为空，请重新设置" }, { "abc", "abc123", "密码太短，请重新设置" },
				{ "abc123", "abc124", "两个密码不相同，请重新设置" }, { "abc!23", "abc!23", "abc!23密码格式有误，请重新输入" } };
		for (String[] c : cases) {
			type(step3, R.id.et_snpw_login, c[0]);
			type(step3, R.id.et_asnpw_login, c[1]);
			click(step3, R.id.tv_snpwend_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(step3).getNextStartedActivity());
	}

	/** Logs in on the home page, then signs the same account in elsewhere; returns the home page. */
	private Activity signedInElsewhere() throws Exception {
		Activity home = logIn(openLogin(), PHONE, PASSWORD);
		// Signs the same account in directly through the challenge. The credential is
		// md5(phone:nonce:md5(password)); for a nonce n that is md5("13800000001:n:" +
		// md5("test1234")).
		String nonce = post("auth/authorize", "{\"identifier\":\"" + PHONE + "\"}").getString("nonce");
		post("auth/signin", "{\"identifier\":\"" + PHONE + "\",\"credentials\":\"" + md5(PHONE + ":" + nonce + ":" + md5(PASSWORD)) + "\"}");
		return home;
	}

	@Test
	public void signInElsewhereSendsTheNextRequestToLogin() throws Exception {
		Activity home = signedInElsewhere();

		click(home, R.id.iv_nessage);
		Activity messages = AppHost.next(home);
		// The message screen's request is refused, and that screen, not home, starts
		// LoginActivity.
		Activity login = AppHost.next(messages);
		assertTrue(login instanceof LoginActivity);
		assertEquals("该账号已在别处登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInElsewhereClosesTheLoadingDialogOfTheRefusedRequest() throws Exception {
		Activity home = signedInElsewhere();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridview);
		// Waits until the grid's items have loaded before using one.
		AppHost.waitUntil(() -> grid.getAdapter().getCount() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Asking the adapter for item 0's view gives a tv_vote to tap without depending on the
		// grid's own layout.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_vote).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_determine).performClick();

		assertTrue(AppHost.next(home) instanceof LoginActivity);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The latest dialog is the vote request's loading dialog, which must already be dismissed
		// when the refusal sends the user to login.
		assertEquals("投票中...", ((TextView) loading.findViewById(R.id.txt_msg)).getText().toString());
		assertFalse(loading.isShowing());
	}

	@Test
	public void aPostWithStringDataSendsItAsTheBody() {
		String[] reply = new String[1];
		// The JSON string is passed as the data argument, and a reply containing nonce is taken to
		// show that the body reached the server.
		HttpManager.getInstance().requestPost(Constants.getLogionSeconndURL(), "{\"identifier\":\"" + PHONE + "\"}", "", new HttpCallBack() {
			public void onRequestEnd(String result) {
				reply[0] = result;
			}

			public void onRequestFailed() {
				reply[0] = "failed";
			}
		});
		// The callback lands only after looper work runs, so waitUntil keeps the looper going
		// until reply is set.
		AppHost.waitUntil(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("nonce"));
	}

	/** On each code screen, a resend tapped while the count shows 0 sends a new code and restarts the countdown. */
	@Test
	public void resendAtZeroRestartsTheCountdown() throws Exception {
		// Each row is a step-two screen, the phone it is opened with and the purpose its codes are
		// stored under.
		Object[][] screens = { { LoginRegisterStep2Activity.class, "13900000009", "register" },
				{ LoginForgetStep2Activity.class, PHONE, "forget" }, { LoginChangepswStep2Activity.class, PHONE, "reset" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) s[0];
			// Opened directly with the telephone extra, without going through step one.
			Activity step2 = AppHost.open(type, new Intent().putExtra("telephone", (String) s[1]));
			// Reflection sets the screen's private countdown, so the test does not wait a full
			// minute.
			Field seconds = type.getDeclaredField("seconds");
			seconds.setAccessible(true);
			seconds.setInt(step2, 1); // the last second of the 60
			TextView wait = (TextView) step2.findViewById(R.id.tv_waittime_login);
			// Starting from 1, the next tick shows 0, and the resend is tapped only then.
			AppHost.waitUntil(() -> "重新获得验证码(0)".equals(wait.getText().toString()));
			wait.performClick();
			AppHost.waitUntil(() -> "重新获得验证码(60)".equals(wait.getText().toString()));
			// A code on record for that phone and purpose shows that the resend reached the
			// server.
			assertTrue(server.smsCode((String) s[1], (String) s[2]) != null);
		}
	}
}
