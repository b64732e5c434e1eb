/*
 * Searches ambassadors in two panels: a start panel with this user's saved search history and a
 * hot list fetched from the server, and a result panel with a two-page ViewPager of
 * AmbassadorSearchResultFrament. A search begins from the keyboard's search action, a history tap
 * or a hot-list tap. Each path sets mstrKeyWorld, mstrKeyWorldId and searchType before calling
 * ShowResult, because the pages read those fields when they are built or told to search. Emptying
 * the text box returns to the start panel and reloads the history from ClassHisAction. The back
 * key first closes the result fragment's static popup, if one is showing.
 */
package com.renvovia.jxzx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.ClassHisAction;
import com.renvovia.jxzx.adapter.SearchAdapter;
import com.renvovia.jxzx.adapter.SearchBDAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.frament.AmbassadorSearchResultFrament;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.SearchBenDiNode;
import com.renvovia.jxzx.node.SearchNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

public class SearchAmbassadorActivity extends BaseActivity {

    /**
     * pager title
     */

    private ViewPager tab_pager;
    private MyPagerAdapter mAdapter;
    private TextView tv_stagenamebtn, tv_idbtn;
    /**
     * The two result pages, indexed like the pager. getItem and instantiateItem fill them, and
     * they stay null until the pager builds them, so ShowResult skips the null entries.
     */
    private AmbassadorSearchResultFrament[] mPages = new AmbassadorSearchResultFrament[2];

    EditText editSearch;
    LinearLayout ll_searchstart, ll_searchresult;
    ScrollView sll_buju;


    /**
     * The keyword that is shown and stored in history. Pages get it when searchType is 1.
     */
    String mstrKeyWorld = "";
    /**
     * The uid of the tapped hot-list item. Pages get it instead of the keyword only when
     * searchType is 2.
     */
    String mstrKeyWorldId = "";
    List<SearchBenDiNode> benDiList = new ArrayList<SearchBenDiNode>();

    /**
     * The history category. It is passed as the string "1" to every ClassHisAction call, so this
     * screen reads and clears only its own history.
     */
    int miType = 1;
    /**
     * 1 means the pages search by mstrKeyWorld, and 2 means they search by mstrKeyWorldId. Only a
     * hot-list tap sets 2.
     */
    int searchType = 1;

    SearchBDAdapter adapter;

    GridView middleList;
    SearchAdapter adapterHot;
    GridView middlehotList;

    /**
     * Screen width in pixels, written in onCreate. Because the field is static, it holds the value
     * from whichever instance ran onCreate last.
     */
    public static int widthReal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_searchambass, "", true, true);
        SetHeadLeft(R.drawable.jiantou_left0);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is read after getMetrics fills dm from the default display.
        widthReal = dm.widthPixels;
        initView();
    }

    private void initView() {
        findViewById(R.id.search_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_qingkong).setOnClickListener(clickListener);

        ll_searchstart = (LinearLayout) findViewById(R.id.ll_searchstart);
        // The activity opens on the start panel with the results hidden; ShowResult and
        // afterTextChanged swap the two.
        ll_searchstart.setVisibility(View.VISIBLE);

        ll_searchresult = (LinearLayout) findViewById(R.id.ll_searchresult);
        ll_searchresult.setVisibility(View.GONE);
        sll_buju = (ScrollView) findViewById(R.id.sll_buju);
        editSearch = (EditText) findViewById(R.id.editSearch);

        // pager title
        tv_stagenamebtn = (TextView) findViewById(R.id.tv_stagenamebtn);
        tv_stagenamebtn.setOnClickListener(clickListener);
        tv_idbtn = (TextView) findViewById(R.id.tv_idbtn);
        tv_idbtn.setOnClickListener(clickListener);

        tab_pager = (ViewPager) findViewById(R.id.mviewpager);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        tab_pager.setAdapter(mAdapter);

        // The initial label state must match case 0 of onPageSelected below. The current tab's
        // label is disabled and white, and the other is enabled and light blue.
        tv_stagenamebtn.setEnabled(false);
        tv_idbtn.setEnabled(true);
        tv_stagenamebtn.setTextColor(Color.parseColor("#ffffff"));
        tv_idbtn.setTextColor(Color.parseColor("#66c6fe"));

        tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping between pages and tapping a label both end here, so the two labels
                // always reflect the page actually shown.
                switch (position) {
                    case 0:
                        tv_stagenamebtn.setEnabled(false);
                        tv_idbtn.setEnabled(true);
                        tv_stagenamebtn.setTextColor(Color.parseColor("#ffffff"));
                        tv_idbtn.setTextColor(Color.parseColor("#66c6fe"));
                        break;
                    case 1:
                        tv_idbtn.setEnabled(false);
                        tv_stagenamebtn.setEnabled(true);
                        tv_stagenamebtn.setTextColor(Color.parseColor("#66c6fe"));
                        tv_idbtn.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is handled. Returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strTxt = editSearch.getText().toString().trim();
                    // A blank or whitespace-only entry shows a toast and stops, so nothing is
                    // stored and no search runs.
                    if ("".equals(strTxt)) {
                        ToastUtil.makeText(SearchAmbassadorActivity.this,
                                "请输入搜索内容");
                        return false;
                    } else {
                        Utility.hideSoftInput(editSearch.getContext(),
                                editSearch);
                    }
                    mstrKeyWorld = strTxt;
                    // Writing the trimmed text back fires afterTextChanged. The text is non-empty
                    // there, so the start panel is not brought back. For example, "  abc " becomes
                    // "abc".
                    editSearch.setText(mstrKeyWorld);
                    LogionUserNode userInfo = JXZXApplication.getInstance()
                            .getUserNode();
                    // History is recorded only for a logged-in user, but the search itself runs
                    // either way.
                    if (userInfo != null) {
                        initHistory(mstrKeyWorld, userInfo.userId,
                                miType);
                    }
                    // Makes ShowResult and getItem pass the keyword rather than an id.
                    searchType = 1;
                    ShowResult();
                    return true;
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(mEditText);

        LogionUserNode userInfo = JXZXApplication.getInstance().getUserNode();
        if (userInfo != null) {
            // If there is no user, or getSearchLists returns null or an empty list, benDiList
            // keeps its initial empty ArrayList.
            if (ClassHisAction.getInstance().getSearchLists(
                    userInfo.userId, miType + "") == null
                    || ClassHisAction.getInstance().getSearchLists(
                    userInfo.userId, miType + "").size() == 0) {
            } else {
                benDiList = ClassHisAction.getInstance().getSearchLists(
                        userInfo.userId, miType + "");
            }
        }

        middleList = (GridView) findViewById(R.id.searchhistorygrid);
        // Set even while the history is empty, since a later search can fill it.
        middleList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The grid has items only after adapter was set on it, so any click here
                        // finds adapter non-null. A history tap is not inserted into history
                        // again.
                        mstrKeyWorld = adapter.getItem(position)
                                .getKeyworld();
                        editSearch.setText(mstrKeyWorld);
                        searchType = 1;
                        ShowResult();

                    }
                });

        // The history section appears only when there is at least one saved entry.
        if (benDiList != null) {
            if (benDiList.size() > 0) {
                findViewById(R.id.ll_historybuju).setVisibility(View.VISIBLE);
                adapter = new SearchBDAdapter(
                        SearchAmbassadorActivity.this, benDiList);
                middleList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                findViewById(R.id.ll_historybuju).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_historybuju).setVisibility(View.GONE);
        }

        middlehotList = (GridView) findViewById(R.id.searchhotgrid);

        // The hot list starts empty and is filled by the callback of httpRequetHotKey.
        adapterHot = new SearchAdapter(SearchAmbassadorActivity.this);
        middlehotList.setAdapter(adapterHot);
        adapterHot.notifyDataSetChanged();
        middlehotList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The hot item gives both the text to show and the uid that the result
                        // pages search by.
                        SearchNode.SearchInfo item = adapterHot.getItem(position);
                        mstrKeyWorld = item.keyword;
                        mstrKeyWorldId = item.uid;
                        editSearch.setText(mstrKeyWorld);

                        LogionUserNode userInfo = JXZXApplication.getInstance()
                                .getUserNode();
                        if (userInfo != null) {
                            initHistory(mstrKeyWorld, userInfo.userId,
                                    miType);
                        }
                        searchType = 2;
                        ShowResult();
                    }
                });
        // This request is made last, after adapterHot exists, because its callback writes into
        // that adapter.
        httpRequetHotKey();

    }

    /**
     * Only afterTextChanged does any work. It brings back the start panel whenever the box becomes
     * empty.
     */
    TextWatcher mEditText = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
// 监听esitext里发生变化的处理代码
            if (editSearch.getText().length() == 0) {

                ll_searchstart.setVisibility(View.VISIBLE);
                ll_searchresult.setVisibility(View.GONE);
                LogionUserNode userInfo = JXZXApplication.getInstance()
                        .getUserNode();
                if (userInfo != null) {
                    if (ClassHisAction.getInstance().getSearchLists(
                            userInfo.userId, miType + "") == null
                            || ClassHisAction.getInstance().getSearchLists(
                            userInfo.userId, miType + "").size() == 0) {
                    } else {
                        benDiList = ClassHisAction.getInstance()
                                .getSearchLists(userInfo.userId,
                                        miType + "");

                        if (benDiList != null) {
                            if (benDiList.size() > 0) {
                                // The history adapter is created on first use if the screen opened
                                // with no history. Otherwise its contents are replaced through
                                // RemoveAll and then AddListInfos.
                                if (adapter == null) {
                                    adapter = new SearchBDAdapter(
                                            SearchAmbassadorActivity.this, benDiList);
                                    middleList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.RemoveAll();
                                    adapter.AddListInfos(benDiList);
                                    adapter.notifyDataSetChanged();
                                }
                                findViewById(R.id.ll_historybuju).setVisibility(
                                        View.VISIBLE);
                            } else {
                                findViewById(R.id.ll_historybuju).setVisibility(
                                        View.GONE);
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * One listener serves the cancel button, the clear-history link and both tab labels.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_cancel:
                    finish();
                    break;
                case R.id.tv_qingkong:
                    dialog();
                    break;
                case R.id.tv_stagenamebtn:
                    // Setting the current item fires onPageSelected, which updates the labels.
                    tab_pager.setCurrentItem(0);
                    break;
                case R.id.tv_idbtn:
                    tab_pager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * pager adapter
     */

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There are always two pages: page 0 for tv_stagenamebtn and page 1 for tv_idbtn.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position, so the keyword or id is read when a page is first built; ShowResult hands later
         * ones to the pages kept in mPages. The first constructor
         * argument is 1 for page 0 and 2 for page 1, matching tv_stagenamebtn and tv_idbtn.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    switch (searchType) {
                        case 2:
                            fragment = new AmbassadorSearchResultFrament(
                                    1, mstrKeyWorldId);
                            break;
                        default:
                            fragment = new AmbassadorSearchResultFrament(
                                    1, mstrKeyWorld);
                            break;
                    }
                    break;
                case 1:
                    switch (searchType) {
                        case 2:
                            fragment = new AmbassadorSearchResultFrament(
                                    2, mstrKeyWorldId);
                            break;
                        default:
                            fragment = new AmbassadorSearchResultFrament(
                                    2, mstrKeyWorld);
                            break;
                    }
                    break;
            }


            // The page is recorded here so that ShowResult can send it later searches.
            mPages[position] = (AmbassadorSearchResultFrament) fragment;
            return fragment;
        }

        /**
         * A page the system re-created (getItem did not run for it) is kept too and takes the
         * current search.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            // When getItem has just run inside super.instantiateItem, mPages already holds this
            // page. The test then fails, so Search is not called a second time.
            if (mPages[position] != page) {
                mPages[position] = (AmbassadorSearchResultFrament) page;
                mPages[position].Search(searchType == 2 ? mstrKeyWorldId : mstrKeyWorld);
            }
            return page;
        }
    }

    /**
     * Shows the result panel and returns to the first tab, then forwards the current search to
     * every page that already exists.
     */
    protected void ShowResult() {
        ll_searchstart.setVisibility(View.GONE);
        ll_searchresult.setVisibility(View.VISIBLE);
        if (tab_pager != null) {
            tab_pager.setCurrentItem(0);
        }
        // Pages made by an earlier search take this search's keyword (or id) and load again.
        for (AmbassadorSearchResultFrament page : mPages) {
            if (page != null) {
                page.Search(searchType == 2 ? mstrKeyWorldId : mstrKeyWorld);
            }
        }
    }

    /**
     * type is the history type. Every caller passes miType.
     */
    protected void initHistory(String key, String userId, int type) {
        // Stores the keyword for this user and type. Later reloads in afterTextChanged read it
        // back through getSearchLists.
        ClassHisAction.getInstance().insertSearchList(
                new SearchBenDiNode(key, userId, type));
    }

    private void httpRequetHotKey() {
        String strUrl = Constants.getGetHotAssURL();
        // The second argument is the loading text passed to HttpManager.
        HttpManager.getInstance().requestGet(strUrl, "正在加载...",
                new HttpCallBack() {

                    @Override
                    public void onRequestFailed() {
                        ToastUtil.makeText(SearchAmbassadorActivity.this,
                                "加载热门选手失败!");
                    }

                    @Override
                    public void onRequestEnd(String buf) {
                        SearchNode node = new SearchNode();
                        // A null body is ignored. A decode failure shows node.description. A
                        // success appends node.mLists to adapterHot, and since the request runs
                        // once per onCreate, the list is filled once.
                        if (buf != null) {
                            if (node.DecodeJson(buf)) {
                                adapterHot.AddListInfos(node.mLists);
                                adapterHot.notifyDataSetChanged();
                            } else {
                                ToastUtil.makeText(SearchAmbassadorActivity.this,
                                        node.description);
                            }
                        }
                    }
                }

                , SearchAmbassadorActivity.this);
    }

    /**
     * Asks for confirmation, using the dialog_exit layout with its texts replaced, before clearing
     * this screen's history.
     */
    public void dialog() {
        final CustomDialog dialog = new CustomDialog(SearchAmbassadorActivity.this,
                R.style.cDialog);

        // 设定dialog的layout资源
        dialog.setContentView(R.layout.dialog_exit);

        // dialog上的控件
        Button bt_exit_determine = (Button) dialog
                .findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) dialog
                .findViewById(R.id.bt_exit_cancel);
        TextView tv_exit_dialogcontent = (TextView) dialog
                .findViewById(R.id.tv_exit_dialogcontent);

        tv_exit_dialogcontent.setText("是否清除搜索记录？");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");

        bt_exit_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogionUserNode userInfo = JXZXApplication.getInstance()
                        .getUserNode();
                // Without a logged-in user, confirming only closes the dialog. Otherwise the
                // section is hidden and the stored entries for this user and miType are cleared.
                if (userInfo != null) {
                    findViewById(R.id.ll_historybuju).setVisibility(
                            View.GONE);

                    ClassHisAction.getInstance().clearSearchList(
                            userInfo.userId, miType + "");
                }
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-key press is consumed and routed to goback, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void goback() {
        // If the fragment's static popup is showing, it is dismissed and set to null, and the
        // window alpha is reset to 1, which leaves the screen open. Otherwise the activity
        // finishes.
        if (AmbassadorSearchResultFrament.popupWindow2 != null && AmbassadorSearchResultFrament.popupWindow2.isShowing()) {
            AmbassadorSearchResultFrament.popupWindow2.dismiss();
            AmbassadorSearchResultFrament.popupWindow2 = null;
            WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        } else {
            finish();
        }
    }

}
