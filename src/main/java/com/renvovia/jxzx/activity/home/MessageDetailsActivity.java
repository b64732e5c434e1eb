/*
 * Shows a paged list of messages for one category, taken from the MessageNode passed under
 * "messageItemNode". Pull-down reloads page 1 and replaces the rows; pull-up advances miPagenum
 * and appends the next page. Each request writes its kind into httpType, and the shared callback
 * reads it to choose which refresh indicator to stop and whether to replace or append. When a
 * pull-up load fails, miPagenum is rolled back so the same page is asked for again. Load-more is
 * re-enabled on every head refresh and switched off once a response reports the end.
 */
package com.renvovia.jxzx.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.MessageDetailsAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.MessageDetailsNode;
import com.renvovia.jxzx.node.MessageNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

public class MessageDetailsActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	ListView mListView;
	PullToRefreshView mRefreshView;
	MessageDetailsAdapter mAdapter;
	private List<MessageDetailsNode> mList = new LinkedList<MessageDetailsNode>();
	private MessageNode mitemNode;
	/**
	 * Stays 0 when no MessageNode was passed; httpRequet uses it to pick the URL builder.
	 */
	int category = 0;
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;
	/**
	 * Pages are 1-based with miPagesize rows each, so after the first load and two successful
	 * pull-ups miPagenum is 3.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	private int httpType = HEADREFRESH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_messagedetails, "消息详细", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		mitemNode = (MessageNode) getIntent().getSerializableExtra("messageItemNode");
		if (mitemNode != null) {
			category = mitemNode.getCategory();
		}
		
		initView();
	}

	private void initView() {
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new MessageDetailsAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		// The first load is a head request, so the list always starts from page 1.
		HttpHeadRequest();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClick)
				return;
			// block repeated clicks for one second
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			
			default:
				break;
			}
		}
	};
	
	
	//下拉刷新
	void HttpHeadRequest() {
		if(mRefreshView != null){
			// Re-enabled here because an earlier response that reported the end switched pull-up
			// loading off.
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	
	// 从服务器加载最新的资讯资料
	private void httpRequet(int requetType) {
		// Stored before the request so that both callbacks can tell a head load from a foot load.
		httpType = requetType;
		LogionUserNode userNode =JXZXApplication.getInstance().getUserNode();
		// Without a logged-in user nothing is sent, so neither callback runs.
		if(userNode !=null){
			String strUrl = "";
			// Category 2 uses a different URL builder with an extra fixed argument of 4; every
			// other category uses getGetUsermessListURL2.
			switch (category) {
			case 2:
				strUrl = Constants.getGetUsermessListURL(userNode.userId,category,4,miPagenum, miPagesize);
				break;
			default:
				strUrl = Constants.getGetUsermessListURL2(userNode.userId,category,miPagenum, miPagesize);
				break;
			}
			HttpManager.getInstance().requestGet(strUrl,"加载中...", new HttpCallBack() {
				
				@Override
				public void onRequestFailed() {
					if(mRefreshView!=null ) {
						if (httpType == FOOTREFRESH)
							mRefreshView.onFooterRefreshComplete();
						else
							mRefreshView.onHeaderRefreshComplete();
					}
					// Undoes the increment made in onFooterRefresh, so the next pull-up requests
					// the same page; a failed head load leaves miPagenum at 1.
					if (httpType == FOOTREFRESH)
						miPagenum--;
				}
				@Override
				public void onRequestEnd(String buf) {
					mRefreshView.setVisibility(View.VISIBLE);
					switch (httpType) {
					case HEADREFRESH:				
						// 下拉刷新
						mRefreshView.onHeaderRefreshComplete();
						MessageDetailsNode node = new MessageDetailsNode();
						// MessageDetailJson fills node.lists and returns whether parsing
						// succeeded; on failure the rows already shown are kept.
						if (buf != null && node.MessageDetailJson(buf)) {
							
							miPagenum = 1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							
							// Once the server reports the last page, pull-up is disabled until the
							// next head refresh turns it back on.
							if(node.IsEnd()){
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
					
						break;
					case FOOTREFRESH:				
						// 上拉加载更多
						mRefreshView.onFooterRefreshComplete();
						MessageDetailsNode node2 = new MessageDetailsNode();
						if (buf != null && node2.MessageDetailJson(buf)) {
							
							// Appends to the rows already shown, so pages 1, 2 and 3 show up one
							// after another.
							mAdapter.AddListInfos(node2.lists);
							mAdapter.notifyDataSetChanged();
							
							if(node2.IsEnd()){
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						} else {
							// Nothing usable came back, so the next pull-up asks for this page again.
							miPagenum--;
						}
						break;
					default:
						break;
					}
				}
			}, this);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request, for example from 1 to 2; the failure paths step it back
		// down.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Follows the same steps as HttpHeadRequest, re-enabling load-more and restarting from
		// page 1.
		if(mRefreshView != null){
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
}
