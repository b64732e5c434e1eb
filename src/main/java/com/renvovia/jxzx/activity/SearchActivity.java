/*
 * Runs the search screen, which has two panels: a start panel and a result panel. The start panel
 * shows the user's saved search history and hot keywords fetched from the server. The result panel
 * holds a two-page ViewPager of ContestantFrament pages. A search starts from the keyboard's
 * search action, a history tap or a hot-keyword tap; each one sets mstrKeyWorld and searchType and
 * then calls ShowResult, which switches panels and passes the term to every page kept in mPages.
 * Pages not yet built read searchType and the keyword when MyPagerAdapter creates them. Emptying
 * the text field brings back the start panel and reloads history from ClassHisAction.
 */
package com.renvovia.jxzx.activity;

import android.content.Context;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.renvovia.jxzx.frament.ContestantFrament;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.SearchBenDiNode;
import com.renvovia.jxzx.node.SearchNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

// 搜索页
public class SearchActivity extends BaseActivity {
	/**
	 * Static, so it holds the screen width in pixels measured by the most recently created
	 * instance in onCreate.
	 */
	public static int widthReal = 0;
	SearchBDAdapter adapter;
	SearchAdapter adapterHot;
	// 搜索内容
	String mstrKeyWorld = "";
	// 如果搜索类型为热门选手，需要将对应的UID传到ContestantFrament中
	String mstrKeyWorldId = "";
	EditText editSearch;
	GridView middleList;
	GridView middlehotList;
	LinearLayout ll_searchstart;// 搜索开始
	LinearLayout ll_searchresult;// 搜索结果
	ScrollView sll_buju;
	List<SearchBenDiNode> benDiList = new ArrayList<SearchBenDiNode>();
	/**
	 * History type key, passed to ClassHisAction as a string; it is never reassigned here, so
	 * history is read, saved and cleared under type "0".
	 */
	int miType = 0;
	/**
	 * Pages receive mstrKeyWorldId when this is 2 and mstrKeyWorld for any other value.
	 */
	int searchType = 1; // 搜索类型：1-正常搜索，2-热门选手搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_search, "", true, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels; // real

		initView();
	}

	private void initView() {
		findViewById(R.id.search_cancel).setOnClickListener(clickListener);
		findViewById(R.id.tv_qingkong).setOnClickListener(clickListener);
		ll_searchstart = (LinearLayout) findViewById(R.id.ll_searchstart);
		ll_searchstart.setVisibility(View.VISIBLE);
		ll_searchresult = (LinearLayout) findViewById(R.id.ll_searchresult);
		ll_searchresult.setVisibility(View.GONE);
		sll_buju = (ScrollView) findViewById(R.id.sll_buju);
		editSearch = (EditText) findViewById(R.id.editSearch);
		tv_stagenamebtn = (TextView) findViewById(R.id.tv_stagenamebtn);
		tv_stagenamebtn.setOnClickListener(clickListener);
		tv_idbtn = (TextView) findViewById(R.id.tv_idbtn);
		tv_idbtn.setOnClickListener(clickListener);

		// 滑动显示
		tab_pager = (ViewPager) findViewById(R.id.mviewpager);
		// The starting tab state below matches case 0 of onPageSelected, because the pager opens
		// on page 0.
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		tab_pager.setAdapter(mAdapter);
		tv_stagenamebtn.setEnabled(false);
		tv_idbtn.setEnabled(true);
		tv_stagenamebtn.setTextColor(Color.parseColor("#ffffff"));
		tv_idbtn.setTextColor(Color.parseColor("#66c6fe"));

		tab_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// The tab for the current page is disabled and white, so tapping it again does
			// nothing, while the other tab stays enabled and blue; page changes from swiping and
			// from tab taps both pass through here.
			public void onPageSelected(int position) {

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

		// 搜索点击
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Other editor actions return false, so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) editSearch
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(SearchActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String strTxt = editSearch.getText().toString().trim();
					// A blank or whitespace-only entry only shows a toast; the panels and pages
					// are left unchanged.
					if ("".equals(strTxt)) {
						ToastUtil.makeText(SearchActivity.this, "请输入搜索内容");
						handled = false;
					} else {
						mstrKeyWorld = strTxt;
						// Writes the trimmed term back, e.g. "  abc " becomes "abc"; the
						// TextWatcher fires, but the text is not empty, so it does nothing.
						editSearch.setText(mstrKeyWorld);
						LogionUserNode node = JXZXApplication.getInstance()
								.getUserNode();
						// History is saved only when a user is logged in; the search runs either
						// way.
						if (node != null) {
							initHistory(mstrKeyWorld, node.userId, miType);

						}
						// Reset to 1 so that the pages search by the typed keyword and not a uid
						// left over from an earlier hot-keyword tap.
						searchType = 1;
						ShowResult();

						handled = true;
					}

				}
				return handled;
			}
		});

		// 点击全删除为空
		editSearch.addTextChangedListener(mEditText);

		// 初始化本地历史
		LogionUserNode node = JXZXApplication.getInstance().getUserNode();
		if (node != null) {
			// History is taken only when the stored list is non-null and non-empty; otherwise
			// benDiList stays the empty list, and the history block is hidden below.
			if (ClassHisAction.getInstance().getSearchLists(node.userId,
					miType + "") != null) {
				if (ClassHisAction.getInstance().getSearchLists(node.userId,
						miType + "").size() != 0) {
					benDiList = ClassHisAction.getInstance().getSearchLists(
							node.userId, miType + "");
				}

			}

		}

		middleList = (GridView) findViewById(R.id.searchhistorygrid);
		// Set even while the history is empty, since a later search can fill it.
		middleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history tap searches by keyword without saving it again; mstrKeyWorldId keeps
				// its earlier value, but searchType 1 means it is not used.
				mstrKeyWorld = adapter.getItem(position).getKeyworld();
				editSearch.setText(mstrKeyWorld);
				searchType = 1;
				ShowResult();
			}
		});
		if (benDiList != null) {
			if (benDiList.size() > 0) {
				findViewById(R.id.ll_historybuju).setVisibility(View.VISIBLE);
				adapter = new SearchBDAdapter(this, benDiList);
				middleList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				findViewById(R.id.ll_historybuju).setVisibility(View.GONE);

			}
		} else {
			findViewById(R.id.ll_historybuju).setVisibility(View.GONE);

		}

		// 热门搜索
		middlehotList = (GridView) findViewById(R.id.searchhotgrid);
		// Starts empty; httpRequetHotKey fills it when the request returns.
		adapterHot = new SearchAdapter(SearchActivity.this);
		middlehotList.setAdapter(adapterHot);
		adapterHot.notifyDataSetChanged();
		middlehotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A hot item carries both a keyword and a uid: the keyword is shown and saved to
				// history, while the pages search by the uid because searchType is 2.
				SearchNode.SearchInfo tmpKey = adapterHot.getItem(position);
				mstrKeyWorld = tmpKey.keyword;
				mstrKeyWorldId = tmpKey.uid;
				editSearch.setText(mstrKeyWorld);
				LogionUserNode node = JXZXApplication.getInstance()
						.getUserNode();
				if (node != null) {
					initHistory(mstrKeyWorld, node.userId, miType);
				}
				searchType = 2;
				ShowResult();
			}
		});

		httpRequetHotKey();
	}

	/**
	 * Only afterTextChanged acts; onTextChanged just stores the text.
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
			// Runs only when the field becomes empty. It then shows the start panel and refreshes
			// the history grid; typing non-empty text leaves the panels alone.
			if (editSearch.getText().length() == 0) {
				ll_searchstart.setVisibility(View.VISIBLE);
				ll_searchresult.setVisibility(View.GONE);
				// 初始化本地历史

				LogionUserNode node = JXZXApplication.getInstance()
						.getUserNode();
				if (node != null) {
					if (ClassHisAction.getInstance().getSearchLists(
							node.userId, miType + "") != null) {
						if (ClassHisAction.getInstance().getSearchLists(
								node.userId, miType + "").size() != 0) {
							benDiList = ClassHisAction.getInstance()
									.getSearchLists(node.userId, miType + "");
							if (benDiList != null) {
								if (benDiList.size() > 0) {
									// The adapter is null when history was empty during initView,
									// so it is created here the first time; otherwise its entries
									// are replaced with the stored list.
									if (adapter == null) {
										adapter = new SearchBDAdapter(
												SearchActivity.this, benDiList);
										middleList.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									} else {
										adapter.RemoveAll();
										adapter.AddListInfos(benDiList);
										adapter.notifyDataSetChanged();

									}
									findViewById(R.id.ll_historybuju)
											.setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.ll_historybuju)
											.setVisibility(View.GONE);

								}
							}
						}
					}

				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel closes the activity.
			case R.id.search_cancel:
				finish();
				break;
			case R.id.tv_qingkong:
				dialog();
				break;
			// Tab taps only move the pager; onPageSelected then updates the tab look.
			case R.id.tv_stagenamebtn:
				tab_pager.setCurrentItem(0);
				break;
			case R.id.tv_idbtn:
				tab_pager.setCurrentItem(1);
				break;
			}
		}
	};

	/**
	 * Shows the result panel, returns the pager to page 0 and runs the new search on every page
	 * that already exists. Example: a hot item with keyword "A" and uid "7" leaves "A" in the
	 * field, and both pages receive "7".
	 */
	protected void ShowResult() {
		ll_searchstart.setVisibility(View.GONE);
		ll_searchresult.setVisibility(View.VISIBLE);
		if (tab_pager != null) {
			tab_pager.setCurrentItem(0);
		}
		// Pages made by an earlier search take this search's keyword (or uid) and load again.
		for (ContestantFrament page : mPages) {
			if (page != null) {
				page.Search(searchType == 2 ? mstrKeyWorldId : mstrKeyWorld);
			}
		}
	}

	/**
	 * Saves a SearchBenDiNode for the term through ClassHisAction; the history grid is not
	 * refreshed here, only when the field is later emptied.
	 */
	protected void initHistory(String key, String userId, int type) {
		ClassHisAction.getInstance().insertSearchList(
				new SearchBenDiNode(key, userId, type));
	}

	/**
	 * GET request for the hot keywords, shown with a loading message; a failure shows a toast.
	 */
	private void httpRequetHotKey() {
		HttpManager.getInstance().requestGet(Constants.getGetHotKeyURLApi(),
				"正在加载...", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(SearchActivity.this, "加载热门选手失败!");
					}

					@Override
					public void onRequestEnd(String buf) {
						SearchNode searchNode = new SearchNode();
						// A null body is ignored; when decoding fails, the server's description is
						// shown as a toast.
						if (buf != null) {
							if (searchNode.DecodeJson(buf)) {
								// New items are appended to the hot adapter.
								adapterHot.AddListInfos(searchNode.mLists);
								adapterHot.notifyDataSetChanged();
							} else {
								ToastUtil.makeText(SearchActivity.this,
										searchNode.description);
							}
						}
					}
				}, SearchActivity.this);
	}

	// 清空按钮
	public void dialog() {
		// Confirmation dialog for clearing the history.
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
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
			public void onClick(View v) {
				// 清除本地历史
				LogionUserNode node = JXZXApplication.getInstance()
						.getUserNode();
				// Without a logged-in user, confirming only closes the dialog. With one, the
				// history block is hidden and the stored list for that user and type is cleared.
				if (node != null) {
					findViewById(R.id.ll_historybuju).setVisibility(View.GONE);
					ClassHisAction.getInstance().clearSearchList(node.userId,
							miType + "");
				}

				dialog.dismiss();
			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private ViewPager tab_pager;
	private MyPagerAdapter mAdapter;
	private TextView tv_stagenamebtn;// 舞台名
	private TextView tv_idbtn;// 选手个人
	/**
	 * One slot per pager position, filled by getItem and instantiateItem so that ShowResult can
	 * reach live pages.
	 */
	private ContestantFrament[] mPages = new ContestantFrament[2];// 已创建的结果页

	/**
	 * Two fixed result pages; the tabs are separate TextViews, so no page titles are given.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Must match the length of mPages, which is indexed by position.
			return 2;
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
		 * searchType and the keyword are read at that moment; later searches reach the fragments
		 * kept in mPages through ShowResult.
		 */
		@Override
		public Fragment getItem(int position) {
			// Position 0 builds a page with first argument 1 and position 1 with 2; both pass 2 as
			// the third argument. searchType decides only whether the uid or the keyword is
			// passed.
			Fragment fragment = null;
			switch (position) {
			case 0:
				switch (searchType) {
				case 2:
					fragment = new ContestantFrament(1, mstrKeyWorldId, 2, null);
					break;
				default:
					fragment = new ContestantFrament(1, mstrKeyWorld, 2, null);
					break;
				}

				break;
			case 1:
				switch (searchType) {
				case 2:
					fragment = new ContestantFrament(2, mstrKeyWorldId, 2, null);
					break;
				default:
					fragment = new ContestantFrament(2, mstrKeyWorld, 2, null);
					break;
				}

				break;
			}
			// Stored so that later searches from ShowResult reach this page.
			mPages[position] = (ContestantFrament) fragment;
			return fragment;
		}

		/**
		 * A page the system re-created (getItem did not run for it) is kept too and takes the
		 * current search.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object page = super.instantiateItem(container, position);
			// When super returns the instance getItem just stored, nothing more happens, so a new
			// page is not searched twice.
			if (mPages[position] != page) {
				mPages[position] = (ContestantFrament) page;
				mPages[position].Search(searchType == 2 ? mstrKeyWorldId : mstrKeyWorld);
			}
			return page;
		}
	}
}
