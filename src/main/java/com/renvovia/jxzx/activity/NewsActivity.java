/*
 * Shows a paged news list inside a pull-to-refresh view, fetching one page of 15 items per HTTP
 * GET. A header pull or the first load resets `miPagenum` to 1 and replaces the adapter contents.
 * A footer pull increments `miPagenum` and appends the new page. Both paths go through
 * `httpRequet`, whose callback completes the refresh animation and turns off load-more once the
 * parsed `NewsNode` reports the end. Back pressed twice within two seconds closes every activity
 * through the application object.
 */
package com.renvovia.jxzx.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.NewsAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.NewsNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class NewsActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	NewsAdapter mAdapter;// 定义适配器
	ListView mListView;// ListView控件
	PullToRefreshView mRefreshView;// 自定义刷新View....
	/**
	 * Filled in `onCreate` from the display metrics; being public static, they hold the screen
	 * size seen by the most recently created instance.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	final int HEADREFRESH = 0x0;
	final int FOOTREFRESH = 0x1;
	/**
	 * One-based page number sent in the next request; header paths set it to 1, and
	 * `onFooterRefresh` advances it before the request is made.
	 */
	int miPagenum = 1;
	int miPagesize = 15;// 一页的个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_news, "新闻", false, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		initView();
	}

	private void initView() {
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new NewsAdapter(this, 1);

		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		HttpHeadRequest();
	}

	/**
	 * Initial load called from `initView`; it re-enables pull-up first because an earlier
	 * end-of-list response may have turned it off.
	 */
	void HttpHeadRequest() {
		if (mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);// 设置可以上拉
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	private int httpType = HEADREFRESH;

	/**
	 * The request type is captured as a final parameter, so each callback uses the type of its own
	 * request when deciding whether to replace or append.
	 */
	private void httpRequet(final int requetType) {
		httpType = requetType;
		String strUrl = Constants.getGetNewsURL(miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(strUrl, "加载中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						// 请求出错
						if (mRefreshView != null) {
							mRefreshView.onHeaderRefreshComplete();
							mRefreshView.onFooterRefreshComplete();
						}
						// A failed footer load undoes the increment; for example, if page 3 fails,
						// `miPagenum` goes back to 2 and the next pull asks for page 3 again.
						if (requetType == FOOTREFRESH) {
							miPagenum--;
						}
					}

					@Override
					public void onRequestEnd(String buf) {
						// 请求结束
						mRefreshView.setVisibility(View.VISIBLE);
						switch (requetType) {
						case HEADREFRESH:// 直接更新界面
							mRefreshView.onHeaderRefreshComplete();
							NewsNode node = new NewsNode();
							// A null body or a failed parse leaves the current list and page
							// number unchanged.
							if (buf != null && node.NewsJson(buf)) {
								miPagenum = 1;
								mAdapter.RemoveAll();
								mAdapter.AddListInfos(node.lists);
								mAdapter.notifyDataSetChanged();
								if (node.IsEnd())// 说明是末尾
									mRefreshView.setEnablePullLoadMoreDataStatus(false);// 设置不允许加载操作
							}
							break;
						// Appends without clearing, so rows from earlier pages stay above the new
						// page.
						case FOOTREFRESH:
							mRefreshView.onFooterRefreshComplete();
							NewsNode nodeF = new NewsNode();
							if (buf != null && nodeF.NewsJson(buf)) {
								mAdapter.AddListInfos(nodeF.lists);
								mAdapter.notifyDataSetChanged();
								if (nodeF.IsEnd())// 说明是末尾
									mRefreshView.setEnablePullLoadMoreDataStatus(false);// 设置不允许加载操作
							}
							break;
						}
					}
				}, this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		miPagenum++;
		httpRequet(FOOTREFRESH);// 交给HttpRequet的回调处理
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);// 设置可以上拉
		miPagenum = 1;
		httpRequet(HEADREFRESH);// 交给HttpRequet的回调处理
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press only shows a toast and records the time; a second press within 2000
			// ms of it closes all activities.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(this, "再按一次退出程序");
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
