/*
 * Shows the signed-in user's own works as two swipeable pages, pictures first and videos second,
 * each a fragment built for the user's id. A tab row above the pager mirrors the current page.
 * Tapping a tab moves the pager, and the page-change listener recolors both tab labels and
 * underlines, so both paths end in the same highlight. All of this setup, including the listeners
 * and the adapter, happens only when a user node exists.
 */
package com.renvovia.jxzx.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.frament.PersonPicFrament;
import com.renvovia.jxzx.frament.PersonVideoFrament;
import com.renvovia.jxzx.node.LogionUserNode;

/**
 * @说明 我的作品
 */
public class MineWorksActivity extends BaseActivity {
    /**
     * Set to the signed-in user's id in initView before the adapter is attached, because the
     * fragments receive it when the adapter creates them.
     */
    String personid = "";
    private MyPagerAdapter mAdapter;
    private ViewPager tab_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_mineworks, "我的作品", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        initView();
    }

    private void initView() {
        LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
        if (userNode != null) {
            personid = userNode.userId;

            findViewById(R.id.ll_left).setOnClickListener(clickListener); //返回
            findViewById(R.id.tv_pic).setOnClickListener(clickListener); //图片
            findViewById(R.id.tv_video).setOnClickListener(clickListener); //视频

            // tab_pager is assigned only in this branch. The click listener that uses it is also
            // registered only here, so it never runs with a null pager.
            tab_pager = (ViewPager) findViewById(R.id.mviewpager);
            mAdapter = new MyPagerAdapter(getSupportFragmentManager());
            tab_pager.setAdapter(mAdapter);
            //默认选中图片
            ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#2a96ff"));
            findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#2a96ff"));

            ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#252525"));
            findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#ffffff"));

            // Registered after the manual highlight above, so it restyles the tabs only on later
            // page changes; the starting page 0 relies on those earlier lines.
            tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Only positions 0 and 1 exist, since getCount returns 2. Each case gives the
                    // selected tab's label and underline the highlight color, and gives the other
                    // tab plain text and a white underline.
                    switch (i) {
                        case 0:
                            ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#2a96ff"));
                            findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#2a96ff"));

                            ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#252525"));
                            findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#ffffff"));
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#252525"));
                            findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#ffffff"));

                            ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#2a96ff"));
                            findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#2a96ff"));
                            break;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isClick) {
                isClick = true;
                // Same one-second guard as the other screens: the switch runs only while isClick
                // is false.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                switch (view.getId()) {
                    case R.id.ll_left:
                        MineWorksActivity.this.finish();
                        break;
                    case R.id.tv_pic://图片
                        // Moving the pager fires onPageSelected, which updates the tab colors.
                        tab_pager.setCurrentItem(0);
                        break;
                    case R.id.tv_video://视频
                        tab_pager.setCurrentItem(1);
                        break;
                }
            }
        }
    };

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold a
     * fragment for that position, so personid is read when each fragment is first created.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The switch covers only positions 0 and 1, which getCount limits the pager to.
            Fragment fragment = null;
            switch (position) {
                case 0://图片
                    fragment = new PersonPicFrament(personid, null);
                    break;
                case 1://视频
                    fragment = new PersonVideoFrament(personid, null);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are supplied; the tab row consists of separate views outside the
            // pager.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
