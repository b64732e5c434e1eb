/*
 * Holds process-wide state for the app: a static instance set in onCreate and read through
 * getInstance, the logged-in user loaded from the database, login and first-run values kept in one
 * preferences file, a list of chosen image paths, and a list of activities that callers register.
 * onCreate must have run before getInstance, isLogin or any share callback, since they all read
 * the static instance. Sharing opens a one-key share dialog whose custom QQ and QZone buttons call
 * a second showShare aimed at a single platform. Each completed share is reported to the server by
 * CommitShareRecord.
 */
package com.renvovia.jxzx;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.magicwindow.Session;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CrashHandler;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.db.DBTools;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JXZXApplication extends Application {
	/**
	 * Activities that callers register; nothing in this class adds to it. RemoveActivity and
	 * RemoveAllActivity finish entries found here, and PrintActivityName lists their class names.
	 */
	public List<Activity> mActivityList = new LinkedList<Activity>();
	/**
	 * All four handles are opened on the same file named SP in initConfig, so the keys account,
	 * passwod, userid and isFirstIn share one store.
	 */
	private SharedPreferences sp;
	private SharedPreferences splogionaccount;
	private SharedPreferences splogionapsw;
	private SharedPreferences splogionuserid;
	private static JXZXApplication instance;
	/**
	 * Defaults that hold only until getVersionName overwrites them from the package info in
	 * onCreate; if that lookup throws, they remain.
	 */
	private int version = 101;
	private String versionname = "1.0.1";
	private String date = "";
	private String contenttype = "";
	private String kqdate = "";
	/**
	 * Image paths picked by the user; addSysImg keeps each path at most once and skips empty ones.
	 */
	private List<String> sysImgsChoosed = new ArrayList<String>();

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getKqdate() {
		return kqdate;
	}

	public void setKqdate(String kqdate) {
		this.kqdate = kqdate;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Static, so it is built on the first getMimeMap call and reused by every later call.
	 */
	private static Map<String, String> mimeTypeMap = null;

	private LogionUserNode userNode;

	public LogionUserNode getUserNode() {
		return userNode;
	}

	public void setUserNode(LogionUserNode userNode) {
		this.userNode = userNode;
	}

	/**
	 * Maps a file extension without its dot to a MIME type. Lowercase and uppercase forms are
	 * entered separately, so jpg and JPG both give image/jpeg, but a mixed-case key such as Jpg is
	 * absent and get returns null.
	 */
	public Map<String, String> getMimeMap() {
		if (mimeTypeMap != null) {

		} else {
			mimeTypeMap = new HashMap<String, String>();

			mimeTypeMap.put("jpeg", "image/jpeg");
			mimeTypeMap.put("jpg", "image/jpeg");
			mimeTypeMap.put("gif", "image/gif");
			mimeTypeMap.put("png", "image/png");
			mimeTypeMap.put("tiff", "image/tiff");
			mimeTypeMap.put("tif", "image/tiff");

			// This key is the word audio, not an extension; it maps to audio/ogg.
			mimeTypeMap.put("audio", "audio/ogg");// ogg
			mimeTypeMap.put("m3u", "audio/x-mpegurl");// m3u
			mimeTypeMap.put("wma", "audio/x-ms-wma");// wma

			mimeTypeMap.put("m3u8", "application/vnd.apple.mpegurl");// m3u8
			mimeTypeMap.put("mp4", "video/mp4");// mp4
			mimeTypeMap.put("ts", "video/MP2T");// ts
			mimeTypeMap.put("mpeg", "video/mpeg");// mpeg
			mimeTypeMap.put("flv", "video/x-flv");// flv
			mimeTypeMap.put("wmv", "video/x-ms-wmv");// wmv
			mimeTypeMap.put("avi", "video/x-msvideo");// avi
			mimeTypeMap.put("mp3", "audio/mpeg");// mp3

			mimeTypeMap.put("JPEG", "image/jpeg");
			mimeTypeMap.put("JPG", "image/jpeg");
			mimeTypeMap.put("GIF", "image/gif");
			mimeTypeMap.put("PNG", "image/png");
			mimeTypeMap.put("TIFF", "image/tiff");
			mimeTypeMap.put("TIF", "image/tiff");

			mimeTypeMap.put("AUDIO", "audio/ogg");// ogg
			mimeTypeMap.put("M3U", "audio/x-mpegurl");// m3u
			mimeTypeMap.put("WMA", "audio/x-ms-wma");// wma

			mimeTypeMap.put("M3U8", "application/vnd.apple.mpegurl");// m3u8
			mimeTypeMap.put("MP4", "video/mp4");// mp4
			mimeTypeMap.put("TS", "video/MP2T");// ts
			mimeTypeMap.put("MPEG", "video/mpeg");// mpeg
			mimeTypeMap.put("FLV", "video/x-flv");// flv
			mimeTypeMap.put("WMV", "video/x-ms-wmv");// wmv
			mimeTypeMap.put("AVI", "video/x-msvideo");// avi
			mimeTypeMap.put("MP3", "audio/mpeg");// mp3

		}
		return mimeTypeMap;
	}

	// 单例模式中获取唯一的 JXZXApplication 实例
	public static JXZXApplication getInstance() {
		// Throws until onCreate has stored the instance, so a caller that runs too early fails at
		// once instead of getting null.
		if (null == instance) {
			throw new IllegalStateException("Not yet initialized");
		}
		return instance;
	}

	/**
	 * Returns the loaded user's access token, or a fixed literal string when no user is loaded.
	 */
	public String getToken() {
		if (userNode != null) {
			return userNode.access_token;
		} else {
			return "21213213121";
		}
	}

	@Override
	public void onCreate() {
		// Stored first because SavepicToSd below decodes its bitmap through instance.
		instance = this;
		// Overwrites the default version fields; the returned code is ignored here.
		getVersionName();

		initDBConfig();
		initConfig();
		// 程序崩溃时触发线程
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		Session.setAutoSession(this);
		// Writes the launcher icon to a fixed path so that showShare can attach it when it is
		// given an empty image URL.
		SavepicToSd();
		super.onCreate();
	}

	private void SavepicToSd() {
		Bitmap bitmap = BitmapFactory.decodeResource(
				instance.getResources(), R.drawable.ic_launcher);
		savePicture(bitmap);
	}

	/**
	 * Compresses the bitmap as JPEG at quality 100 to the fixed path, replacing any earlier file
	 * there. Failures are printed and swallowed, so callers get no signal when the file was not
	 * written.
	 */
	public void savePicture(Bitmap bitmap) {
		String pictureName = "/mnt/sdcard/share.jpg";
		File file = new File(pictureName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the version code even though it also sets versionname; flag 0 requests no extra
	 * package details.
	 */
	private int getVersionName() {

		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			version = packInfo.versionCode;
			versionname = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void initDBConfig() {
		DBTools.init(this);
		// Reads the stored user only after DBTools.init has run. A null result leaves userNode
		// null, which getToken answers with its fallback string, isLogin with false, and
		// CommitShareRecord by sending nothing.
		setUserNode(UserAction.getInstance().getUserNode());
	}

	private void initConfig() {
		sp = getSharedPreferences("SP", MODE_PRIVATE);
		splogionaccount = getSharedPreferences("SP", MODE_PRIVATE);
		splogionapsw = getSharedPreferences("SP", MODE_PRIVATE);
		splogionuserid = getSharedPreferences("SP", MODE_PRIVATE);
		// Sets up the image loader with its cache directory name and initialises ShareSDK before
		// any showShare call can open a dialog.
		AsyncImageLoader.getInstance().init(this, "jixianzaoxing/Cache");
		ShareSDK.initSDK(this);
	}

	/**
	 * Finishes and removes every registered activity whose component class name equals the given
	 * fully qualified name. After a removal i is decremented so the element that shifts into slot
	 * i is still checked: with matches at 0 and 1, removing slot 0 moves the second to 0, i goes
	 * to -1 then back to 0, and it is removed too.
	 */
	public void RemoveActivity(String strActivityName) {
		if (mActivityList.size() == 0) {
			return;
		}

		for (int i = 0; i < mActivityList.size(); ++i) {
			Activity mActivity = mActivityList.get(i);

			String strClassName = mActivity.getComponentName().getClassName();

			if (strClassName.equals(strActivityName)) {
				mActivityList.remove(i--);
				mActivity.finish();
			}
		}

	}

	/**
	 * Finishes every registered activity but leaves them all in mActivityList.
	 */
	public void RemoveAllActivity() {
		if (mActivityList.size() == 0) {
			return;
		}

		for (int i = 0; i < mActivityList.size(); ++i) {
			Activity mActivity = mActivityList.get(i);
			mActivity.finish();
		}
	}

	/**
	 * Returns one class name per line, each ending in a newline, or an empty string when nothing
	 * is registered.
	 */
	public String PrintActivityName() {
		String str = "";
		if (mActivityList.size() == 0) {
			return str;
		}

		for (int i = 0; i < mActivityList.size(); ++i) {
			Activity mActivity = mActivityList.get(i);
			str += String.format("%s\n", mActivity.getComponentName()
					.getClassName());
		}
		return str;
	}

	public void setSharedPreferenceAccount(String straccount) {
		SharedPreferences.Editor editor = splogionaccount.edit();
		editor.putString("account", straccount);
		editor.commit();
	}

	/**
	 * The key is spelled passwod here and in getSharedPreferenceLogionMDPsw; the two spellings
	 * must stay identical or the read returns the empty default.
	 */
	public void setSharedPreferenceMDPsw(String strpsw) {
		SharedPreferences.Editor editor = splogionapsw.edit();
		editor.putString("passwod", strpsw);
		editor.commit();
	}

	public String getSharedPreferenceLogionMDPsw() {
		return splogionapsw.getString("passwod", "");
	}

	public String getSharedPreferenceLogionAccount() {
		return splogionaccount.getString("account", "");
	}

	/**
	 * getSharedPreference returns false for isFirstIn until this has been called once.
	 */
	public void setSharedPreference(boolean flag) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", flag);
		editor.commit();
	}

	public void setSharedPreferenceUserID(String userid) {
		SharedPreferences.Editor editor = splogionuserid.edit();
		editor.putString("userid", userid);
		editor.commit();
	}

	public String getSharedPreferenceUserID() {
		return splogionuserid.getString("userid", "");
	}

	public boolean getSharedPreference() {
		return sp.getBoolean("isFirstIn", false);
	}

	public List<String> getSysImgsChoosed() {
		return sysImgsChoosed;
	}

	public void setSysImgsChoosed(List<String> sysImgsChoosed) {
		this.sysImgsChoosed = sysImgsChoosed;
	}

	/**
	 * Empty paths are ignored and a path already present is not added again, so the list holds
	 * each path once.
	 */
	public void addSysImg(String imgPath) {
		if (StringUtils.IsEmpty(imgPath))
			return;
		if (!sysImgsChoosed.contains(imgPath))
			sysImgsChoosed.add(imgPath);
	}

	public void removeSysImg(String imgPath) {
		if (StringUtils.IsEmpty(imgPath))
			return;
		if (sysImgsChoosed.contains(imgPath))
			sysImgsChoosed.remove(imgPath);
	}

	public boolean containsSysImgs(String imgPath) {
		if (StringUtils.IsEmpty(imgPath))
			return false;
		return sysImgsChoosed.contains(imgPath);
	}

	public void clearSysImgs() {
		sysImgsChoosed.clear();
	}

	/**
	 * Builds the general share dialog. The built-in QQ and QZone entries are hidden and replaced
	 * by custom buttons that call the other overload with type 1 or 2. A third custom button
	 * copies url to the clipboard. An empty imageurl falls back to the icon saved at startup; any
	 * other value, null included, is passed on as the image URL.
	 */
	public void showShare(final String title, final String titleurl,
			final String content, final String url, final int fromwheretype,
			final String imageurl) {
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.setTitle(title);
		oks.setTitleUrl(titleurl);
		oks.setText(content);
		if ("".equals(imageurl)) {
			oks.setImagePath("/mnt/sdcard/share.jpg");
		} else {
			oks.setImageUrl(imageurl);
		}

		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		Bitmap enableLogo = BitmapFactory.decodeResource(
				instance.getResources(), R.drawable.link);
		String label = "复制链接";
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(url);
				Toast.makeText(instance, "复制成功!", Toast.LENGTH_SHORT).show();
			}
		};
		Bitmap enableQQ = BitmapFactory.decodeResource(
				instance.getResources(), R.drawable.ssdk_oks_classic_qq);
		String labelqq = "QQ";
		View.OnClickListener listener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(1, title, titleurl, content, url, fromwheretype,
						imageurl);
			}
		};
		Bitmap enableqqzone = BitmapFactory.decodeResource(
				instance.getResources(), R.drawable.ssdk_oks_classic_qzone);
		String labelqqzone = "QQ空间";
		View.OnClickListener listener3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(2, title, titleurl, content, url, fromwheretype,
						imageurl);
			}
		};
		oks.setCustomerLogo(enableQQ, labelqq, listener2);
		oks.setCustomerLogo(enableqqzone, labelqqzone, listener3);
		oks.setCustomerLogo(enableLogo, label, listener);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(instance, "分享异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// Platform names other than SinaWeibo and Wechat are recorded as TYPE_WEIXQUAN;
				// shares made through the custom QQ and QZone buttons are recorded by the other
				// overload instead.
				if ("SinaWeibo".equals(arg0.getName()))
					CommitShareRecord(fromwheretype, Constants.TYPE_WEIBO);
				else if ("Wechat".equals(arg0.getName()))
					CommitShareRecord(fromwheretype, Constants.TYPE_WEIXHAOYOU);
				else
					CommitShareRecord(fromwheretype, Constants.TYPE_WEIXQUAN);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(instance, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});

		oks.show(this);
	}

	/**
	 * Opens the share flow for one platform: type 1 selects QQ and any other value selects QZone.
	 * Here the title URL is set from url, and the callback reports the result with QQ share types.
	 */
	public void showShare(int type, final String title,
			final String titleurl, final String content, final String url,
			final int fromwheretype, String imageurl) {
		final OnekeyShare oks = new OnekeyShare();
		if ("".equals(imageurl)) {
			oks.setImagePath("/mnt/sdcard/share.jpg");
		} else {
			oks.setImageUrl(imageurl);
		}

		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setTitle(title);
		switch (type) {
		case 1:
			oks.setPlatform(QQ.NAME);
			break;
		default:
			oks.setPlatform(QZone.NAME);
			break;
		}
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(instance, "分享异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// A completed share on the platform named QQ is recorded as TYPE_QQHAOYOU, and
				// every other platform as TYPE_QQZONE.
				if ("QQ".equals(arg0.getName()))
					CommitShareRecord(fromwheretype, Constants.TYPE_QQHAOYOU);
				else
					CommitShareRecord(fromwheretype, Constants.TYPE_QQZONE);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(instance, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(this);
	}

	/**
	 * Sends a request only when a user is loaded. The post carries the user id, the share mode and
	 * the module the share came from, and the reply decides the message shown to the user.
	 */
	protected void CommitShareRecord(int fromwheretype, int typeshare) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", userNode.userId);
			params.put("mode", typeshare);
			params.put("module", fromwheretype);
			String strUrl = Constants.getShareRecordURL();

			HttpManager.getInstance().requestPost(strUrl, params, "",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(instance, "失败!");
						}

						@Override
						public void onRequestEnd(String buf) {
							// A success reply with a positive flower count produces a toast naming
							// the count. A non-success reply shows the static
							// ParseJson.description instead.
							boolean isSuccess = ParseJson
									.parseReqSuccess(buf);
							if (isSuccess) {
								if (buf != null) {
									GetNumberNode mnode = ParseJson
											.parseGetNumberNode(buf);
									if (mnode != null) {
										if (mnode.getFlowers() > 0) {
											ToastUtil.makeText(instance,
													"分享成功!获得"
															+ mnode.getFlowers()
															+ "朵鲜花");
										}
									}
								}
							} else {
								ToastUtil.makeText(instance,
										ParseJson.description);
							}

						}

					}, instance);

		}
	}

	/**
	 * Reports logged in when a user node exists and its userId is not the empty string. A null
	 * userId also counts as logged in, because equals is called on the literal and returns false.
	 */
	public static boolean isLogin() {
		boolean islogined = false;
		if (instance.userNode != null) {
			if ("".equals(instance.userNode.userId))
				islogined = false;
			else
				islogined = true;

		}

		return islogined;
	}

}
