/*
 * Lists the signed-in user's comments in pages of 15 inside a pull-to-refresh list. The first load
 * from initView and each header pull reset miPagenum to 1 and replace the adapter's contents,
 * while a footer pull advances miPagenum and appends. Both paths go through httpRequet, whose
 * callback parses the reply into a ComNode and turns off load-more once the node reports the end.
 * miPagenum, httpType and the load-more switch are shared between the pull handlers and the
 * callback.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.MineComListAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.ComNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

/**
 * 我的评论
 */
public class MineComListActivity extends BaseActivity  implements com.renvovia.jxzx.view.PullToRefreshView.OnHeaderRefreshListener, com.renvovia.jxzx.view.PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mRefreshView;
	MineComListAdapter mAdapter;
	ListView mListView;
	/**
	 * Request kinds stored in httpType, so the reply callback knows whether to replace the list or
	 * append to it.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	int miPagenum=1;
	int miPagesize=15;
	private int httpType = HEADREFRESH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.mineconmist,"我的评论",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new MineComListAdapter(MineComListActivity.this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		HttpHeadRequest();

	}
	/**
	 * 下拉刷新
	 */
	void HttpHeadRequest() {
		if (mRefreshView != null) {
			// Re-enables load-more, which an earlier end-of-list reply may have turned off.
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	
	private void httpRequet(int requetType) {
		// Kept in a field rather than passed to the callback, so the callback branches on
		// whichever request type was set last.
		httpType = requetType;
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		// With no signed-in user, no request is sent and the refresh views are not told to finish.
		if (userNode == null) {
			return;
		}
		String strUrl = Constants.getGetGetCommentURL(userNode.userId, miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete();
					mRefreshView.onFooterRefreshComplete();
				}
				if (httpType == FOOTREFRESH) {
					// Only a footer request moved the page forward, so only it is rolled back; a
					// failed header request keeps page 1 and the current list.
					miPagenum--;
				}
			}
			
			@Override
			public void onRequestEnd(String buf) {
				mRefreshView.setVisibility(View.VISIBLE);
				switch (httpType) {
				case HEADREFRESH:
					mRefreshView.onHeaderRefreshComplete();
					ComNode node = new ComNode();
					// A reply that is null or that ComJson rejects leaves the list as it was.
					if (buf != null && node.ComJson(buf)) {
						miPagenum=1;
						mAdapter.RemoveAll();
						mAdapter.AddListInfos(node.lists);
						mAdapter.notifyDataSetChanged();
						if (node.IsEnd()) {
							mRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
					}

					break;
				case FOOTREFRESH:
					mRefreshView.onFooterRefreshComplete();
					ComNode node2 = new ComNode();
					if (buf != null && node2.ComJson(buf)) {
						mAdapter.AddListInfos(node2.lists);
						mAdapter.notifyDataSetChanged();
						if (node2.IsEnd()) {
							mRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
					} else {
						// Example: after pages 1 and 2 load, the next footer pull asks for 3; if
						// that reply can't be parsed, miPagenum drops back to 2, so the following
						// pull asks for 3 again.
						miPagenum--;
					}
					break;
				}
			}
		}, MineComListActivity.this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the request, so the footer request fetches the next page. A
		// failed or unreadable reply gives it back, so the next pull asks for the same page.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}
	
	View view=null;
	LayoutInflater inflater = null;

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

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
