/*
 * Collects a competitor's or candidate's basic profile (real name, ID number, specialty, area,
 * nickname) and either submits it as a new application or, when launched with type 4, loads the
 * user's stored data and sends it back as an edit. onCreate reads the applytype and type extras,
 * which choose the title, whether the category row shows and whether GetInfo prefills the form.
 * Tapping next validates the fields and sends a POST or a PUT; a successful reply opens
 * CompetitorApplicationTwoActivity and closes this screen. Two bottom popups feed the form: the
 * province and city wheels set the codes the requests send, and a picker sets tv_type, whose text
 * is mapped back to category 1 to 3.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.competitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.renvovia.jxzx.util.PickerViewGender;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选手申请-基本资料页
 */
public class CompetitorApplicationActivity extends BaseActivity implements
		OnWheelChangedListener {

	TextView tv_next, tv_one, tv_area,tv_type;
	RelativeLayout rl_mine_area,rl_mine_type;
	private TextView mBtnConfirm;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private PopupWindow popupMenu;
	EditText et_realname, et_id, et_mine_good, et_nickname;
	/**
	 * mitype comes from the type extra; 4 puts the screen in edit mode (prefill plus PUT), and any
	 * other value means a new application (POST).
	 */
	int mitype = 1,miapplytype=1;//申请类型 1选手，其他为候选人

	/** 弹框的dataList */
	List<String> dataCategorylist = new ArrayList<String>();

	/**
	 * Holds the most recently inflated category picker view; getCategoryList replaces it on each
	 * opening.
	 */
	View view = null;

	private LayoutInflater inflater = null;
	String title = "";

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The tap is acted on only while isClick is false; it is then set, and a message with
			// what 1000 is queued to unlockHandler 1500 ms later.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1500);
				switch (v.getId()) {
                    case R.id.ll_left:
                        finish();
                        break;

                    case R.id.tv_next:

                        // These views are looked up again here, so the values read are whatever
                        // the form shows at the moment of the tap.
                        tv_area = (TextView) findViewById(R.id.tv_area);
                        et_realname = (EditText) findViewById(R.id.et_realname);
                        et_id = (EditText) findViewById(R.id.et_id);
                        et_mine_good = (EditText) findViewById(R.id.et_mine_good);
                        et_nickname = (EditText) findViewById(R.id.et_nickname);

                        String realname = et_realname.getText().toString();
                        String id = et_id.getText().toString();
                        String mine_good = et_mine_good.getText().toString();
                        String area = tv_area.getText().toString();
                        String nickname = et_nickname.getText().toString();
                        // All five values must be non-empty; nothing is trimmed, so a field
                        // holding only spaces passes this check.
                        if (!"".equals(realname) && !"".equals(id)
                                && !"".equals(mine_good) && !"".equals(area)
                                && !"".equals(nickname)) {
                            // Only the length is checked: 15 to 18 characters inclusive are
                            // accepted, so 16 passes and 14 or 19 shows the error and stops here.
                            if (id.length() < 15 || id.length() > 18) {
                                ToastUtil.makeText(CompetitorApplicationActivity.this,"身份证号码有误");
                                break;
                            }
                            // Type 4 edits the existing record with a PUT; any other type posts a
                            // new application.
                            switch (mitype) {
                                case 4:
                                    //Modify Self
                                    ChangePersonInfoRequet(realname, id, mine_good, area, nickname);
                                    break;

                                default:
                                    //Apply
                                    CommitPersonInfoRequet(realname, id, mine_good, area, nickname);
                                    break;
                            }

                        } else {
                            ToastUtil.makeText(CompetitorApplicationActivity.this,"资料填写不全");
                        }

                        break;
                    case R.id.rl_mine_type:
                        // The keyboard is hidden before the picker opens, using the area row's
                        // token, which belongs to the same window as the type row.
                        InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rl_mine_area.getWindowToken(),0);
                        switchPopuptWindow();
                        break;
                    case R.id.rl_mine_area:
                        InputMethodManager imm2=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(rl_mine_area.getWindowToken(),0);
                        initPopupMenu();
                        break;

                    default:
                        break;
				}
			}
		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a positive applytype extra replaces the default 1; a missing extra, 0 or a negative
        // value leaves a competitor application.
        if(getIntent().getIntExtra("applytype", 0)>0){
            miapplytype=getIntent().getIntExtra("applytype", 0);
        }
        switch (miapplytype) {
            case 1:
                title = "选手申请";
                break;

            default:
                title = "候选人申请";
                break;
        }
        SetBodyView(R.layout.activity_competionapplication, title, false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As with applytype, only a positive type extra replaces the default 1.
        if (getIntent().getIntExtra("type", 0) > 0) {
            mitype = getIntent().getIntExtra("type", 0);

        }

        initView();
    }

    String categoryName = "";

    private void initView() {
        // initView runs once per onCreate, so the list is filled once with three entries whose
        // index plus one is the category code.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    dataCategorylist.add("美发");
                    break;

                case 1:
                    dataCategorylist.add("化妆");
                    break;

                case 2:
                    dataCategorylist.add("形象设计");
                    break;
            }

        }


        findViewById(R.id.ll_left).setOnClickListener(clickListener);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(clickListener);

        rl_mine_area = (RelativeLayout) findViewById(R.id.rl_mine_area);
        rl_mine_area.setOnClickListener(clickListener);
        rl_mine_type=(RelativeLayout)findViewById(R.id.rl_mine_type);
        rl_mine_type.setOnClickListener(clickListener);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_one.setTextColor(this.getResources().getColor(R.color.textcolor_four));
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_type=(TextView)findViewById(R.id.tv_type);

        et_realname = (EditText) findViewById(R.id.et_realname);
        et_id = (EditText) findViewById(R.id.et_id);
        et_mine_good = (EditText) findViewById(R.id.et_mine_good);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // The type row is shown only for competitor applications, matching the requests, which
        // send category only when miapplytype is 1.
        switch (miapplytype) {
            case 1:
                rl_mine_type.setVisibility(View.VISIBLE);
                break;
            default:
                rl_mine_type.setVisibility(View.GONE);
                break;
        }

        switch (mitype) {
            case 4://Modify Self

                // In edit mode the form is prefilled from the server before the user changes
                // anything.
                GetInfo();
                break;

            default:

                break;
        }

    }

    //Get data
    private void GetInfo() {

        // With no logged-in user no request is made and the form stays empty.
        LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
        if (userNode != null) {
            String strUrl = Constants.getGetPersonInfoURL(userNode.userId);
            HttpManager.getInstance().requestGet(strUrl, "加载中...",
                    new HttpCallBack() {

                        @Override
                        public void onRequestFailed() {
                            ToastUtil.makeText(CompetitorApplicationActivity.this, "失败!");
                        }

                        @Override
                        public void onRequestEnd(String buf) {
                            // A null body is ignored; otherwise the parsed node fills the form
                            // through ShowData.
                            if (buf != null) {
                                ApplyPeosonNode itemNode = ParseJson
                                        .parseApplyPeosonNode(buf);
                                ShowData(itemNode);

                            }
                        }

                    }, CompetitorApplicationActivity.this);
        }
    }

    protected void ShowData(ApplyPeosonNode itemNode) {
        // Storing the codes here means an edit submitted without opening the area picker sends the
        // saved province and city.
        mCurrentProviceCode = itemNode.getProvince();
        mCurrentCityCode = itemNode.getCity();
        et_realname.setText(itemNode.getFullname());
        et_id.setText(itemNode.getId_no());
        et_nickname.setText(itemNode.getNickname());
        tv_area.setText(itemNode.getProvincename() + " "
                + itemNode.getCityname());
        // Codes 1 and 2 map to their names; every other value, including 3, shows 形象设计.
        switch (itemNode.getCategory()) {
            case 1:
                tv_type.setText("美发");
                break;
            case 2:
                tv_type.setText("化妆");
                break;
            default:
                tv_type.setText("形象设计");
                break;
        }
        et_mine_good.setText(itemNode.getSpecialty());
    }

    //Edit Self data
    protected void ChangePersonInfoRequet(String realname, String id,
                                          String mine_good, String area, String nickname) {
        // The area text is not sent; the location goes as the province and city codes held in the
        // fields.
        Map<String, Object> params = new HashMap<String, Object>();

        LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
        if (userNode != null) {
            params.put("fullname", realname);
            params.put("nickname", nickname);
            params.put("id_no", id);
            params.put("phone_no", userNode.phone_no);
            params.put("province", mCurrentProviceCode);
            params.put("city", mCurrentCityCode);

            params.put("specialty", mine_good);

            // The category is derived from the text of tv_type: 美发 gives 1, 化妆 gives 2, and
            // anything else, even empty text, gives 3.
            switch (miapplytype) {
                case 1:
                    String strtype=tv_type.getText().toString().trim();
                    int category=1;
                    if("美发".equals(strtype)){
                        category=1;
                    }else if("化妆".equals(strtype)){
                        category=2;
                    }else{
                        category=3;
                    }
                    params.put("category",category );
                    break;

                default:
                    break;
            }
            String strUrl = Constants.getGetChangePersonInfoURL(userNode.userId);
            HttpManager.getInstance().requestPut(strUrl, params, "提交中...",
                    new HttpCallBack() {

                        @Override
                        public void onRequestFailed() {
                            ToastUtil.makeText(CompetitorApplicationActivity.this, "请求失败！");
                        }

                        @Override
                        public void onRequestEnd(String buf) {
                            if (buf != null) {

                                // On success the edit flow goes on to the next page with the type
                                // and title; on failure the message left in ParseJson.description
                                // is shown.
                                if (ParseJson.parseReqSuccess(buf)) {

                                    Intent intent = new Intent(getApplicationContext(),
                                            CompetitorApplicationTwoActivity.class);
                                    intent.putExtra("type", mitype);
                                    intent.putExtra("title", title);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.makeText(CompetitorApplicationActivity.this, ParseJson.description);
                                }
                            }
                        }

                    }, CompetitorApplicationActivity.this);
        }

    }


    //申请
    protected void CommitPersonInfoRequet(String realname, String id,
                                          String mine_good, String area, String nickname) {
        Map<String, Object> params = new HashMap<String, Object>();

        LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
        if (userNode != null) {
            params.put("user_id", userNode.userId);
            params.put("fullname", realname);
            params.put("nickname", nickname);
            params.put("id_no", id);
            params.put("phone_no", userNode.phone_no);
            params.put("province", mCurrentProviceCode);
            params.put("city", mCurrentCityCode);
            params.put("specialty", mine_good);
            // xuanshouType picks the endpoint: it stays 2 for candidates and becomes 1 only for a
            // competitor application.
            int xuanshouType=2;
            switch (miapplytype) {
                case 1:
                    String strtype=tv_type.getText().toString().trim();
                    int category=1;
                    if("美发".equals(strtype)){
                        category=1;
                    }else if("化妆".equals(strtype)){
                        category=2;
                    }else{
                        category=3;
                    }
                    params.put("category",category );
                    xuanshouType=1;
                    break;

                default:
                    break;
            }
            String strUrl = Constants.getUserApplyApiURL(xuanshouType);
            HttpManager.getInstance().requestPost(strUrl, params, "提交中...",
                    new HttpCallBack() {

                        @Override
                        public void onRequestFailed() {
                            ToastUtil.makeText(CompetitorApplicationActivity.this, "请求失败！");
                        }

                        @Override
                        public void onRequestEnd(String buf) {
                            if (buf != null) {

                                // On success only the title is passed on, so the next page gets no
                                // type extra in the application flow.
                                if (ParseJson.parseReqSuccess(buf)) {

                                    Intent intent = new Intent(getApplicationContext(),
                                            CompetitorApplicationTwoActivity.class);
                                    intent.putExtra("title", title);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.makeText(CompetitorApplicationActivity.this, ParseJson.description);
                                }
                            }
                        }

                    }, CompetitorApplicationActivity.this);
        }

    }

    /***
     * 底部弹出框
     *
     */
    private void initPopupMenu() {
        final View v = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_ppchooseare, null);
        // The wheels set the codes as they turn; closing the picker without 确定 puts these back.
        final String proviceCode = mCurrentProviceCode, cityCode = mCurrentCityCode;
        setUpViews(v);
        setUpListener();
        setUpData(v);

        // The button is looked up in the inflated view after setUpListener, so this listener
        // replaces the one set there and handles the confirm tap.
        TextView button = (TextView) v.findViewById(R.id.btn_confirm); // 确定
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSelectedResult();
                // The dismiss listener is cleared first so confirming keeps the codes the wheels
                // chose instead of restoring the earlier ones.
                popupMenu.setOnDismissListener(null);
                popupMenu.dismiss();
            }
        });

        WindowManager manager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The popup spans the display width and a third of its height; on a 1920-pixel-tall screen
        // it is 640 pixels high.
        popupMenu = new PopupWindow(v, manager.getDefaultDisplay().getWidth(),
                manager.getDefaultDisplay().getHeight() / 3, true);

        popupMenu.setAnimationStyle(R.style.popwin_mater_anim_style); // 动画效果
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup closes it and runs the restore below.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the codes are restored; the province and city names keep the wheel values,
                // but they reach tv_area only through confirm.
                mCurrentProviceCode = proviceCode;
                mCurrentCityCode = cityCode;
            }
        });
        popupMenu.update();
        popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 在底部显示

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

    private void setUpData(View v) {
        initProvinceDatas();
        // Each opening builds a new province adapter, so the wheels start from their default
        // positions rather than the last confirmed choice.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);

        // Opening the picker sets the current province and city names and codes from the wheel
        // positions; the codes are kept, and tv_area changed, only on confirm.
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的省，更新市WheelView信息
     */
    private void updateCities() {
        // The province index selects from the parallel name and code arrays, and the name then
        // keys the city map.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceCode = mProvinceDatasCode[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province with no city list gets a single blank entry so the city wheel is never given
        // a null array.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // The city wheel is reset to its first entry so an index from the old province, such as 9,
        // is not used against a shorter list.
        mViewCity.setCurrentItem(0);

        updateAreas();
    }

    /**
     * 根据当前的市，更新当前市名和市编码
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // City name and code come from two arrays keyed by the same province name and read at the
        // same index, so they stay paired.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        mCurrentCityCode = mCitisDatasMapCode.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[] { "" };
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // A province turn rebuilds the city wheel and both codes; a city turn refreshes only the
        // city name and code.
        if (wheel == mViewProvince) {// 联动城镇
            updateCities();
        } else if (wheel == mViewCity) {// 联动地区
            updateAreas();
        }
    }

    private void showSelectedResult() {
        // The area text is built from the current names, for example a province and a city joined
        // by one space.
        tv_area.setText(String.format("%s %s", mCurrentProviceName
                , mCurrentCityName));
    }

    /**
     * Set by switchPopuptWindow and set to null by the touch listener when it closes the popup.
     */
    PopupWindow popupWindow1;

    /**
     * 类型选择弹框
     */
    protected void switchPopuptWindow() {
        // The popup fills the screen, and the inflated local view shadows the view field that
        // getCategoryList assigns.
        View view = getLayoutInflater().inflate(R.layout.dialog_sex, null,
                false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
        layout.addView(getCategoryList());
        popupWindow1 = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow1.setAnimationStyle(R.style.AnimationPreview);
        // Any touch reaching the root view closes the popup and clears the field; returning false
        // leaves the event unconsumed.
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

    /***
     * 获得类型选择视图
     */
    private View getCategoryList() {
        // A new picker view is inflated on every opening, so listeners from an earlier popup are
        // not reused.
        view = inflater.inflate(R.layout.genderchange2, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        PickerViewGender wv_babynamne = (PickerViewGender) view
                .findViewById(R.id.wv_babynamne);

        wv_babynamne.setData(dataCategorylist);
        wv_babynamne.setOnSelectListener(new PickerViewGender.onSelectListener() {

            @Override
            public void onSelect(int postion) {
                // categoryName persists across openings. If the picker is never moved, it stays
                // empty and 确定 leaves tv_type unchanged.
                categoryName = dataCategorylist.get(postion);

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without changing tv_type, though a value already picked
                // stays in categoryName.
                popupWindow1.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(categoryName)){
                    tv_type.setText(categoryName);
                }
              popupWindow1.dismiss();
            }
        });
        return view;
    }

}
