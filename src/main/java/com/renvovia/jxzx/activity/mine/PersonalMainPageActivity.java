/*
 * Shows a profile page for one person, identified by personid, and lets the logged-in viewer share
 * it, comment, vote for a competitor or send flowers to an ambassador. onCreate resolves personid
 * and mitype from the intent, then initView binds the views, picks one of three display modes
 * (vote data, flower data or no contest data) and starts the profile request; each mode issues its
 * own count and rank requests, whose callbacks fill the header. One click listener routes every
 * header action, and what a button does depends on mitype and, in the default case, on the
 * viewer's own user type. Sending flowers runs showPophttp, then showPop, then FolwersHttp,
 * sharing the flowers, strnumber and popupWindow2 fields; voting runs showVotepop, then VoteHttp.
 * The back key and the left header button close an open flower popup before they finish the
 * activity.
 */
package com.renvovia.jxzx.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.CompetitionVoteListActivity;
import com.renvovia.jxzx.activity.FlowerListActivity;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.frament.PersonPicFrament;
import com.renvovia.jxzx.frament.PersonVideoFrament;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.PersonInfoNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.CircleImageView;
import com.renvovia.jxzx.view.ScrollableLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class PersonalMainPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById in initView searches
        // this content view.
        SetBodyView(R.layout.activity_personalmainpage, "", true, true);
        // Only a positive "type" extra replaces mitype, so a missing extra or a value of 0 or less
        // keeps the field default of 1, which is the vote (competitor) mode.
        if (getIntent().getIntExtra("type", 0) > 0) {
            mitype = getIntent().getIntExtra("type", 0);
        }

        // An empty personid extra counts as missing, so the fallbacks below run for both null and
        // empty values.
        if (getIntent().getStringExtra("personid") != null && !"".equals(getIntent().getStringExtra("personid"))) {
            personid = getIntent().getStringExtra("personid");
        }
        competitionZiNode = (CompetitionZiNode) getIntent().getSerializableExtra("competitionZiNode");

        // Fallback order for the page owner: the explicit personid extra, then the uid of the
        // passed CompetitionZiNode, then the logged-in user's own id.
        if ("".equals(personid)) {
            if (competitionZiNode != null) {
                personid = competitionZiNode.getUid();
            } else {
                LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
                if (logionUserNode != null) {
                    personid = logionUserNode.userId;
                } else {
                    // With no id source and no logged-in user, onCreate returns before initView,
                    // so no views are bound, no listeners are set and no request is sent.
                    return;
                }
            }
        }
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // Binds every header view to a field; the fields must be set before the mode methods and
        // the HTTP callbacks below, which write to them without null checks.
        iv_mineright = (ImageView) findViewById(R.id.iv_mineright);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_mineright.setVisibility(View.VISIBLE);
        iv_mineright.setOnClickListener(clickListener);
        ll_voteflowerlist = (LinearLayout) findViewById(R.id.ll_voteflowerlist);
        tv_fullname = (TextView) findViewById(R.id.tv_fullname);
        tv_usertype = (TextView) findViewById(R.id.tv_usertype);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_good = (TextView) findViewById(R.id.tv_good);
        iv_mineuserpic = (CircleImageView) findViewById(R.id.iv_mineuserpic);
        tv_ranktext = (TextView) findViewById(R.id.tv_ranktext);

        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_voteflower = (LinearLayout) findViewById(R.id.ll_voteflower);
        tv_comnumber = (TextView) findViewById(R.id.tv_comnumber);
        tv_voteflower = (TextView) findViewById(R.id.tv_voteflower);
        iv_comnumber = (ImageView) findViewById(R.id.iv_comnumber);
        iv_voteflower = (ImageView) findViewById(R.id.iv_voteflower);

        tv_bangname = (TextView) findViewById(R.id.tv_bangname);
        tv_gameduan = (TextView) findViewById(R.id.tv_gameduan);
        tv_number = (TextView) findViewById(R.id.tv_number);
        ll_comment.setOnClickListener(clickListener);
        ll_voteflower.setOnClickListener(clickListener);
        ll_voteflowerlist.setOnClickListener(clickListener);


        // icl_one and icl_two are two copies of the picture/video tab strip; the scroll listener
        // shows one at a time, so each strip has its own click targets (tv_pic/tv_video and
        // tv_pictwo/tv_videotwo) that lead to the same pages.
        icl_one = findViewById(R.id.icl_one);
        icl_two = findViewById(R.id.icl_two);
        v_lineheight = findViewById(R.id.v_lineheight);
        // Starting state matches a scroll offset of zero: the first strip and its separator are
        // visible, the second strip is hidden.
        icl_one.setVisibility(View.VISIBLE);
        v_lineheight.setVisibility(View.VISIBLE);
        icl_two.setVisibility(View.GONE);
        findViewById(R.id.ll_leftmainpage).setOnClickListener(clickListener);
        findViewById(R.id.iv_mineright).setOnClickListener(clickListener);
        findViewById(R.id.tv_pic).setOnClickListener(clickListener);
        findViewById(R.id.tv_video).setOnClickListener(clickListener);

        findViewById(R.id.tv_pictwo).setOnClickListener(clickListener);
        findViewById(R.id.tv_videotwo).setOnClickListener(clickListener);
        ll_bujuhead = (FrameLayout) findViewById(R.id.ll_bujuhead);
        ll_bujuhead.setOnClickListener(clickListener);
        tv_minetitle = (TextView) findViewById(R.id.tv_minetitle);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The header is treated as fully collapsed once the scroll passes maxY minus the
                // headviewdimen height. Example: maxY 600 and a 150 px dimension give mmax 450; at
                // currentY 200 the first strip stays and the title is hidden, at 450 or more the
                // second strip and the title appear.
                int mmax = maxY - (int) getResources().getDimension(R.dimen.headviewdimen);
                if (currentY > 0 && currentY < mmax) {
                    tv_minetitle.setVisibility(View.GONE);
                    icl_one.setVisibility(View.VISIBLE);
                    icl_two.setVisibility(View.GONE);
                } else if (currentY == 0) {
                    icl_one.setVisibility(View.VISIBLE);
                    icl_two.setVisibility(View.GONE);
                    tv_minetitle.setVisibility(View.GONE);
                } else {
                    icl_one.setVisibility(View.GONE);
                    icl_two.setVisibility(View.VISIBLE);
                    tv_minetitle.setVisibility(View.VISIBLE);
                }
            }
        });
        // The pager always holds two pages, pictures at index 0 and videos at index 1, and the tab
        // colours below assume that order.
        tab_pager = (ViewPager) findViewById(R.id.mviewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        tab_pager.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#2a96ff"));
        findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#2a96ff"));
        ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#252525"));
        findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#ffffff"));

        ((TextView) findViewById(R.id.tv_pictwo)).setTextColor(Color.parseColor("#2a96ff"));
        findViewById(R.id.linepictwo).setBackgroundColor(Color.parseColor("#2a96ff"));
        ((TextView) findViewById(R.id.tv_videotwo)).setTextColor(Color.parseColor("#252525"));
        findViewById(R.id.linevideotwo).setBackgroundColor(Color.parseColor("#ffffff"));

        tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }

            // Both strips are recoloured on each page change so that whichever strip the scroll
            // listener shows next already marks the current page: the selected tab gets the blue
            // text and underline, the other gets dark text and a white underline.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#2a96ff"));
                        findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#2a96ff"));
                        ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#252525"));
                        findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#ffffff"));

                        ((TextView) findViewById(R.id.tv_pictwo)).setTextColor(Color.parseColor("#2a96ff"));
                        findViewById(R.id.linepictwo).setBackgroundColor(Color.parseColor("#2a96ff"));
                        ((TextView) findViewById(R.id.tv_videotwo)).setTextColor(Color.parseColor("#252525"));
                        findViewById(R.id.linevideotwo).setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.tv_pic)).setTextColor(Color.parseColor("#252525"));
                        findViewById(R.id.linepic).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_video)).setTextColor(Color.parseColor("#2a96ff"));
                        findViewById(R.id.linevideo).setBackgroundColor(Color.parseColor("#2a96ff"));

                        ((TextView) findViewById(R.id.tv_pictwo)).setTextColor(Color.parseColor("#252525"));
                        findViewById(R.id.linepictwo).setBackgroundColor(Color.parseColor("#ffffff"));
                        ((TextView) findViewById(R.id.tv_videotwo)).setTextColor(Color.parseColor("#2a96ff"));
                        findViewById(R.id.linevideotwo).setBackgroundColor(Color.parseColor("#2a96ff"));
                        break;
                    default:
                        break;
                }
            }
        });

        // mitype 1 always gives the vote mode and 10 picks a mode from the logged-in viewer's own
        // type, not from the page owner's; any other value, including 2, gives the flower mode.
        switch (mitype) {
            case 1:
                ShowXuanshouData();
                break;
            case 10:
                LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
                // With mitype 10 and no logged-in user no mode method runs, so the views keep
                // their layout and initView state while the profile request still goes out.
                if (logionUserNode != null) {
                    if ("normal".equals(logionUserNode.type)) {
                        //普通用户
                        ShowXuanshouAmbassNoData();
                    } else if ("competitor".equals(logionUserNode.type)) {
                        //选手
                        ShowXuanshouData();
                    } else if ("ambassador".equals(logionUserNode.type)) {
                        //形象大使
                        ShowAmbassData();
                    } else if ("rater".equals(logionUserNode.type)) {
                        //评委
                        ShowXuanshouAmbassNoData();
                    } else if ("senior_rate".equals(logionUserNode.type)) {
                        //专业评委
                        ShowXuanshouAmbassNoData();
                    } else {
                        //其他类型
                        ShowXuanshouAmbassNoData();
                    }
                }
                break;
            default:
                ShowAmbassData();
                break;
        }
        // The profile request is sent in every mode, after the mode's own count and rank requests;
        // all of them run asynchronously and fill different views.
        GetPersonMessage(personid);
    }

    /**
     * Hides every contest-related part: the vote/flower buttons, the counter, the ranking link,
     * the pager and both tab strips.
     */
    void ShowXuanshouAmbassNoData() {
        ll_comment.setVisibility(View.GONE);
        ll_voteflower.setVisibility(View.GONE);
        tv_number.setVisibility(View.GONE);
        ll_voteflowerlist.setVisibility(View.GONE);
        tab_pager.setVisibility(View.GONE);
        icl_one.setVisibility(View.GONE);
        icl_two.setVisibility(View.GONE);
        v_lineheight.setVisibility(View.GONE);
        iv_mineright.setVisibility(View.GONE);
        // The listener is replaced by an empty one because the one set in initView would make
        // icl_one or icl_two visible again on the next scroll.
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                
            }
        });
    }

    /**
     * Vote mode: vote labels, basecolor styling and the vote icon, then requests for the vote
     * count and the competitor rank of personid.
     */
    void ShowXuanshouData() {
        tv_bangname.setText("投票榜");
        tv_voteflower.setText("投TA一票");
        tv_usertype.setBackgroundResource(R.drawable.base_bac);
        tv_usertype.setTextColor(getResources().getColor(R.color.basecolor));
        iv_voteflower.setImageResource(R.drawable.votebig);
        tv_ranktext.setTextColor(getResources().getColor(R.color.basecolor));
        ll_voteflower.setBackgroundColor(getResources().getColor(R.color.basecolor));
        GetOtherVotes(personid);
        GetXuanshouRank(personid);
        ll_comment.setVisibility(View.VISIBLE);
        ll_voteflower.setVisibility(View.VISIBLE);
        tv_number.setVisibility(View.VISIBLE);
        ll_voteflowerlist.setVisibility(View.VISIBLE);
        tab_pager.setVisibility(View.VISIBLE);
        icl_one.setVisibility(View.VISIBLE);
        icl_two.setVisibility(View.GONE);
        v_lineheight.setVisibility(View.VISIBLE);

    }

    /**
     * Flower mode, the counterpart of ShowXuanshouData: flower labels, color_zin styling and the
     * flower icon, then requests for the flower count and the candidate rank.
     */
    void ShowAmbassData() {
        tv_bangname.setText("鲜花榜");
        tv_voteflower.setText("送TA鲜花");
        tv_usertype.setBackgroundResource(R.drawable.flower_bac);
        tv_usertype.setTextColor(getResources().getColor(R.color.color_zin));
        tv_ranktext.setTextColor(getResources().getColor(R.color.color_zin));
        iv_voteflower.setImageResource(R.drawable.flower_big);
        ll_voteflower.setBackgroundColor(getResources().getColor(R.color.color_zin));
        GetOtherFlowers(personid);
        GetHouXuanRank(personid);

        ll_comment.setVisibility(View.VISIBLE);
        ll_voteflower.setVisibility(View.VISIBLE);
        tv_number.setVisibility(View.VISIBLE);
        ll_voteflowerlist.setVisibility(View.VISIBLE);
        tab_pager.setVisibility(View.VISIBLE);
        icl_one.setVisibility(View.VISIBLE);
        icl_two.setVisibility(View.GONE);
        v_lineheight.setVisibility(View.VISIBLE);
    }

    /**
     * Shared handler for every header click; it needs mitype, personid and, for sharing,
     * mpersonnode to be set already.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While isClick is true, every click on these views is ignored; it is set here and a
            // message with what 1000 is posted to unlockHandler with a 1000 ms delay.
            if (!isClick) {
                isClick = true;
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                switch (v.getId()) {
                    case R.id.ll_leftmainpage:
                        goback();
                        break;
                    case R.id.iv_mineright:
                        // Sharing needs a logged-in viewer and a loaded profile; before the
                        // profile response arrives mpersonnode is null and the tap does nothing.
                        LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
                        if (logionUserNode != null) {
                            if (mpersonnode != null) {
                                // The share link uses personid under one of two profile paths:
                                // mitype 1 or a competitor viewer picks the first, mitype 2 or an
                                // ambassador viewer picks the second; in the default case any
                                // other viewer type shares nothing.
                                switch (mitype) {
                                    case 1:
                                        JXZXApplication.getInstance().showShare(mpersonnode.getFullname(), "", "个人主页",
                                                "http://rs.example/s/profile/jxzx/" + personid + ".html", 4, imageUrl);
                                        break;
                                    case 2:
                                        JXZXApplication.getInstance().showShare(mpersonnode.getFullname(), "", "个人主页",
                                                "http://rs.example/s/profile/xxds/" + personid + ".html", 4, imageUrl);
                                        break;
                                    default:
                                        if ("competitor".equals(logionUserNode.type)) {
                                            JXZXApplication.getInstance().showShare(mpersonnode.getFullname(), "", "个人主页",
                                                    "http://rs.example/s/profile/jxzx/" + personid + ".html", 4, imageUrl);
                                        } else if ("ambassador".equals(logionUserNode.type)) {
                                            JXZXApplication.getInstance().showShare(mpersonnode.getFullname(), "", "个人主页",
                                                    "http://rs.example/s/profile/xxds/" + personid + ".html", 4, imageUrl);
                                        }
                                        break;
                                }
                            }
                        } else {
                            // A viewer who is not logged in is sent to LoginActivity with type 8
                            // instead.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("type", 8);
                            startActivity(intent);
                        }
                        break;
                    case R.id.ll_comment:
                        // Comments are opened for personid; the CompetitionZiNode is passed on as
                        // it was received and may be null when the page was opened without one.
                        Intent mintent = new Intent(PersonalMainPageActivity.this, CommentActivity.class);
                        mintent.putExtra("target_id", personid);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("competitionZiNode", competitionZiNode);
                        mintent.putExtras(bundle);
                        startActivity(mintent);
                        break;
                    case R.id.ll_voteflower:
                        LogionUserNode logionUser = JXZXApplication.getInstance().getUserNode();
                        if (logionUser != null) {
                            // The same rule as for sharing picks the action: mitype 1 or a
                            // competitor viewer gets the vote dialog, mitype 2 or an ambassador
                            // viewer gets the flower popup, and other viewer types get nothing.
                            switch (mitype) {
                                case 1:
                                    showVotepop();
                                    break;
                                case 2:
                                    showPophttp();
                                    break;
                                default:
                                    if ("competitor".equals(logionUser.type)) {
                                        showVotepop();
                                    } else if ("ambassador".equals(logionUser.type)) {
                                        showPophttp();
                                    }
                                    break;

                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("type", 8);
                            startActivity(intent);
                        }
                        break;
                    case R.id.ll_voteflowerlist:
                        // The ranking list follows the same rule; in the default case it also
                        // needs a logged-in user, and other viewer types open nothing.
                        switch (mitype) {
                            case 1:
                                Intent votelist = new Intent(PersonalMainPageActivity.this, CompetitionVoteListActivity.class);
                                startActivity(votelist);
                                break;
                            case 2:
                                Intent flowerlist = new Intent(PersonalMainPageActivity.this, FlowerListActivity.class);
                                startActivity(flowerlist);
                                break;
                            default:
                                LogionUserNode logionUserNode2 = JXZXApplication.getInstance().getUserNode();
                                if (logionUserNode2 != null) {
                                    if ("competitor".equals(logionUserNode2.type)) {
                                        Intent vote = new Intent(PersonalMainPageActivity.this, CompetitionVoteListActivity.class);
                                        startActivity(vote);
                                    } else if ("ambassador".equals(logionUserNode2.type)) {
                                        Intent flowList = new Intent(PersonalMainPageActivity.this, FlowerListActivity.class);
                                        startActivity(flowList);
                                    }
                                }
                                break;
                        }
                        break;
                    // Tab clicks only move the pager; the colours change in onPageSelected.
                    case R.id.tv_pic:
                        tab_pager.setCurrentItem(0);
                        break;
                    case R.id.tv_video:
                        tab_pager.setCurrentItem(1);
                        break;
                    case R.id.tv_pictwo:
                        tab_pager.setCurrentItem(0);
                        break;
                    case R.id.tv_videotwo:
                        tab_pager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }

        }
    };


    /**
     * 获取鲜花数量
     */
    private void GetOtherFlowers(String personid) {
        // Fills the page owner's flower count. It is called in flower mode and again after a
        // successful send, so the counter shows the new total.
        String strUrl = Constants.getGetGetFolwerNumberURL(personid);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                // A null body or a failed parse leaves the counter text unchanged; only transport
                // failures reach onRequestFailed and its toast.
                if (buf != null) {
                    VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
                    if (mnode != null) {
                        tv_number.setText("鲜花数: " + mnode.getVote_num());
                    }
                }
            }
        }, this);
    }

    /***
     * 获取候选人排行数据
     */
    private void GetHouXuanRank(String personid) {
        // Fills the rank text and the stage title for an ambassador candidate; GetXuanshouRank
        // writes the same two views for a competitor, and initView only calls one of them.
        String strUrl = Constants.getGetHXuanRankrURL(personid);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
                    if (mnode != null) {
                        // A rank of 0 or below is shown as eliminated; otherwise the number is
                        // wrapped in the ranking text, so rank 3 gives "第3名".
                        if (mnode.getRank() <= 0) {
                            tv_ranktext.setText("已淘汰");
                        } else {
                            tv_ranktext.setText("第" + mnode.getRank() + "名");
                        }
                        tv_gameduan.setText(mnode.getTitle());
                    }
                }
            }
        }, this);
    }

    /***
     * 获取选手排行数据
     */
    private void GetXuanshouRank(String personid) {
        // Same parsing and display as GetHouXuanRank, but with the competitor ranking URL for
        // personid.
        String strUrl = Constants.getGetXuanSRankrURL(personid);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
                    if (mnode != null) {
                        if (mnode.getRank() <= 0) {
                            tv_ranktext.setText("已淘汰");
                        } else {
                            tv_ranktext.setText("第" + mnode.getRank() + "名");
                        }
                        tv_gameduan.setText(mnode.getTitle());
                    }
                }
            }
        }, this);

    }


    /***
     * 获取选手选票数量的数据
     */
    private void GetOtherVotes(String personid) {
        // Fills the page owner's vote count; it also runs again after a successful vote so the
        // counter shows the new total.
        String strUrl = Constants.getGetGetVoteNumberURL(personid);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
                    if (mnode != null) {
                        tv_number.setText("得票数: " + mnode.getVote_num());
                    }
                }
            }
        }, this);
    }

    /**
     * Profile of the page owner, set only by the GetPersonMessage callback; the share action
     * checks it for null before using the name.
     */
    PersonInfoNode mpersonnode;

    /**
     * 获取个人信息
     */
    private void GetPersonMessage(String personid) {
        String strUrl = Constants.getGetUserInfoURL(personid);
        // Unlike the count and rank requests, which pass an empty string, this request passes a
        // loading text as the second argument.
        HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    // The field is overwritten even when parsing returns null, so a bad response
                    // also clears a profile loaded before.
                    mpersonnode = ParseJson.parsePersonInfoNode(buf);
                    if (mpersonnode != null) {
                        ShowData(mpersonnode);
                    }
                }
            }
        }, this);
    }

    /**
     * Avatar URL used as the share image; it stays empty until ShowData runs and is stored even
     * when the avatar is blank.
     */
    String imageUrl = "";

    protected void ShowData(PersonInfoNode mnode) {
        tv_fullname.setText(mnode.getFullname());
        // Each line pairs a fixed label with the profile value; a null value from the node is
        // appended by string concatenation as "null".
        tv_nickname.setText("艺名" + "   " + mnode.getNickname());
        tv_id.setText("ID" + "  " + mnode.getUser_id());
        tv_area.setText("地区" + "   " + mnode.getProvince());
        tv_good.setText("特长" + "   " + mnode.getSpecialty());
        // Maps the server's user_type code to a display label; any code not listed, including
        // null, gets the ordinary-user label.
        if ("normal".equals(mnode.getUser_type())) {
            tv_usertype.setText("普通用户");
        } else if ("competitor".equals(mnode.getUser_type())) {
            tv_usertype.setText("选手");
        } else if ("ambassador".equals(mnode.getUser_type())) {
            tv_usertype.setText("形象大使");
        } else if ("rater".equals(mnode.getUser_type())) {
            tv_usertype.setText("评委");
        } else if ("senior_rate".equals(mnode.getUser_type())) {
            tv_usertype.setText("专业评委");
        } else {
            tv_usertype.setText("普通用户");
        }

        imageUrl = mnode.getAvatar();
        // A blank avatar is replaced by an empty URL, so displayHeadImage receives "" rather than
        // the blank value.
        if (Utility.isShowString(mnode.getAvatar())) {
            AsyncImageLoader.getInstance().displayHeadImage(mnode.getAvatar(), iv_mineuserpic);
        } else {
            AsyncImageLoader.getInstance().displayHeadImage("", iv_mineuserpic);
        }
        // Only gender code 1 selects the girl icon; every other value, 0 included, selects the boy
        // icon.
        switch (mnode.getUsegender()) {
            case 1:
                iv_gender.setImageResource(R.drawable.girl);
                break;
            default:
                iv_gender.setImageResource(R.drawable.boy);
                break;
        }
    }

    private MyPagerAdapter mAdapter;
    private ViewPager tab_pager;
    ImageView iv_gender;
    TextView tv_ranktext;
    TextView tv_fullname;
    TextView tv_usertype;
    TextView tv_area;
    TextView tv_bangname;
    TextView tv_gameduan;

    TextView tv_number;
    TextView tv_voteflower;
    TextView tv_nickname;
    TextView tv_id;
    TextView tv_good;
    CircleImageView iv_mineuserpic;
    ImageView iv_comnumber;
    ImageView iv_voteflower;
    LinearLayout ll_comment;
    LinearLayout ll_voteflower;
    TextView tv_comnumber;
    ScrollableLayout scrollableLayout;
    ImageView iv_mineright;
    LinearLayout ll_voteflowerlist;
    FrameLayout ll_bujuhead;
    TextView tv_minetitle;
    /**
     * The two tab strips and the separator line, toggled together by the scroll listener and the
     * mode methods.
     */
    View icl_one, icl_two, v_lineheight;

    /**
     * Display and action mode: 1 for vote, 2 for flower and 10 for a mode taken from the viewer's
     * own type; set from the intent in onCreate.
     */
    int mitype = 1;
    /**
     * Id of the person whose page is shown; the requests, the fragments, the share link and the
     * vote and flower posts all use it.
     */
    String personid = "";
    private CompetitionZiNode competitionZiNode;

    /**
     * Supplies the picture and video pages; both fragments get personid and this activity when
     * they are built.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are requested because getCount returns 2; any other position
            // would return null.
            Fragment mframent = null;
            switch (position) {
                case 0:
                    mframent = new PersonPicFrament(personid, PersonalMainPageActivity.this);
                    break;
                case 1:
                    mframent = new PersonVideoFrament(personid, PersonalMainPageActivity.this);
                    break;
            }
            return mframent;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * The open flower popup, or null when none is open; showPop sets it, and closePopupWindow and
     * goback dismiss it and set it back to null.
     */
    private PopupWindow popupWindow2;
    /**
     * The viewer's own flower balance from the last showPophttp response; showPop displays it and
     * the confirm button checks the chosen amount against it.
     */
    int flowers = 0;

    /**
     * 获取自己的鲜花数量并打开送花菜单
     */
    public void showPophttp() {
        LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
        if (logionUserNode != null) {
            // This fetches the viewer's own flower count, not the page owner's, using the same URL
            // builder as MineFlowerActivity.GetOtherFlowers. A count of zero or less shows a toast instead of the
            // popup.
            String strUrl = Constants.getGetFolwerNumberURL(logionUserNode.userId);
            HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
                @Override
                public void onRequestFailed() {
                    ToastUtil.makeText(PersonalMainPageActivity.this, "失败!");
                }

                @Override
                public void onRequestEnd(String buf) {
                    // Success is tested before the null check, so a null body is handed to
                    // parseReqSuccess first; on failure the server's description text is shown.
                    if (ParseJson.parseReqSuccess(buf)) {
                        if (buf != null) {
                            VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
                            if (mnode != null) {
                                flowers = mnode.getVote_num();
                                if (flowers > 0) {
                                    showPop();
                                } else {
                                    ToastUtil.makeText(PersonalMainPageActivity.this, "鲜花不足!");
                                }
                            }
                        }
                    } else {
                        ToastUtil.makeText(PersonalMainPageActivity.this, ParseJson.description);
                    }
                }
            }, this);
        }
    }

    /**
     * 显示送花数量菜单
     */
    public void showPop() {
        // Builds a new popup each time it is called, so the amount picked last time is not kept in
        // the view; the strnumber field does keep its last value.
        View view = getLayoutInflater().inflate(R.layout.pop_sendflower, null, false);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        final TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        final TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
        final TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
        final TextView tv_five = (TextView) view.findViewById(R.id.tv_five);

        TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        // This local tv_number is the popup's own balance label and hides the page field of the
        // same name inside this method.
        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        final TextView paycounttext = (TextView) view.findViewById(R.id.paycounttext);
        ImageView paycountjian = (ImageView) view.findViewById(R.id.paycountjian);
        ImageView paycountjia = (ImageView) view.findViewById(R.id.paycountjia);
        LinearLayout ll_bujuview = (LinearLayout) view.findViewById(R.id.ll_bujuview);
        tv_number.setText(flowers + "朵");
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The popup covers the whole display, which lets the root touch listener below catch
        // touches outside the menu panel.
        popupWindow2 = new PopupWindow(view, display.getWidth(), display.getHeight(), false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to half opacity while the popup is open; closePopupWindow
        // and goback set it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation);
        // 吞掉菜单内容区域的点击，避免触发外层的关闭
        ll_bujuview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Each preset highlights itself in white, greys the other four and copies its own text
        // into the amount field, so the amount is whatever the preset's layout text says.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
                strnumber = tv_one.getText().toString().trim();
                paycounttext.setText(strnumber);
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_two.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
                strnumber = tv_two.getText().toString().trim();
                paycounttext.setText(strnumber);
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_three.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
                strnumber = tv_three.getText().toString().trim();
                paycounttext.setText(strnumber);
            }
        });
        tv_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_four.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
                strnumber = tv_four.getText().toString().trim();
                paycounttext.setText(strnumber);
            }
        });
        tv_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
                tv_five.setBackgroundColor(Color.parseColor("#ffffff"));
                strnumber = tv_five.getText().toString().trim();
                paycounttext.setText(strnumber);
            }
        });
        paycountjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrement reads the current amount as an integer, so the field must hold
                // digits; it never goes below 1, so 5 becomes 4 and 1 stays 1.
                strnumber = paycounttext.getText().toString().trim();
                int iCount = Integer.parseInt(strnumber);
                if (iCount != 1) {
                    iCount--;
                    if (iCount <= 0) iCount = 1;
                    paycounttext.setText(iCount + "");
                }
            }
        });
        paycountjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increment is capped at 99999, so 99999 stays 99999 and 7 becomes 8.
                strnumber = paycounttext.getText().toString().trim();
                int iCount = Integer.parseInt(strnumber);
                iCount++;
                if (iCount > 99999) {
                    iCount = 99999;
                }
                paycounttext.setText(iCount + "");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a non-empty amount no larger than the balance. Example: with 10
                // flowers an amount of 12 only shows a toast, while 5 sends 5 and closes the
                // popup.
                strnumber = paycounttext.getText().toString().trim();
                if (!"".equals(strnumber)) {
                    if (flowers < Integer.parseInt(strnumber)) {
                        ToastUtil.makeText(PersonalMainPageActivity.this, "鲜花不足!");
                    } else {
                        FolwersHttp(strnumber);
                        // The popup closes as soon as the request starts, so the later
                        // closePopupWindow in the success callback finds no open popup and does
                        // nothing.
                        closePopupWindow();
                    }
                } else {
                    ToastUtil.makeText(PersonalMainPageActivity.this, "未选择鲜花");
                }
            }
        });
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalMainPageActivity.this, WebViewActivity.class);
                intent.putExtra("title", "鲜花投送规则");
                intent.putExtra("url", "http://rs.example/s/rules/flower.html");
                startActivity(intent);
            }
        });
        // Any touch that reaches the root view closes the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return false;
            }
        });
        popupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Amount text shared by the popup listeners; each listener reads it back from paycounttext
     * before use.
     */
    String strnumber = "0";

    /**
     * 送鲜花
     */
    protected void FolwersHttp(String strnumber) {
        // Nothing is sent without a logged-in user; the post gives the viewer as sender, personid
        // as receiver and the amount as the string from the popup.
        LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
        if (logionUserNode != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("post_id", logionUserNode.userId);
            params.put("target_id", personid);
            params.put("count", strnumber);
            String strUrl = Constants.getGetSendFlowerURL();
            HttpManager.getInstance().requestPost(strUrl, params, "送花中...", new HttpCallBack() {
                @Override
                public void onRequestFailed() {
                    ToastUtil.makeText(PersonalMainPageActivity.this, "请求失败！");
                }

                @Override
                public void onRequestEnd(String buf) {
                    if (buf != null) {
                        if (ParseJson.parseReqSuccess(buf)) {
                            // On success the page owner's flower count is fetched again; the
                            // viewer's balance field is only refreshed by the next showPophttp.
                            GetOtherFlowers(personid);
                            closePopupWindow();
                        } else {
                            ToastUtil.makeText(PersonalMainPageActivity.this, ParseJson.description);
                        }
                    }
                }
            }, this);
        }
    }

    /**
     * 关闭菜单
     */
    private void closePopupWindow() {
        // The isShowing check makes this method safe to call twice, and setting the field to null
        // makes the next showPop build a new popup.
        if ((popupWindow2 != null) && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            popupWindow2 = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }


    /**
     * 显示投票菜单
     */
    public void showVotepop() {
        // Reuses the exit dialog layout and only changes its texts to ask for a vote confirmation.
        final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_exit);
        Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
        TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
        tv_exit_dialogcontent.setText("是否替TA投票?");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");
        bt_exit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote request is started first and the dialog closes right after, without
                // waiting for the response.
                VoteHttp();
                dialog.dismiss();
            }
        });
        bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 投票结果提交
     */
    protected void VoteHttp() {
        // Each vote posts a count of exactly 1 from the viewer to personid, and only when a user
        // is logged in.
        LogionUserNode logionUserNode = JXZXApplication.getInstance().getUserNode();
        if (logionUserNode != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("post_id", logionUserNode.userId);
            params.put("target_id", personid);
            params.put("count", 1);
            String strUrl = Constants.getGetVoteURL();
            HttpManager.getInstance().requestPost(strUrl, params, "投票中...", new HttpCallBack() {
                @Override
                public void onRequestFailed() {
                    ToastUtil.makeText(PersonalMainPageActivity.this, "请求失败！");
                }

                @Override
                public void onRequestEnd(String buf) {
                    if (buf != null) {
                        if (ParseJson.parseReqSuccess(buf)) {
                            if (buf != null) {
                                // A successful reply tells how many flowers the voter got for the
                                // vote; the vote count is refreshed only when that reply parses.
                                GetNumberNode mnode = ParseJson.parseGetNumberNode(buf);
                                if (mnode != null) {
                                    ToastUtil.makeText(PersonalMainPageActivity.this, "获得" + mnode.getFlowers() + "朵鲜花");
                                    GetOtherVotes(personid);
                                }
                            }
                        } else {
                            ToastUtil.makeText(PersonalMainPageActivity.this, ParseJson.description);
                        }
                    }
                }
            }, this);
        }
    }


    /**
     * Back closes an open flower popup and restores the window dimming instead of leaving; with no
     * popup open it finishes the activity.
     */
    void goback() {
        if ((popupWindow2 != null) && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            popupWindow2 = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled and consumed here; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
