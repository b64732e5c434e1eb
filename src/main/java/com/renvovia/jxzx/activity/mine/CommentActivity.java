/*
 * Shows all comments on one target in two swipeable tabs and lets a logged-in user post a new
 * comment to it. onCreate resolves target_id, initView wires the tab labels, pager and send
 * button, and the shared clickListener routes taps. A successful post clears the input and calls
 * notifyDataSetChanged, which, through getItemPosition, makes MyPagerAdapter build fresh
 * CommentFrament pages for the same target_id. onPageSelected keeps the highlighted tab in step
 * with the pager, whether the change comes from a swipe or from tapping a label.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.frament.CommentFrament;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部评论
 */
public class CommentActivity extends BaseActivity {

    private MyPagerAdapter mAdapter;
    private ViewPager tab_pager;
    /**
     * Read only in onCreate, as the fallback source of target_id.
     */
    private CompetitionZiNode competitionZiNode;
    LinearLayout ll_send;
    EditText et_comEt;
    /**
     * Stays empty when neither the extra nor the node supplies an id; both tabs and any post then
     * use the empty string.
     */
    String target_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_comment, "全部评论", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);

        // The string extra wins; the serialized node's uid is used only when the extra is missing
        // or empty.
        if ((getIntent().getStringExtra("target_id") != null) && !"".equals(getIntent().getStringExtra("target_id"))) {
            target_id = getIntent().getStringExtra("target_id");
        }
        if ("".equals(target_id)) {
            competitionZiNode = (CompetitionZiNode) getIntent().getSerializableExtra("competitionZiNode");
            if (competitionZiNode != null)
                target_id = competitionZiNode.getUid();
        }
        initView();
    }

    private void initView() {

        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        et_comEt = (EditText) findViewById(R.id.et_comEt);
        ll_send.setOnClickListener(clickListener);
        findViewById(R.id.ll_left).setOnClickListener(clickListener);
        findViewById(R.id.tv_leftcom).setOnClickListener(clickListener);
        findViewById(R.id.tv_rightcom).setOnClickListener(clickListener);

        tab_pager = (ViewPager) findViewById(R.id.mviewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        tab_pager.setAdapter(mAdapter);

        ((TextView) findViewById(R.id.tv_leftcom)).setTextColor(getResources().getColor(R.color.textcolor_four));
        findViewById(R.id.lineleft).setBackgroundColor(Color.parseColor("#2a96ff"));
        ((TextView) findViewById(R.id.tv_rightcom)).setTextColor(getResources().getColor(R.color.textcolor_five));
        findViewById(R.id.lineright).setBackgroundColor(Color.parseColor("#ffffff"));
        tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets textcolor_four and a #2a96ff underline, the other gets
                // textcolor_five and a white underline; with two pages only positions 0 and 1
                // arrive here.
                switch (position) {
                    case 0:
                        ((TextView) findViewById(R.id.tv_leftcom)).setTextColor(getResources().getColor(R.color.textcolor_four));
                        findViewById(R.id.lineleft).setBackgroundColor(Color.parseColor("#2a96ff"));
                        ((TextView) findViewById(R.id.tv_rightcom)).setTextColor(getResources().getColor(R.color.textcolor_five));
                        findViewById(R.id.lineright).setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.tv_leftcom)).setTextColor(getResources().getColor(R.color.textcolor_five));
                        findViewById(R.id.lineleft).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_rightcom)).setTextColor(getResources().getColor(R.color.textcolor_four));
                        findViewById(R.id.lineright).setBackgroundColor(Color.parseColor("#2a96ff"));
                        break;
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A tap while isClick is set is dropped; otherwise isClick is set and message 1000 is
            // posted to unlockHandler after 1000 ms before the view id is checked.
            if (isClick)
                return;
            isClick = true;
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            switch (view.getId()) {
                case R.id.tv_leftcom://左
                    // Only moves the pager; the label colors change through onPageSelected.
                    tab_pager.setCurrentItem(0);
                    break;
                case R.id.tv_rightcom://右
                    tab_pager.setCurrentItem(1);
                    break;
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_send://评论
                    LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
                    // Posting needs a logged-in user; without one, LoginActivity opens with type 8
                    // and the typed text stays in the field.
                    if (userNode != null) {
                        String strTxt = et_comEt.getText().toString().trim();
                        // Text is trimmed first, so input of only spaces counts as empty and
                        // nothing is sent.
                        if ("".equals(strTxt)) {
                            ToastUtil.makeText(CommentActivity.this,
                                    "评论不能为空!");
                            return;
                        }
                        RequetHttpWhiteComment(strTxt, target_id);
                    } else {
                        Intent intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        intent.putExtra("type", 8);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the target id and the text as contents in a POST, passing "评论中..." to HttpManager as
     * the progress text.
     */
    protected void RequetHttpWhiteComment(String strTxt, String workid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("target_id", workid);
        params.put("contents", strTxt);
        String strUrl = Constants.getGetWriteComURL();
        HttpManager.getInstance().requestPost(strUrl, params, "评论中...", new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(CommentActivity.this,
                        "请求失败！");
            }

            @Override
            public void onRequestEnd(String buf) {
                // A null body is ignored silently; on an unsuccessful response the message left in
                // ParseJson.description is shown.
                if (buf != null) {
                    if (ParseJson.parseReqSuccess(buf)) {
                        et_comEt.setText("");
                        et_comEt.setHint("");

                        GetNumberNode mnode = ParseJson.parseGetNumberNode(buf);
                        // The tabs reload only when the count node parses; a flower toast appears
                        // only for a positive count, e.g. 3 gives "获得3朵鲜花".
                        if (mnode != null) {
                            mAdapter.notifyDataSetChanged();
                            if (mnode.getFlowers() > 0) {
                                ToastUtil.makeText(CommentActivity.this,
                                        "获得" + mnode.getFlowers() + "朵鲜花");
                            }
                        }
                    } else {
                        ToastUtil.makeText(CommentActivity.this, ParseJson.description);
                    }
                }
            }
        }, this);
    }

    /**
     * Both pages are CommentFrament for the same target_id, differing only in the second argument:
     * 1 for the left tab, 0 for the right.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CommentFrament(target_id, 1);
                    break;
                case 1:
                    fragment = new CommentFrament(target_id, 0);
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged after a post rebuild both pages, and a page
            // loads its first page of comments whenever its view is built.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied; the tab labels are the layout's own TextViews.
            return null;
        }
    }
}
