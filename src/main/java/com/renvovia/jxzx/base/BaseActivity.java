/*
 * Subclasses call SetBodyView from onCreate. It puts activity_base on screen, inflates the
 * screen's layout into ll_base and, unless the tab bar is hidden, wires the tabs and colours the
 * current one. The head methods use the HeadView it finds, so they need SetBodyView to run first.
 * Each instance is listed in the application's activity list while alive. onClick handles the head
 * image and the tabs, onRequestFailed shows a toast, and initProvinceDatas fills the province and
 * city tables from an asset.
 */
package com.renvovia.jxzx.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.AmbassadorActivity;
import com.renvovia.jxzx.activity.CompetitionEssenceActivity;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.NewsActivity;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.mine.MineMessageActivity;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Frame of every screen but the launcher: the HeadView title bar, the screen's own layout below it
 * and, for the five top-level screens, the bottom tab bar.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpCallBack {

	// 底部导航：按钮、文字与对应页面
	private static final int[] TAB_LAYOUTS = { R.id.ll_home, R.id.ll_news, R.id.ll_stylingcompetition,
			R.id.ll_ambassador, R.id.ll_competitionessence };
	/**
	 * Same order as TAB_LAYOUTS and TAB_ACTIVITIES: index i in all three arrays is one tab.
	 */
	private static final int[] TAB_TEXTS = { R.id.tv_home, R.id.tv_news, R.id.tv_stylingcompetition,
			R.id.tv_ambassador, R.id.tv_competitionessence };
	private static final Class<?>[] TAB_ACTIVITIES = { HomeActivity.class, NewsActivity.class,
			StylingCompetitionActivity.class, AmbassadorActivity.class, CompetitionEssenceActivity.class };

	protected HeadView headView;
	/**
	 * Cleared when unlockHandler receives what 1000.
	 */
	protected boolean isClick = false;
	protected long exitTime = 0;

	// 省市数据
	protected String[] mProvinceDatas;
	protected String[] mProvinceDatasCode;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mCitisDatasMapCode = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected String mCurrentProviceName = "", mCurrentProviceCode = "";
	protected String mCurrentCityName = "", mCurrentCityCode = "";

	protected Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				isClick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so the list holds each of these activities from
		// creation until destruction.
		JXZXApplication.getInstance().mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		JXZXApplication.getInstance().mActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * hideHead: no title bar; hideBottom: no tab bar (only the five top-level screens show it).
	 */
	public void SetBodyView(int layoutId, String title, boolean hideHead, boolean hideBottom) {
		setContentView(R.layout.activity_base);
		headView = (HeadView) findViewById(R.id.headview);
		headView.SetTitle(title);
		headView.setVisibility(hideHead ? View.GONE : View.VISIBLE);
		// Attached directly to ll_base, the same container SetBackGroundColor colours.
		getLayoutInflater().inflate(layoutId, (LinearLayout) findViewById(R.id.ll_base), true);
		findViewById(R.id.bottomview).setVisibility(hideBottom ? View.GONE : View.VISIBLE);
		if (!hideBottom) {
			for (int i = 0; i < TAB_LAYOUTS.length; i++) {
				findViewById(TAB_LAYOUTS[i]).setOnClickListener(this);
				// Needs an exact class match, so a subclass of a tab activity does not get its tab
				// coloured.
				if (TAB_ACTIVITIES[i] == getClass()) {
					((TextView) findViewById(TAB_TEXTS[i])).setTextColor(getResources().getColor(R.color.textcolor_four));
				}
			}
		}
	}

	public void SetHeadLeft(int resId) {
		headView.SetLeftImg(resId);
	}

	public void SetHeadLeftHead(int resId) {
		headView.SetLeftImgHead(resId);
		findViewById(R.id.iv_imagehead).setOnClickListener(this);
	}

	public void SetHeadRightSG(int resId) {
		headView.SetRightSG(resId);
	}

	public void SetRightSGShare(int resId) {
		headView.SetRightSGShare(resId);
	}

	public void SetHeadRight(String title) {
		headView.SetRightTitle(title);
	}

	public void SetBackGroundColor(int color) {
		findViewById(R.id.ll_base).setBackgroundColor(color);
	}

	public void HiddenHead() {
		headView.setVisibility(View.GONE);
	}

	public void ShowHead() {
		headView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_imagehead) {
			Intent intent;
			// A logged-in user goes to MineMessageActivity; otherwise the login screen opens with
			// type 8.
			if (JXZXApplication.getInstance().getUserNode() != null) {
				intent = new Intent(this, MineMessageActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 8);
			}
			startActivity(intent);
			return;
		}
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			// Tapping the current tab does nothing. Any other tab starts its screen and finishes
			// this one, so top-level screens replace each other and do not stack.
			if (v.getId() == TAB_LAYOUTS[i] && TAB_ACTIVITIES[i] != getClass()) {
				startActivity(new Intent(this, TAB_ACTIVITIES[i]));
				finish();
			}
		}
	}

	@Override
	public void onRequestEnd(String result) {
	}

	@Override
	public void onRequestFailed() {
		ToastUtil.makeText(this, "请求失败！");
	}

	/**
	 * 读取assets中的省市数据：名称与代码，按省名、市名分组
	 */
	protected void initProvinceDatas() {
		try {
			InputStream in = getAssets().open("province_data.json");
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			// Expects an array of provinces, each with a name, a code and a city array whose
			// objects have a name and a code.
			JSONArray provinces = new JSONArray(new String(buf, "UTF-8"));
			mProvinceDatas = new String[provinces.length()];
			mProvinceDatasCode = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				mProvinceDatasCode[i] = province.getString("code");
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				String[] cityCodes = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					cityNames[j] = cities.getJSONObject(j).getString("name");
					cityCodes[j] = cities.getJSONObject(j).getString("code");
				}
				// City arrays are keyed by province name and stay index-aligned, so cityCodes[j]
				// is the code of cityNames[j]; if a province name repeats, only its last cities
				// are kept.
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
				mCitisDatasMapCode.put(mProvinceDatas[i], cityCodes);
			}
			// An empty array leaves the current province as ""; the current city fields are not
			// set here.
			if (mProvinceDatas.length > 0) {
				mCurrentProviceName = mProvinceDatas[0];
				mCurrentProviceCode = mProvinceDatasCode[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
