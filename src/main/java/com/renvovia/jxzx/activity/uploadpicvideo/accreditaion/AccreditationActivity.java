/*
 * Collects a judge applicant's real name, nickname, ID number, region and self-description, sends
 * them to the server, and on success moves on to AccreditationActivityTwo. A positive "type" extra
 * sets mitype. Type 4 first loads the user's stored details into the form and later submits with a
 * PUT; any other type submits with a POST. The region is chosen in a bottom popup holding province
 * and city wheels, which write the shared current name and code fields. The codes, not the label
 * text, are what get sent.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.accreditaion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.ApplyPeosonNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 评委资料填写
 */
public class AccreditationActivity extends BaseActivity implements
		OnWheelChangedListener {
	EditText et_realname, et_nickname, et_id, et_mine_good;
	TextView tv_next, tv_one, tv_area;
	/**
	 * Mode flag copied from the "type" extra: 4 selects the edit path and every other value the
	 * first-time path. It is forwarded to the next step.
	 */
	int mitype = 1;
	private WheelView mViewProvince;
	private WheelView mViewCity;

	private TextView mBtnConfirm;
	private PopupWindow popupMenu;
	RelativeLayout rl_mine_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_accreditation, "评委认证", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		// Only a positive extra replaces the default, so a missing extra (read as 0) or a negative
		// one leaves mitype at 1.
		if (getIntent().getIntExtra("type", 0) > 0)
			mitype = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(clickListener);
		tv_one = (TextView) findViewById(R.id.tv_one);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_id = (EditText) findViewById(R.id.et_id);
		et_mine_good = (EditText) findViewById(R.id.et_mine_good);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_area = (TextView) findViewById(R.id.tv_area);
		// Marks step one as the current step by recoloring its label.
		tv_one.setTextColor(AccreditationActivity.this.getResources().getColor(
				R.color.textcolor_four));
		rl_mine_area = (RelativeLayout) findViewById(R.id.rl_mine_area);
		rl_mine_area.setOnClickListener(clickListener);
		// In edit mode the form is filled from the server before the user types anything.
		switch (mitype) {
		case 4:
			GetInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when no user is logged in. Otherwise it GETs this user's details and hands the
	 * parsed node to ShowData, or shows a toast on failure; a null response body is ignored.
	 */
	private void GetInfo() {
		LogionUserNode node = JXZXApplication.getInstance().getUserNode();
		if (node != null) {
			String strUrl = Constants.getGetPersonInfoURL(node.userId);
			HttpManager.getInstance().requestGet(strUrl, "加载中...",
					new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(AccreditationActivity.this,
									"失败!");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								ApplyPeosonNode itemNode = ParseJson
										.parseApplyPeosonNode(buf);
								ShowData(itemNode);
							}
						}
					}, AccreditationActivity.this);
		}
	}

	/**
	 * Seeds the current province and city codes from the stored record, so submitting without
	 * reopening the picker sends the existing region. The area label is built as "province city"
	 * with one space.
	 */
	protected void ShowData(ApplyPeosonNode itemNode) {
		mCurrentProviceCode = itemNode.getProvince();
		mCurrentCityCode = itemNode.getCity();
		et_realname.setText(itemNode.getFullname());
		et_id.setText(itemNode.getId_no());
		et_nickname.setText(itemNode.getNickname());
		tv_area.setText(itemNode.getProvincename() + " "
				+ itemNode.getCityname());
		et_mine_good.setText(itemNode.getAbout());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tap guard: once a tap is taken, isClick blocks further taps, and a message with what
			// 1000 is queued to unlockHandler 1.5 s later.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1500);
				switch (v.getId()) {
				case R.id.ll_left:
					AccreditationActivity.this.finish();
					break;
				case R.id.tv_next:
					tv_area = (TextView) findViewById(R.id.tv_area);
					et_realname = (EditText) findViewById(R.id.et_realname);
					et_id = (EditText) findViewById(R.id.et_id);
					et_mine_good = (EditText) findViewById(R.id.et_mine_good);
					et_nickname = (EditText) findViewById(R.id.et_nickname);

					String realname = et_realname.getText().toString();
					String id = et_id.getText().toString();
					String mine_good = et_mine_good.getText().toString();
					String mine_area = tv_area.getText().toString();
					String nickname = et_nickname.getText().toString();

					// Only exact empty strings count as missing, so a field holding only spaces
					// passes. The area label is empty until a region is chosen or loaded.
					if ("".equals(realname) || "".equals(id)
							|| "".equals(mine_good) || "".equals(mine_area)
							|| "".equals(nickname))
						ToastUtil.makeText(AccreditationActivity.this,
								"资料填写不全");
					else {
						// Checks length only: 15 through 18 characters pass whatever they are, so
						// a 14-character entry is rejected and an 18-character one goes on.
						if (id.length() < 15 || id.length() > 18) {
							ToastUtil.makeText(AccreditationActivity.this,
									"身份证号码有误");
						} else {
							switch (mitype) {
							case 4:
								ChangePersonInfoRequet(realname, id, mine_good,
										mine_area, nickname);
								break;
							default:
								CommitPersonInfoRequet(realname, id, mine_good,
										mine_area, nickname);
								break;
							}
						}
					}
					break;
				case R.id.rl_mine_area:
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) AccreditationActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard before the picker opens so it does not cover the
					// popup at the bottom.
					imm.hideSoftInputFromWindow(rl_mine_area.getWindowToken(),
							0);
					initPopupMenu();
					break;
				}
			}
		}
	};

	/**
	 * POSTs the form plus user id, phone number and the picked region codes to the apply URL built
	 * with 3. On a success response it opens step two with the same type and closes this screen;
	 * otherwise it toasts ParseJson.description. Nothing is sent when no user is logged in, and
	 * mine_area is not put in the params.
	 */
	protected void CommitPersonInfoRequet(String realname, String id,
			String mine_good, String mine_area, String nickname) {
		Map<String, Object> params = new HashMap<String, Object>();
		LogionUserNode node = JXZXApplication.getInstance().getUserNode();
		if (node != null) {
			params.put("user_id", node.userId);
			params.put("fullname", realname);
			params.put("nickname", nickname);
			params.put("id_no", id);
			params.put("phone_no", node.phone_no);
			params.put("province", mCurrentProviceCode);
			params.put("city", mCurrentCityCode);
			params.put("about", mine_good);

			String strUrl = Constants.getUserApplyApiURL(3);
			HttpManager.getInstance().requestPost(strUrl, params, "提交中...",
					new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(AccreditationActivity.this,
									"请求失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								boolean success = ParseJson
										.parseReqSuccess(buf);
								if (success) {
									Intent intent = new Intent(
											getApplicationContext(),
											AccreditationActivityTwo.class);
									intent.putExtra("type", mitype);
									AccreditationActivity.this
											.startActivity(intent);
									AccreditationActivity.this.finish();
								} else {
									ToastUtil.makeText(
											AccreditationActivity.this,
											ParseJson.description);
								}
							}
						}
					}, AccreditationActivity.this);
		}
	}

	/**
	 * Same fields and result handling as CommitPersonInfoRequet, but the user id goes into the URL
	 * instead of the body and the request is a PUT.
	 */
	protected void ChangePersonInfoRequet(String realname, String id,
			String mine_good, String mine_area, String nickname) {
		Map<String, Object> params = new HashMap<String, Object>();
		LogionUserNode node = JXZXApplication.getInstance().getUserNode();
		if (node != null) {
			params.put("fullname", realname);
			params.put("nickname", nickname);
			params.put("id_no", id);
			params.put("province", mCurrentProviceCode);
			params.put("city", mCurrentCityCode);
			params.put("about", mine_good);
			params.put("phone_no", node.phone_no);

			String strUrl = Constants.getGetChangePersonInfoURL(node.userId);
			HttpManager.getInstance().requestPut(strUrl, params, "提交中...",
					new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(AccreditationActivity.this,
									"请求失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								boolean success = ParseJson
										.parseReqSuccess(buf);
								if (success) {
									Intent intent = new Intent(
											getApplicationContext(),
											AccreditationActivityTwo.class);
									intent.putExtra("type", mitype);
									AccreditationActivity.this
											.startActivity(intent);
									AccreditationActivity.this.finish();
								} else {
									ToastUtil.makeText(
											AccreditationActivity.this,
											ParseJson.description);
								}
							}
						}
					}, AccreditationActivity.this);
		}
	}

	/**
	 * Builds a new region popup each time it is opened; the wheels are wired and filled before the
	 * popup is shown.
	 */
	private void initPopupMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.activity_ppchooseare, null);
		// The wheels set the codes as they turn; closing the picker without 确定 puts these back.
		final String proviceCode = mCurrentProviceCode, cityCode = mCurrentCityCode;
		// The snapshot must come before this, because setUpData already runs updateCities, which
		// overwrites the current codes with the wheels' starting rows.
		setUpViews(layout);
		setUpListener();
		setUpData(layout);

		TextView confirm = (TextView) layout.findViewById(R.id.btn_confirm);
		// Set after setUpListener, so this listener replaces the one given to the same button
		// there. It writes the label and detaches the dismiss listener before dismissing, so the
		// chosen codes are not rolled back.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectedResult();
				popupMenu.setOnDismissListener(null);
				popupMenu.dismiss();
			}
		});
		WindowManager windowManger = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full display width and a third of its height; for example, a 1920-pixel-tall display
		// gives a 640-pixel popup. The final true makes it focusable.
		popupMenu = new PopupWindow(layout,
				windowManger.getDefaultDisplay().getWidth(), windowManger
						.getDefaultDisplay().getHeight() / 3, true);
		popupMenu.setAnimationStyle(R.style.popwin_mater_anim_style);
		popupMenu
				.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only the codes are rolled back. The current names stay as the wheels left them,
				// and tv_area is not touched here.
				mCurrentProviceCode = proviceCode;
				mCurrentCityCode = cityCode;
			}
		});
		popupMenu.update();
		popupMenu.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

	}

	private void setUpViews(View layout) {
		mViewProvince = (WheelView) layout.findViewById(R.id.id_province);
		mViewCity = (WheelView) layout.findViewById(R.id.id_city);
		mBtnConfirm = (TextView) layout.findViewById(R.id.btn_confirm);
	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * The province wheel gets the name array filled by initProvinceDatas. updateCities then fills
	 * the city wheel for the province under the cursor, and both wheels show 7 rows.
	 */
	private void setUpData(View layout) {
		initProvinceDatas();
		mViewProvince
				.setViewAdapter(new ArrayWheelAdapter<String>(this,
						mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * The province name and code are taken at the same index from parallel arrays, and the city
	 * list is looked up by province name; a province with no entry gets a single blank row. The
	 * city wheel is reset to its first row, and updateAreas then reads that row.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceCode = mProvinceDatasCode[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity
				.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city name and code come from parallel arrays keyed by the current province name, at
		// the city wheel's current row.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityCode = mCitisDatasMapCode.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * Shows the current names as "province city"; the codes sent on submit are the ones the wheels
	 * set.
	 */
	private void showSelectedResult() {
		tv_area.setText(String.format("%s %s", mCurrentProviceName,
				mCurrentCityName));
	}
}
