/*
 * Shows a paged list of comments for one target id and comment type in a ListView under a
 * pull-to-refresh view. A head request resets the page to 1 and replaces the adapter's rows. It
 * starts on each view creation, on the first time the page becomes visible, and on pull-down. A
 * pull-up advances miPagenum and appends the next page. Every request goes through httpRequet,
 * which builds the URL with or without the logged-in user's id. When a reply marks the end of the
 * data, load-more is turned off until the next head request turns it on again.
 */
package com.renvovia.jxzx.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.ComListAdapter;
import com.renvovia.jxzx.node.ComNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class CommentFrament extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{

	PullToRefreshView mRefreshView;
	ListView mListView;
	ComListAdapter mAdapter;
	/**
	 * Set the first time the page becomes visible, so later visibility changes start no further
	 * request from the hint.
	 */
	boolean isLoadStarted=false;
	
	final int HEADREFRESH=0x00;
	final int FOOTREFRESH=0x01;
	/**
	 * Page to ask for next, starting at 1; head requests reset it and footer requests move it by
	 * one.
	 */
	int miPagenum=1;
	int miPagesize=15;
	/**
	 * The kind of request started last. Each callback handles its reply as the kind of its own
	 * request (the type passed to httpRequet).
	 */
	private int httpType=HEADREFRESH;
	int miComtype=1;
	String mtarget_id="";
	
	public CommentFrament(){
	}
	
	/**
	 * The values also go into the arguments, so onCreate can restore them when the system
	 * re-creates the fragment through the empty constructor.
	 */
	public CommentFrament(String target_id,int type){
		mtarget_id=target_id;
		miComtype=type;
		Bundle args=new Bundle();
		args.putString("target_id", target_id);
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null) {
			mtarget_id=getArguments().getString("target_id");
			miComtype=getArguments().getInt("type");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser&&!isLoadStarted) {
			HttpHeadRequest();
			isLoadStarted=true;
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_comment,container, false);
		initView(rootView);
		return rootView;
	}
	





	private void initView(View rootView) {
		mRefreshView=(PullToRefreshView)rootView.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView=(ListView)rootView.findViewById(R.id.mListView);
		mAdapter=new ComListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// View creation starts a head request of its own, whether or not the visibility hint has
		// already started one.
		HttpHeadRequest();
	}
	
	


	void HttpHeadRequest(){
		// The null check covers calls from setUserVisibleHint that arrive before onCreateView has
		// built the view.
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}
	
	private void httpRequet(int requetType){
		httpType=requetType;
		LogionUserNode userNode=JXZXApplication.getInstance().getUserNode();
		String strUrl = "";
		// Without a logged-in user the list URL carries no user id.
		if (userNode==null) {
			strUrl=Constants.getGetCommentListNoLgoinURL(mtarget_id, miComtype, miPagenum, miPagesize);
		}else {
			strUrl=Constants.getGetCommentListURL(mtarget_id,userNode.userId,miComtype, miPagenum, miPagesize);
		}
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				// The kind of the failed request is not checked here, so both indicators are
				// stopped.
				if (mRefreshView!=null) {
					mRefreshView.onHeaderRefreshComplete();
					mRefreshView.onFooterRefreshComplete();
				}
				// Taking back the page the pull-up added means the next pull-up asks for the same
				// page again; a failed head request leaves the page at 1.
				if (requetType==FOOTREFRESH) {
					miPagenum--;
				}
			}
			
			@Override
			public void onRequestEnd(String buf) {
				mRefreshView.setVisibility(View.VISIBLE);
				switch (requetType) {
				case HEADREFRESH:
					mRefreshView.onHeaderRefreshComplete();
					ComNode node=new ComNode();
					// A null or unparsable reply leaves the shown rows as they were, and only the
					// indicator stops.
					if (buf!=null&&node.ComJson(buf)) {
						miPagenum=1;
						mAdapter.RemoveAll();
						mAdapter.AddListInfos(node.lists);
						mAdapter.notifyDataSetChanged();
						// The end flag stops further pull-ups until HttpHeadRequest or a pull-down
						// enables them again.
						if (node.IsEnd()) {
							mRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
					}
					break;
				case FOOTREFRESH:
					mRefreshView.onFooterRefreshComplete();
					ComNode node1=new ComNode();
					if (buf!=null&&node1.ComJson(buf)) {
						// Rows of the new page go after those already shown; nothing is removed.
						mAdapter.AddListInfos(node1.lists);
						mAdapter.notifyDataSetChanged();
						if (node1.IsEnd()) {
							mRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
					}
					break;

				default:
					break;
				}
			}
		}, getActivity());
	}
	

	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same steps as HttpHeadRequest: load-more is turned back on and the page returns to 1
		// before the request.
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the request. With 15 per page, the first pull-up asks for page
		// 2, which holds items 16 to 30. A failed request gives the page back.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}


}
