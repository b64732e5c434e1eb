/*
 * Shows the contest's contestant list on a single-page ViewPager holding one ContestantFrament,
 * under a header with the current stage. httpdata fills that header from the stages endpoint in
 * initView, and rush runs it again. The search and rules labels open SearchActivity and
 * WebViewActivity, and one back-key press only warns while a second within two seconds removes
 * every activity through the application object.
 */
package com.renvovia.jxzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.frament.ContestantFrament;
import com.renvovia.jxzx.node.StagesNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

/**
 * 选手列表
 */
public class StylingCompetitionActivity extends BaseActivity {

    private ViewPager tab_pager;
    private MyPagerAdapter mAdapter;
    TextView tv_aluetextv, tv_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_styliingcompetion, "造型大赛", true, false);
        initView();

    }

    LinearLayout ll_toprule;
    /**
     * These are passed to the one ContestantFrament that getItem builds. Here they keep their
     * initial values of 0 and "".
     */
    int search_type = 0;
    String search = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While isClick is true, further clicks are ignored. Each accepted click sets it and
            // queues message 1000 on unlockHandler with a 1000 ms delay.
            if (!isClick) {
                isClick = true;
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                switch (v.getId()) {
                    case R.id.tv_search:
                        Intent mIntent = new Intent(getApplicationContext(), SearchActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.tv_rule:
                        // WebViewActivity receives the page title and the page address through the
                        // "title" and "url" extras.
                        Intent mIntent1 = new Intent(getApplicationContext(), WebViewActivity.class);
                        mIntent1.putExtra("title", "投票规则");
                        mIntent1.putExtra("url", "http://vote-rules.example/s/rules/vote.html");
                        startActivity(mIntent1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void initView() {
        tv_aluetextv = (TextView) findViewById(R.id.tv_aluetextv);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        ll_toprule = (LinearLayout) findViewById(R.id.ll_toprule);
        tv_rule.setOnClickListener(clickListener);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(clickListener);
        tab_pager = (ViewPager) findViewById(R.id.mviewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        tab_pager.setAdapter(mAdapter);
        httpdata();

    }

    /**
     * A public entry point that reloads the stage header without rebuilding the pager.
     */
    public void rush() {
        httpdata();
    }

    private TextView tv_search;

    private void httpdata() {
        String strUrl = Constants.getGetStagesURL("jxzx");
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                // A failed request hides the stage header and shows a toast.
                ll_toprule.setVisibility(View.GONE);
                ToastUtil.makeText(StylingCompetitionActivity.this,
                        "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                StagesNode node = new StagesNode();
                if (buf != null) {
                    // The header is shown only when decoding succeeds and mLists is non-empty. A
                    // null list hides it with a toast, and an empty list hides it silently. A null
                    // body or failed decode leaves it unchanged.
                    if (node.DecodeJson(buf)) {
                        if (node.mLists == null) {
                            ll_toprule.setVisibility(View.GONE);
                            ToastUtil.makeText(StylingCompetitionActivity.this, "数据错误");
                            return;
                        } else if (node.mLists.size() <= 0) {
                            ll_toprule.setVisibility(View.GONE);
                            return;
                        } else {
                            ll_toprule.setVisibility(View.VISIBLE);
                            // The stage text is selectcname in 【】 brackets, followed by
                            // selectname.
                            tv_aluetextv.setText("【" + node.selectcname
                                    + "】" + node.selectname);
                        }
                    }
                }

            }
        }, StylingCompetitionActivity.this);
    }

    /**
     * pager adapter
     */

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // The fragment is given the activity itself along with the fixed page argument 1.
            fragment = new ContestantFrament(search_type, search,
                    1, StylingCompetitionActivity.this);

            return fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a first press at time t shows a toast and stores t. A second press
            // before t+2000 ms exits; a press after that only warns again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeText(
                        StylingCompetitionActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {

                JXZXApplication App = (JXZXApplication) getApplicationContext();
                App.RemoveAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
