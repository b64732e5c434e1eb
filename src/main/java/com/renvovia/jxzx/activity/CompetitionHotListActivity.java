/*
 * Shows the hot-list ranking as a paged list with pull-to-refresh. Pulling down, or opening the
 * screen, reloads page 1 and replaces the adapter's contents. Pulling up requests the next page
 * and appends it. Both kinds of request share one callback: httpType records which kind was sent
 * last, so the callback knows whether to replace or append. miPagenum is the shared page counter;
 * a pull-up raises it before the request and a failed pull-up lowers it again. Once a page reports
 * it is the last one, pull-up is switched off until the next pull-down.
 */
package com.renvovia.jxzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.CompetitionListHotAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class CompetitionHotListActivity extends BaseActivity implements 
PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView mRefreshView;
	ListView mListView;
	CompetitionListHotAdapter mAdapter;
	final int HEADREFRESH=0;//下拉刷新
	final int FOOTREFRESH=1;//上拉加载更多
	/**
	 * Page numbers start at 1. A pull-down resets this to 1, and a pull-up raises it before its
	 * request goes out.
	 */
	int miPagenum=1;//当前页数
	int miPagesize=15;//数量
	/**
	 * Holds HEADREFRESH or FOOTREFRESH for the request sent last. Because there is only one field,
	 * a response is handled according to whichever request was sent most recently.
	 */
	private int httpType = 0;
	
	TextView tv_rule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.competitionhotlist,"热门榜",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(clickListener);
        
        mRefreshView.setOnHeaderRefreshListener(this);//下拉刷新
        mRefreshView.setOnFooterRefreshListener(this);//上拉加载更多
        mListView = (ListView) findViewById(R.id.mListView);
       
        mAdapter = new CompetitionListHotAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        // The first load goes through the same path as a pull-down, so the list starts at page 1
        // with pull-up enabled.
        HttpHeadRequest();
	}
	
	/**
	 * Pull-up is re-enabled here because an earlier response may have turned it off on reaching
	 * the last page.
	 */
	void HttpHeadRequest()
	{
		if( mRefreshView != null )
			mRefreshView.setEnablePullLoadMoreDataStatus(true);//启用上拉加载更多
		
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}
	
	private void httpRequet(int requetType){
		httpType = requetType;
		String strUrl = Constants.getGetHotListURL("jxzx", miPagenum,miPagesize);//热门榜
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack(){

			@Override
			public void onRequestFailed() {
				// Both indicators are stopped, so whichever one is spinning ends without checking
				// the request type.
				if( mRefreshView != null ) {
					mRefreshView.onHeaderRefreshComplete();//头部刷新完成
					mRefreshView.onFooterRefreshComplete();//底部刷新完成
				}
				// Undoes the increment from onFooterRefresh so the next pull-up asks for the same
				// page again. For example, on page 2 a pull-up asks for 3; if that fails the
				// counter returns to 2, and the next pull-up asks for 3 again.
				if( httpType == FOOTREFRESH )
					miPagenum--;
			}

			@Override
			public void onRequestEnd(String buf) {
				// The list is shown on every response, including ones that fail to parse.
				mRefreshView.setVisibility(View.VISIBLE);
            	switch (httpType) {
				case HEADREFRESH:
					mRefreshView.onHeaderRefreshComplete();//头部刷新完成
					
                	CompetitionNode node = new CompetitionNode();
                	// If the body is null or does not parse, the current rows stay as they are and
                	// only the indicator stops.
                	if( buf != null && node.CompetitionJson(buf) )
                	{
                		miPagenum = 1;
            			// A pull-down replaces every row rather than merging with the old ones.
            			mAdapter.RemoveAll();
            			mAdapter.AddListInfos(node.lists);
                		mAdapter.notifyDataSetChanged();//必须放在这句表示数据改变了
                		
                		if( node.IsEnd() )//是最后一页的时候
	                		mRefreshView.setEnablePullLoadMoreDataStatus(false);//禁用上拉加载更多
                	}
					break;
				case FOOTREFRESH:
					mRefreshView.onFooterRefreshComplete();//底部刷新完成
					
                	CompetitionNode node1 = new CompetitionNode();
                	if( buf != null && node1.CompetitionJson(buf) )
                	{
            			// A pull-up appends after the existing rows, so the list grows by at most
            			// one page per successful pull-up.
            			mAdapter.AddListInfos(node1.lists);
                		mAdapter.notifyDataSetChanged();//必须放在这句表示数据改变了
                		
                		if( node1.IsEnd() )//是最后一页的时候
	                		mRefreshView.setEnablePullLoadMoreDataStatus(false);//禁用上拉加载更多
                	}
					break;

				default:
					break;
				}
			}
		}, this);//这里的this是activity
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter is raised before the request because httpRequet builds the URL from
		// miPagenum.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if( mRefreshView != null )
			mRefreshView.setEnablePullLoadMoreDataStatus(true);//启用上拉加载更多
		
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}

	/**
	 * 统一处理点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back area closes the screen. The rule link opens WebViewActivity with a title
			// extra and a url extra.
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_rule:
				Intent intent = new Intent(CompetitionHotListActivity.this, WebViewActivity.class);
				intent.putExtra("title", "热度榜规则");
				intent.putExtra("url","http://rules.example/s/rules/top_hot.html");
				startActivity(intent);
				break;
			}
		}
	};
}
