/*
 * Launcher screen that routes incoming deep links, loads the server address list, shows a splash
 * image with a five-second skip countdown, and then moves on to the guide page, an automatic login
 * or the home screen. onCreate sets up the link SDK and calls GetServiceList, whose response
 * rewrites the base URLs in Constants and then calls initView. initView starts the countdown and
 * the remote splash fetch. When the countdown ends or skip is tapped, mRunnable is posted. For a
 * saved login it chains LoginSecond, which fetches a nonce, into LoginThree, which sends the
 * digest. The fields isGoing and flag are shared guards: isGoing stops navigation once a link or
 * banner takes over, and flag lets mRunnable navigate only once.
 */
package com.renvovia.jxzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zuv.utility.DigestCoder;

import cn.magicwindow.MLinkAPI;
import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;

import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.WebViewBannerActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.logion.SplashActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.node.LoginFristNode;
import com.renvovia.jxzx.node.LoginSecondNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.SplashNode;
import com.renvovia.jxzx.node.VersionNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.BitmapUtils;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Account and stored password kept by LoginSecond so the nonce callback can hand them to
	 * LoginThree.
	 */
	private String mstrUserName = "";
	private String mstrPassword = "";
	/**
	 * Cleared by the first mRunnable run that navigates, so later posts of mRunnable (countdown
	 * end, skip, dialog cancel) do nothing.
	 */
	private boolean flag = true;
	/**
	 * Route of the remote splash image taken from the splash response.
	 */
	String picurl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Constants.isLog = false;
		// Registers this activity's annotated link handlers before initSDK and before the default
		// callback is set.
		MLinkAPIFactory.createAPI(this).registerWithAnnotation(this);
		initSDK();
		registerForMLinkCallback();
		// Any link data is routed; without it, checkYYB is called instead.
		Uri mLink = getIntent().getData();
		MLinkAPIFactory.createAPI(this).deferredRouter();
		if (mLink != null) {
			MLinkAPIFactory.createAPI(this).router(mLink);
		} else {
			MLinkAPIFactory.createAPI(this).checkYYB();
		}
		// The same link data is also passed to the context-taking router. isGoing is cleared so
		// the GetServiceList failure path and initView do not navigate after this activity
		// finishes.
		if (getIntent().getData() != null) {
			MLinkAPIFactory.createAPI(this).router(this, getIntent().getData());
			isGoing = false;
			finish();

		}

		// Runs even after finish() above; its callbacks then skip navigation because isGoing is
		// false.
		GetServiceList();

	}

	/**
	 * True until a deep link or a splash-image tap takes over navigation; checked by initView,
	 * mRunnable and the GetServiceList failure path.
	 */
	boolean isGoing = true;
	/**
	 * Seconds left on the skip button. For example, from 5 the button reads "跳过 4" after one
	 * second and "跳过 0" after five, and mRunnable is posted 10 ms later.
	 */
	private int recLen = 5;
	Timer timer = new Timer();
	TimerTask task = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() returns the newest link; isGoing is not
		// touched here.
		setIntent(intent);
		Uri mLink = intent.getData();
		if (mLink != null) {
			MLinkAPIFactory.createAPI(this).router(mLink);
		} else {
			MLinkAPIFactory.createAPI(this).checkYYB();
		}
	}

	private void initSDK() {
		MWConfiguration config = new MWConfiguration(this);
		config.setDebugModel(true) // 设置debug模式
				.setPageTrackWithFragment(true) // 设置Fragment采集功能
				.setSharePlatform(0);
		MagicWindowSDK.initSDK(config);
	}

	private void registerForMLinkCallback() {
		// The default callback handles links that no annotated handler matched. It is registered
		// on the application context.
		MLinkAPI mLink = MLinkAPIFactory.createAPI(getApplicationContext());
		mLink.registerDefault(new MLinkCallback() {
			@Override
			public void execute(Map<String, String> paramMap, Uri uri,
					Context context) {
				String id = "";
				if (paramMap != null)
					id = paramMap.get("id");

				String param = "";
				if (paramMap != null)
					param = paramMap.get("param");
				// The target is chosen by "param". For example, param=highlights, type=img, id=42
				// opens NewsDetailsPicActivity with type 2 and strid "42". Any type other than
				// "img", including a missing one, opens the video page instead.
				if ("news".equals(param)) {
					String type = "";
					if (paramMap != null)
						type = paramMap.get("type");
					if ("img".equals(type)) {
						Intent intent = new Intent(context,
								NewsDetailsPicActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("strid", id);
						startActivity(intent);
						finish();
					} else {

						Intent intent = new Intent(context,
								NewsDetailsVideoActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("strid", id);
						startActivity(intent);
						finish();
					}

				} else if ("highlights".equals(param)) {
					String type = "";
					if (paramMap != null)
						type = paramMap.get("type");
					if ("img".equals(type)) {
						Intent intent = new Intent(context,
								NewsDetailsPicActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("strid", id);
						startActivity(intent);
						finish();
					} else {

						Intent intent = new Intent(context,
								NewsDetailsVideoActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("strid", id);
						startActivity(intent);
						finish();

					}

				} else if ("jxzx".equals(param)) {
					Intent intent = new Intent(context,
							PersonalMainPageActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("personid", id);
					startActivity(intent);
					finish();
				} else if ("xxds".equals(param)) {
					Intent intent = new Intent(context,
							PersonalMainPageActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("personid", id);
					startActivity(intent);
					finish();
				} else {
					// An unknown or missing param falls back to the home screen.
					// Constants.isVersion is set on every path to HomeActivity in this file.
					Constants.isVersion = true;
					Intent intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

	}

	/**
	 * Shows the update dialog with the server's description. Confirm opens the file URL with
	 * ACTION_VIEW and does not continue startup; cancel resumes startup by posting mRunnable after
	 * 2000 ms.
	 */
	public void updateVersion(final VersionNode versionNode) {

		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.versioupdate);
		ImageView bt_exit_determine = (ImageView) dialog
				.findViewById(R.id.bt_exit_determine);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		ImageView bt_exit_cancel = (ImageView) dialog.findViewById(R.id.iv_delete);
		desc.setText(versionNode.getDescription());

		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri uri = Uri.parse(versionNode.getFileurl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.postDelayed(mRunnable, 2000);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Created in a field initializer while the activity is built, so its posts run on the main
	 * thread.
	 */
	Handler mHandler = new Handler();

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (isGoing == true) {
				// A false result leads to the guide page, which the comment below calls the first
				// entry.
				if (!JXZXApplication.getInstance().getSharedPreference()) {

					if (flag == true) {

						// 第一次进入，跳转到引导页
						Intent intent = new Intent(MainActivity.this,
								SplashActivity.class);
						startActivity(intent);
						MainActivity.this.finish();

						flag = false;

					}
				} else {

					if (JXZXApplication.isLogin()) {
						if (flag == true) {
							// Uses the saved account and stored password. flag is cleared at once
							// so a second post cannot start a second login while this one is in
							// flight.
							LoginSecond(
									JXZXApplication.getInstance()
											.getSharedPreferenceLogionAccount(),
									JXZXApplication.getInstance()
											.getSharedPreferenceLogionMDPsw());

							flag = false;
						}

					} else {

						if (flag == true) {
							Constants.isVersion = true;
							Intent intent = new Intent(MainActivity.this,
									HomeActivity.class);
							startActivity(intent);

							MainActivity.this.finish();

							flag = false;
						}
					}

				}

			}

		}

	};

	void initView() {

		ImageView img = (ImageView) findViewById(R.id.img_splash);

		// Without the splash view, or once a link has taken over, no countdown starts and
		// mRunnable is never posted from here.
		if (img != null && isGoing) {
			final Button btnskip = (Button) findViewById(R.id.button1);
			// The bundled splash is shown first; GetSplashPic may replace it with the remote
			// image.
			img.setImageBitmap(BitmapUtils.ReadBitMap(this, R.drawable.splash));
			GetSplashPic();
			task = new TimerTask() {
				@Override
				public void run() {

					// TimerTask runs on the Timer's own thread, so the count and the button update
					// are moved to the UI thread.
					runOnUiThread(new Runnable() { // UI thread
										@Override
										public void run() {
											recLen--;
											btnskip.setText("跳过 " + recLen);
											if (recLen <= 0) {
												// Cancelling the Timer ends the ticks.
												timer.cancel();
												mHandler.postDelayed(mRunnable,
														10);
												btnskip.setVisibility(View.GONE);
											}
										}
									});
				}
			};

			// First tick after one second, then once per second.
			timer.schedule(task, 1000, 1000);

			btnskip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Skip does not cancel the timer. When the countdown later reaches zero and
					// posts again, flag makes that second run a no-op.
					mHandler.postDelayed(mRunnable, 10);
				}
			});
		}
	}

	private void GetSplashPic() {
		String strUrl = Constants.getGetSplashURL();
		// On failure nothing happens and the bundled image stays.
		HttpManager.getInstance().requestGet(strUrl, "",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {

					}

					@Override
					public void onRequestEnd(String buf) {

						final SplashNode mNode = ParseJson.parseSplashNode(buf);
						if (mNode != null) {
							try {
								picurl = mNode.getRoute();
								if (!"".equals(picurl)) {

									AsyncImageLoader.getInstance()
											.displayImage(
													picurl,
													(ImageView) findViewById(R.id.img_splash));

									// Tapping the remote image removes pending mRunnable posts and
									// clears isGoing. A later post from the countdown is then
									// ignored, and the banner page opens with the node's url.
									findViewById(R.id.img_splash)
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													mHandler.removeCallbacks(mRunnable);
													isGoing = false;

													Intent intent = new Intent(
															getApplicationContext(),
															WebViewBannerActivity.class);
													intent.putExtra("url",
															mNode.getUrl());
													startActivity(intent);
													finish();
												}
											});
								}
							} catch (Exception e) {
								// Any exception while applying the splash result is printed and
								// the bundled image stays.
								e.printStackTrace();
								return;
							}
						}
					}
				}, MainActivity.this);
	}

	private void GetServiceList() {

		String strUrl = Constants.getLogionFirstURL();
		HttpManager.getInstance().requestGet(strUrl,
				"", new HttpCallBack() {
					@Override
					public void onRequestFailed() {

						// Skipped when a deep link already closed this activity.
						if (!isGoing) {
							return;
						}
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						MainActivity.this.finish();
						ToastUtil.makeText(MainActivity.this, "请求失败！");

						return;
					}

					@Override
					public void onRequestEnd(String buf) {

						LoginFristNode node = new LoginFristNode();

						if (buf != null) {
							if (node.DecodeJson(buf)) {

								if (node.mLists != null) {
									for (int i = 0; i < node.mLists.size(); i++) {
										switch (Integer
												.parseInt(node.mLists.get(i).type)) {
										case 0:
											Constants.AUTH_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 1:
											Constants.APPLY_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 2:
											Constants.ENTYR_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 3:
											Constants.VOTE_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 4:
											Constants.NEWS_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 5:
											Constants.HIGHLIGHTS_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										case 6:
											Constants.COMMON_URL = "http://"
													+ node.mLists.get(i).host
													+ ":"
													+ node.mLists.get(i).port
													+ "/";
											break;
										}
									}

									// Returns so initView runs only once. Every path through this
									// success callback reaches initView exactly once.
									initView();
									return;
								}

								// A decoded reply with no list, or a failed decode, shows a toast,
								// and startup then continues with the existing Constants URLs.
								ToastUtil.makeText(MainActivity.this, "服务器列表错误");
							} else {
								ToastUtil.makeText(MainActivity.this,
										node.description);
							}
						}
						// 服务器列表不可用时按默认地址继续
						initView();
					}
				}, MainActivity.this);
	}

	/**
	 * 用户登录(第二步)
	 */
	private void LoginSecond(String account, String password) {

		mstrUserName = account;
		mstrPassword = password;
		Map<String, Object> params = new HashMap<String, Object>();
		// This step sends only the identifier; the reply carries the nonce that LoginThree needs.
		params.put("identifier", mstrUserName);
		String strUrl = Constants.getLogionSeconndURL();

		HttpManager.getInstance().requestPost(strUrl, params,
				"", new HttpCallBack() {
					@Override
					public void onRequestFailed() {

						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						MainActivity.this.finish();

						ToastUtil.makeText(MainActivity.this, "请求失败！");

						return;
					}

					@Override
					public void onRequestEnd(String buf) {

						LoginSecondNode node = new LoginSecondNode();

						if (buf != null) {
							if (node.DecodeJson(buf)) {

								// The nonce from the reply is combined with the stored fields in
								// LoginThree.
								LoginThree(mstrUserName, node.mNode.nonce,
										mstrPassword);

							} else {
								ToastUtil.makeText(MainActivity.this,
										node.description);

								// A rejected identifier sends the user to the manual login screen.
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								MainActivity.this.finish();

							}
						}
					}
				}, MainActivity.this);

	}

	/**
	 * 用户登录(第三步)
	 */
	private void LoginThree(String usernamem, String nonce, String password) {

		// The credential is the hex MD5 of "user:nonce:password". For example, user "a", nonce
		// "n1" and password "p" give the key "a:n1:p". A fresh nonce each time changes the digest
		// even for the same password.
		String key = usernamem + ":" + nonce + ":" + password;
		String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", key));

		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the field set by LoginSecond, which holds the same value as usernamem.
		params.put("identifier", mstrUserName);
		params.put("credentials", cred);
		String strUrl = Constants.getLogionThreeURL();

		HttpManager.getInstance().requestPost(strUrl, params,
				"", new HttpCallBack() {
					@Override
					public void onRequestFailed() {

						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						MainActivity.this.finish();

						ToastUtil.makeText(MainActivity.this, "请求失败！");

						return;
					}

					@Override
					public void onRequestEnd(String buf) {

						LogionUserNode node = new LogionUserNode();

						if (buf != null) {
							if (node.DecodeJson(buf)) {

								// The user node is read from the application, not from the node
								// just decoded, and is pushed to UserAction only when present.
								final LogionUserNode userNode = JXZXApplication
										.getInstance().getUserNode();

								if (userNode != null) {

									UserAction.getInstance().updateUserNode(
											userNode);

								}

								Constants.isVersion = true;
								Intent intent = new Intent(MainActivity.this,
										HomeActivity.class);
								startActivity(intent);
								MainActivity.this.finish();

								return;
							} else {
								ToastUtil.makeText(MainActivity.this,
										node.description);
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								MainActivity.this.finish();
							}
						}
					}
				}, MainActivity.this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back ends the whole process with System.exit, so the return below is reached only
			// for other keys.
			this.finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

}
