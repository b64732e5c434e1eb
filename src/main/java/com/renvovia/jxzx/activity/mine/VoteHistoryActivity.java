/*
 * Shows the signed-in user's vote history as a paged list, 15 items per page. Pulling down, and
 * the first load, request page 1 and replace the list. Pulling up requests the next page and
 * appends it. httpType records which kind of request is in flight so the shared callback knows
 * whether to replace or append. When a reply reports the end, loading more is disabled until the
 * next page-1 request re-enables it.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.VoteHistoryAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.VoteNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class VoteHistoryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	ListView mListView;
	PullToRefreshView mRefreshView;
	VoteHistoryAdapter mAdapter;
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Page numbers start at 1.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	/**
	 * The callback reads this field when a reply arrives, so it reflects the most recently started
	 * request.
	 */
	private int httpType = HEADREFRESH;
	View view = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.mineconmist, "投票历史", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new VoteHistoryAdapter(VoteHistoryActivity.this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		HttpHeadRequest();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	/**
	 * Does the same as onHeaderRefresh and is used for the first load from initView.
	 */
	void HttpHeadRequest() {
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is advanced before the request is made; a failed request gives it back.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	private void httpRequet(int requetType) {
		httpType = requetType;
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		// Without a cached user node, no request is made and the spinners are not completed.
		if (userNode != null) {
			String strUrl = Constants.getGetMineVoteURL(userNode.userId, miPagenum, miPagesize);
			HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					if (mRefreshView != null) {
						mRefreshView.onHeaderRefreshComplete();
						mRefreshView.onFooterRefreshComplete();
					}
					// Both spinners are completed because this callback does not check which one
					// is showing. Only a failed footer request gives back the page number.
					if (httpType == FOOTREFRESH) {
						miPagenum--;
					}
				}
	
				@Override
				public void onRequestEnd(String buf) {
					// The list container is made visible on any reply, even a null one.
					mRefreshView.setVisibility(View.VISIBLE);
					switch (httpType) {
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						VoteNode node = new VoteNode();
						if (buf != null) {
							// On a successful parse, the page is reset to 1 and the old items are
							// cleared before the new ones are added. A null or unparsable reply
							// leaves the list as it was.
							if (node.VoteJson(buf)) {
								miPagenum = 1;
								mAdapter.RemoveAll();
								mAdapter.AddListInfos(node.lists);
								mAdapter.notifyDataSetChanged();
								if (node.IsEnd()) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						break;
					case FOOTREFRESH:
						mRefreshView.onFooterRefreshComplete();
						node = new VoteNode();
						if (buf != null) {
							// A null or unparsable reply here keeps the advanced page number,
							// because it is only given back in onRequestFailed.
							if (node.VoteJson(buf)) {
								mAdapter.AddListInfos(node.lists);
								mAdapter.notifyDataSetChanged();
								if (node.IsEnd()) {
									mRefreshView.setEnablePullLoadMoreDataStatus(false);
								}
							}
						}
						break;
					}
				}
			}, this);
		}
	}
	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater = null;
	/** 监听接口 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			}
		}
	};
}
