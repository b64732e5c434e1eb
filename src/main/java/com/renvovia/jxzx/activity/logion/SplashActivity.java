/*
 * Shows a three-page swipeable guide and, from a button on the last page, records that the guide
 * was completed and moves on to the home screen. onCreate builds the layout, and InitScrollView
 * inflates one page per image into mItemList. The inner adapter serves those prebuilt views to the
 * ViewPager. The last page's button is the only way out that this code handles.
 */
package com.renvovia.jxzx.activity.logion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.BitmapUtils;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.FileUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能引导页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the pages in display order; it must be filled before the adapter is set, because
     * getCount reads its size.
     */
    List<View> mItemList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_splash, "", true, true);
//        画面初期化
        initView();
    }

    /**
     * 画面初期化
     */
    private void initView() {
        // 有3张图片手势滑动
        InitScrollView();
    }

    void InitScrollView() {
        // Only the third page is built with isLast true, so only it shows the continue button.
        mItemList.add(getView(0, false));
        mItemList.add(getView(1, false));
        mItemList.add(getView(2, true));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_main);
        viewPager.setAdapter(new ViewPageAdapter());

    }

    /**
     * Each page's image is looked up by resource name, e.g. iPos 2 gives "guid2" in the app's
     * drawable resources; getIdentifier yields 0 when no such name exists.
     */
    public View getView(int iPos, boolean isLast) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_launch, null);
        String strName = String.format("guid%d", iPos);
        int iDrawableId = getResources().getIdentifier(strName, "drawable", getPackageName());
        ((ImageView) view.findViewById(R.id.img_bg)).setImageBitmap(BitmapUtils.ReadBitMap(this, iDrawableId));
        if (isLast) {
            view.findViewById(R.id.btn_touch).setOnClickListener(this);
            view.findViewById(R.id.btn_touch).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.btn_touch).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while isClick is set; otherwise it is set and message 1000 is posted to
        // unlockHandler after 1000 ms.
        if (isClick)
            return;
        isClick = true;
        unlockHandler.sendEmptyMessageDelayed(1000, 1000);
        switch (v.getId()) {
            case R.id.btn_touch:
                Constants.isVersion = true;
                // The flag and the stored preference are written before HomeActivity starts, then
                // the guide finishes so Back does not return to it; the folder creation runs after
                // finish().
                JXZXApplication.getInstance().setSharedPreference(true);
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                FileUtil.CreateFold();
                break;
        }
    }

    private class ViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are never recreated: the prebuilt page is added and itself returned as the
            // key, which isViewFromObject then matches by identity.
            container.addView(mItemList.get(position));
            return mItemList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state.
            return null;
        }
    }
}
