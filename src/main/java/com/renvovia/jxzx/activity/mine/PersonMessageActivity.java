/*
 * Shows and edits the signed-in user's profile. On create, gender comes from the cached user node
 * and the other fields are fetched from the server. Nickname, real name and specialty rows open
 * other screens; avatar, gender and region rows open popups. Gender and region changes are sent as
 * PUT requests and shown only after the server reports success. A new avatar comes either from the
 * camera plus a crop step or from a one-image picker, is uploaded through OSSALiUtil, and its file
 * name is then PUT to the server, after which the cached user node is updated.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.PersonInfoNode;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.node.PostTopicNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.FileUtil;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.PickerViewGender;
import com.renvovia.jxzx.util.PictureUtil;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.util.oss.OSSALiUtil;
import com.renvovia.jxzx.util.oss.OSSCompletedListener;
import com.renvovia.jxzx.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Also acts as the change listener for the province and city wheels in the region popup, so
 * onChanged receives events from both wheels.
 */
public class PersonMessageActivity extends BaseActivity implements OnWheelChangedListener {
	TextView tv_nikename, tv_sex, tv_realname, tv_id, tv_area, tv_phone, tv_good;
	CircleImageView headIv;
    private PopupWindow popupMenu;
	/**
	 * Directory where a cropped avatar bitmap is written as a JPEG named by the current time in
	 * milliseconds.
	 */
	private static String path = "/sdcard/myHead/";
	/**
	 * Static flag checked in onResume; any non-empty value makes the next resume reload the name
	 * fields from the cached user node, and it is then reset to empty.
	 */
	public static String MINE_USERINFOTWO = "";
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private TextView mBtnConfirm;
	private Bitmap head;
	private String PIC_PATH;
	/**
	 * Paths of the chosen avatar image; replaced with a fresh list on each avatar-row click, so a
	 * new choice always sits at index 0.
	 */
	private ArrayList<String> imageList;
	RelativeLayout rl_mine_area;
	private PopupWindow popupWindow;
	PopupWindow popupWindow1;
	private JXZXApplication m_application;
	View view = null;
	private LayoutInflater inflater = null;

	List<String> dataGenderlist = new ArrayList<String>();
	/**
	 * Copy of imageList made by fileMapToPhotos; only its first entry is uploaded, and its size
	 * sets how many successful uploads CommitData waits for.
	 */
	List<String> m_imageList = null;
	List<PictureItem> m_imageListAdpter = null;
	/**
	 * Names of files whose upload reported success; RequetHttpTopics sends its first entry as the
	 * new avatar name.
	 */
	List<String> file_name;
	List<String> file_name2;
	/**
	 * Maps the upload file name to its local path so the upload call can find the file by name.
	 */
	Map<String, String> localfilename = new HashMap<String, String>();
	String timestr = "";

	@Override
	protected void onResume() {
		super.onResume();
		if(!"".equals(MINE_USERINFOTWO)) {
			LogionUserNode userNode = JXZXApplication.getInstance()
					.getUserNode();
			if (userNode != null) {
				tv_realname.setText(userNode.fullname);
				tv_nikename.setText(userNode.nickname);
				tv_good.setText(userNode.specialty);
			}
			MINE_USERINFOTWO = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_personmessage, "个人信息", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageList = new ArrayList<String>();
		m_imageList = new ArrayList<String>();
		m_imageListAdpter = new ArrayList<PictureItem>();
		m_application = (JXZXApplication) this.getApplication();
		initView();
	}

	private void initView() {
		// Builds the gender list in the order male, female, so that list index 0 and 1 match the
		// gender codes 0 and 1 used by usegender and changeData(int).
		for (int i = 0; i < 2; i++) {
			switch (i) {
			case 0:
				dataGenderlist.add("男");
				break;
			case 1:
				dataGenderlist.add("女");
				break;
			}
		}
		tv_nikename = (TextView) this.findViewById(R.id.tv_nikename);
		headIv = (CircleImageView) this.findViewById(R.id.headIv);
		tv_sex = (TextView) this.findViewById(R.id.tv_sex);
		tv_realname = (TextView) this.findViewById(R.id.tv_realname);
		tv_id = (TextView) this.findViewById(R.id.tv_id);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_area = (TextView) this.findViewById(R.id.tv_area);
		tv_good = (TextView) this.findViewById(R.id.tv_good);
		rl_mine_area = (RelativeLayout) this.findViewById(R.id.rl_mine_area);

		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_headIv).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_mine_nickname).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_mine_sex).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_mine_realname).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_mine_area).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_mine_good).setOnClickListener(clickListener);
		
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		// Gender is shown from the cached node right away; the other fields wait for the server
		// reply handled in ShowData. Without a cached user node nothing is loaded.
		if (userNode != null) {
			String genderStr;
			if(userNode.usegender == 0) {
				genderStr="男";
			} else {
				genderStr="女";
			}
			tv_sex.setText(genderStr);
			GetPersonMessage(userNode.userId);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Clicks are ignored while isClick is true; it is set here before handling, and a
			// delayed message with what 1000 goes to unlockHandler after 1000 ms.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.rl_headIv:
					// Starts a new list so that a file from an earlier avatar choice does not
					// become the first entry this time.
					imageList.clear();
					imageList = new ArrayList<String>();
					initPopuptWindow();
					break;
				case R.id.rl_mine_nickname:
					String strinfo = tv_nikename.getText().toString();
					Intent intent = new Intent(PersonMessageActivity.this,
							MessageChangeActivity.class);
					intent.putExtra("name", "昵称");
					intent.putExtra("changeinfo", strinfo);
					startActivity(intent);
					break;
				case R.id.rl_mine_sex:
					switchPopuptWindow();
					break;
				case R.id.rl_mine_realname:
					Intent intent2 = new Intent(PersonMessageActivity.this,
							MessageChangeActivity.class);
					intent2.putExtra("name", "真实姓名");
					intent2.putExtra("changeinfo", tv_realname.getText().toString());
					startActivity(intent2);
					break;
				case R.id.rl_mine_area:
					// Hides the soft keyboard before the region wheels appear at the bottom of the
					// screen.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rl_mine_area.getWindowToken(),
							0);
					initPopupMenu();
					break;
				case R.id.rl_mine_good:
					String strgood = tv_good.getText().toString()
							.trim();
					Intent intent4 = new Intent(PersonMessageActivity.this,
							UserInfoChangeActivity.class);
					intent4.putExtra("strgood", strgood);
					startActivity(intent4);
					break;
				case R.id.ll_left:
					PersonMessageActivity.this.finish();
					break;
				}
			}
		}
	};

	/**
	 * Fetches the full profile with a GET request for the given user id; a null or unparsable
	 * reply leaves the fields unchanged, and a failed request shows a toast.
	 */
	private void GetPersonMessage(String personid) {
		String strUrl = Constants.getGetUserInfoURL(personid);
		HttpManager.getInstance().requestGet(strUrl, "加载中...",
				new HttpCallBack() {

					public void onRequestFailed() {
						ToastUtil.makeText(PersonMessageActivity.this, "失败!");
					}

					public void onRequestEnd(String buf) {
						if (buf != null) {
							PersonInfoNode mpersonnode = ParseJson
									.parsePersonInfoNode(buf);
							if (mpersonnode != null) {
								ShowData(mpersonnode);
							}
						}
					}
				}, this);
	}

	/**
	 * Fills every text field from the server node; the area is shown as province and city joined
	 * by one space, and an avatar that is not showable is loaded as an empty string.
	 */
	protected void ShowData(PersonInfoNode mnode) {
		tv_realname.setText(mnode.getFullname());
		tv_nikename.setText(mnode.getNickname());
		tv_id.setText(mnode.getId_no());
		tv_phone.setText(mnode.getPhone_no());
		tv_area.setText(mnode.getProvince() + " " + mnode.getCity());
		tv_good.setText(mnode.getSpecialty());
		if (Utility.isShowString(mnode.getAvatar())) {
			AsyncImageLoader.getInstance().displayHeadImage(mnode.getAvatar(),
					headIv);
		} else {
			AsyncImageLoader.getInstance().displayHeadImage("", headIv);
		}
	}
	
	/**
	 * 地区选择默认
	 */
	private void initPopupMenu() {
		// Builds the region popup: views first, then listeners and data, because setUpListener and
		// setUpData use the wheels that setUpViews finds.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.activity_ppchooseare, null);
		setUpViews(v);
		setUpListener();
		setUpData(v);
		// This listener replaces the one that setUpListener put on the same confirm button, so a
		// confirm sends the region change and closes the popup.
		TextView mBtnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				showSelectedResult();
				popupMenu.dismiss();
			}
		});
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The popup spans the full display width and one third of its height; for a 1080 by 1920
		// display that is 1080 by 640.
		popupMenu = new PopupWindow(v, manager.getDefaultDisplay().getWidth(),
				manager.getDefaultDisplay().getHeight() / 3, true);

		popupMenu.setAnimationStyle(R.style.popwin_mater_anim_style);

		// On older platform versions a PopupWindow needs a background drawable for outside touches
		// to dismiss it.
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.update();
		popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void setUpViews(View v) {
		mViewProvince = (WheelView) v.findViewById(R.id.id_province);
		mViewCity = (WheelView) v.findViewById(R.id.id_city);
		mBtnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * Loads the province names, puts them on the province wheel, and then fills the city wheel for
	 * the province at the wheel's current index.
	 */
	private void setUpData(View v) {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// The province name and code arrays are parallel, so one wheel index picks both; the name
		// then keys the city maps.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceCode = mProvinceDatasCode[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province with no city list gets one empty entry, so the city wheel is never empty.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// The city wheel goes back to index 0 on every province change, so the city index used in
		// updateAreas is always within the new list.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市，更新当前市的名称和代码
	 */
	private void updateAreas() {
		// Reads the city name and code at the same index from the two parallel city arrays of the
		// current province; these are the values changeData() sends and shows.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityCode = mCitisDatasMapCode.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each province change rebuilds the city wheel, while a city change only updates the
		// stored city name and code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	private void showSelectedResult() {
		changeData();// 编辑资料
	}
	
	/**
	 * Sends the selected province and city codes, not names, in a PUT request; on success the area
	 * field shows the names joined by a space, otherwise the server's description is shown as a
	 * toast.
	 */
	protected void changeData() {
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("province", mCurrentProviceCode);// 省
			params.put("city", mCurrentCityCode);// 市
			String strUrl = Constants.getUserInfoChangeURL(userNode.userId);
			HttpManager.getInstance().requestPut(strUrl, params, "修改中...",
					new HttpCallBack() {

						public void onRequestFailed() {
							ToastUtil.makeText(PersonMessageActivity.this,
									"失败！");
						}

						public void onRequestEnd(String buf) { 
							if (buf != null) {
								if (ParseJson.parseReqSuccess(buf)) {
									tv_area.setText(String.format("%s %s",
											mCurrentProviceName, mCurrentCityName));
								} else {
									ToastUtil.makeText(
											PersonMessageActivity.this,
											ParseJson.description);
								}
							}
						}
					}, this);
		}
	}
	
	/**
	 * Opens a full-screen popup holding the gender picker; a touch that reaches the popup's root
	 * view dismisses it and clears popupWindow1.
	 */
	protected void switchPopuptWindow() {
		View view = getLayoutInflater().inflate(R.layout.dialog_sex, null,
				false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
		layout.addView(this.getGenderList());
		popupWindow1 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimationPreview);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow1 != null && popupWindow1.isShowing()) {
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
				return false;
			}
		});
		popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the gender picker, preselects the current gender from the cached user node, and wires
	 * the cancel and confirm buttons.
	 */
	private View getGenderList() {

		view = inflater.inflate(R.layout.genderchange2, null);
		genderName = "";
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		PickerViewGender wv_babynamne = (PickerViewGender) view
				.findViewById(R.id.wv_babynamne);
		wv_babynamne.setData(dataGenderlist);
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			String genderStr;
			if(userNode.usegender == 0) {
				genderStr="男";
			} else {
				genderStr="女";
			}
			// Matches the label of the current gender code against the list; for usegender 1 the
			// label is female, found at index 1, which is selected.
			for (int i = 0; i < dataGenderlist.size(); i++) {
				if (genderStr.equals(dataGenderlist
						.get(i))) {
					wv_babynamne.setSelected(i);
				}
			}
		}
		wv_babynamne
				.setOnSelectListener(new PickerViewGender.onSelectListener() {

					@Override
					public void onSelect(final int postion) {
						// genderName is emptied each time the picker opens and stays empty until it
						// reports a selection. Confirming without moving the picker sends no change.
						genderName = dataGenderlist.get(postion);
					}
				});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty genderName means the picker reported no selection, so only the popup is
				// dismissed.
				if(!"".equals(genderName)) {
					int genderint;
					// Maps the picked label back to a code: the male label gives 0 and any other
					// label gives 1.
					if ("男".equals(genderName)) {
						genderint = 0;
					} else {
						genderint = 1;
					}
					changeData(genderint);
				}
				popupWindow1.dismiss();
			}
		});
		return view;
	}

	String genderName = "";
	/**
	 * Sends the gender code in a PUT request; on success the sex field shows genderName, and the
	 * cached user node gets the new code and is saved through UserAction.
	 */
	protected void changeData(int gender) {
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("gender", gender);// 性别
			String strUrl = Constants.getUserInfoChangeURL(userNode.userId);
			HttpManager.getInstance().requestPut(strUrl, params, "修改中...",
					new HttpCallBack() {

						public void onRequestFailed() {
							ToastUtil.makeText(PersonMessageActivity.this,
									"失败！");
						}

						public void onRequestEnd(String buf) {
							if (buf != null) {
								if (ParseJson.parseReqSuccess(buf)) {
									tv_sex.setText(genderName);
									
									LogionUserNode userNode = JXZXApplication.getInstance()
											.getUserNode();
									if (userNode != null) {
										userNode.usegender = gender;
										UserAction.getInstance().updateUserNode(userNode);
									}
								} else {
									ToastUtil.makeText(
											PersonMessageActivity.this,
											ParseJson.description);
								}
							}
						}
					}, this);
		}
	}
	
	/**
	 * Opens the avatar source popup with take-photo, pick-photo and cancel buttons; a touch that
	 * reaches the root view and the cancel button both dismiss it and clear popupWindow.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View view = getLayoutInflater().inflate(R.layout.select_pic_menu, null,
				false);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.Animation);
		// 自定义view添加触摸事件
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		view.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes its full-size picture to a fixed file in external storage,
				// which onActivityResult reads again for request 11.
				File file = new File(Environment.getExternalStorageDirectory(),
						"banjiq.jpg");
				PIC_PATH = file.getPath();
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent2, 11);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCreamActivity();
				popupWindow.dismiss();
			}
		});
	     // 设置好参数之后再show
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	 }
	
	/**
	 * Opens the image selector in mode 1 with the camera option shown and at most one image,
	 * passing the current imageList as the preselected set; the result comes back as request 2.
	 */
	private void startCreamActivity() {
        int selectedMode = 1;
        Intent intent = new Intent(PersonMessageActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, imageList);
        startActivityForResult(intent, 2);
    }
	
	/**
	 * Request codes: 11 is the camera shot, which goes to cropping; 33 is the crop result bitmap,
	 * which is saved and uploaded; 2 is the picker result, which is uploaded without cropping.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK) {
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/banjiq.jpg");
			cropPhoto(Uri.fromFile(temp));
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			m_application.clearSysImgs();
			// The picker result replaces imageList and is also recorded in the application's image
			// list before upload.
			imageList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
	        for (String p : imageList) {
	        	m_application.addSysImg(p);
			}
	        m_imageList = fileMapToPhotos(imageList);
			PictureItem node =  new PictureItem();
			node.setFilename(m_imageList.get(0));
			m_imageListAdpter.add(node);
			CommitData();
		}
		if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			// The crop was asked to return its bitmap in the result extras under "data", so
			// nothing here reads a file.
			head = extras.getParcelable("data");
			if (head != null) {
				setPicToView(head);// 保存头像并上传
			}
		}

	}
	
	/**
	 * Returns the paths in the same order, null and empty ones included; only non-empty paths are
	 * sent to the media scanner.
	 */
	private List<String> fileMapToPhotos(List<String> imageList) {
		List<String> photos = new ArrayList<String>();
		for (String filePath : imageList) {
			// 通知媒体扫描仪扫描图片
			if (filePath != null && !"".equals(filePath))
				PictureUtil.galleryAddPic(this, filePath);
			photos.add(filePath);
		}
		return photos;
	}
	
	/**
	 * Starts the system crop action with a 1:1 aspect ratio and a 200 by 200 output, asking for
	 * the bitmap in the result instead of a file; the result comes back as request 33.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}
	
	/**
	 * Returns without saving or uploading when external storage is not mounted.
	 */
	private void setPicToView(Bitmap mBitmap) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream out = null;
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		String fileName = path + System.currentTimeMillis()+".jpg";
		PIC_PATH = fileName;
		try {
			// The new file name is appended to imageList, which was emptied on the avatar-row
			// click, so it becomes entry 0, the one CommitData uploads.
			imageList.add(fileName);
	        for (String p : imageList) {
	        	m_application.addSysImg(p);
			}
			out = new FileOutputStream(fileName);
			// Writes the bitmap as a JPEG at quality 100 to the stream before the file is handed
			// to the upload.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			m_imageList = fileMapToPhotos(imageList);
			PictureItem node =  new PictureItem();
			node.setFilename(m_imageList.get(0));
			m_imageListAdpter.add(node);
			CommitData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in the finally block, both after a normal run and
			// after a FileNotFoundException.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Uploads the first image and, once enough uploads succeed, calls RequetHttpTopics. The lists
	 * and the name-to-path map are rebuilt on each call, so nothing is carried over from an
	 * earlier attempt.
	 */
	private void CommitData() {
		file_name = new ArrayList<String>();
		file_name2 = new ArrayList<String>();

		localfilename = new HashMap<String, String>();
		if (m_imageList.size() > 0) {
			Date date = new Date();
			// Builds the current time in GMT in the form day-name, day, month, year, time, GMT,
			// with English names, and stores it in the application together with a content type
			// looked up by file extension.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			Calendar cl = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			sdf.setCalendar(cl);
			timestr = sdf.format(date);
			JXZXApplication.getInstance().setDate(timestr);
			String filepathpic = m_imageList.get(0);
			String fileNamepic = Utility.getFileName1(filepathpic, 0);
			file_name2.add(fileNamepic);
			String contentype = FileUtil.getFileExtension(fileNamepic);
			JXZXApplication.getInstance().setContenttype(
					JXZXApplication.getInstance().getMimeMap().get(contentype));
			localfilename.put(fileNamepic, filepathpic);
			final String filename = file_name2.get(0);
			OSSALiUtil.getInstance().upload("ava",localfilename.get(filename), filename,
					new OSSCompletedListener() {
						public void progressCallback(float progress) {
						}

						public void completedCallback(boolean isSuccess) {
							if (isSuccess) {
								System.out
										.println("completedCallback##isSuccess="
												+ isSuccess);
								file_name.add(filename);
							}
							// The server update starts once the successful uploads reach the count
							// of m_imageList; with one image, a success makes the counts 1 and 1
							// and the request is sent, while a failure leaves 0 and nothing
							// follows.
							if (file_name.size() >= m_imageList.size()) {
								RequetHttpTopics();
							}
						}
					});
		} else {
			Toast.makeText(this, "请选择图片...", 100).show();
		}
	}
	
	/**
	 * Runs the avatar update on the UI thread because it ends by changing views. It sends the
	 * uploaded file name plus a route built from the "ava" picture type, the user id and a
	 * trailing slash.
	 */
	protected void RequetHttpTopics() {
		PersonMessageActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				if (userNode != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("name", file_name.get(0));
					params.put("old_name", "");
					params.put("size", "");
					params.put("route", Constants.getGetPicType("ava")+userNode.userId+"/");
					HttpManager.getInstance().requestPut(
							Constants.getUpDateHeadpicURL(userNode.userId),
							params, "正在提交...", new HttpCallBack() {

								@Override
								public void onRequestFailed() {
									ToastUtil.makeText(
											PersonMessageActivity.this, "失败！");
								}

								@Override
								public void onRequestEnd(String buf) {
									if (buf != null) {
										PostTopicNode mnode = ParseJson
												.parsePostTopicNode(buf);
										// On success the head image shows the server's avatar,
										// MineMessageActivity is flagged to refresh, the cached
										// user node gets the new avatar and is saved, and the
										// application's image list is cleared.
										if (mnode != null) {
											if (Utility.isShowString(mnode
													.getAvatar())) {
												AsyncImageLoader
														.getInstance()
														.displayHeadImage(
																mnode.getAvatar(),
																headIv);
											} else {
												AsyncImageLoader.getInstance()
														.displayHeadImage("",
																headIv);
											}
											LogionUserNode userNode = JXZXApplication
													.getInstance()
													.getUserNode();
											if (userNode != null) {
												MineMessageActivity.MINE_USERINFOTWO = "MINE_USERINFOTWO";
												userNode.avatar = mnode.getAvatar();
												UserAction.getInstance()
														.updateUserNode(
																userNode);
											}
											m_application.clearSysImgs();
										}
									}
								}
							}, PersonMessageActivity.this);

				}
			}
		});
	}
}
