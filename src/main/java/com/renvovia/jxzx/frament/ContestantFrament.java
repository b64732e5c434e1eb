/*
 * Lists competitors in a grid, 15 per page, and lets the user vote for one. The list shows either
 * all competitors or the results of a search. httpRequet chooses between a GET list URL and a POST
 * search that carries search_type, the search text and the paging. Both replies are parsed into
 * CompetitionNode: a head reply replaces the adapter's rows and a footer reply appends to them.
 * The first page loads when the page first becomes visible, on pull-down, or on Search, and a
 * pull-down also calls rush on the hosting activity. A vote goes through a confirmation dialog and
 * then VoteHttp, which raises the shown count by one on success.
 */
package com.renvovia.jxzx.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.adapter.CompetitionAdapter;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

public class ContestantFrament extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Screen size in pixels, written on each view creation; being static, the values are shared by
	 * all instances and hold the display measured last.
	 */
	public static int widthReal=0,heightReal=0;
	PullToRefreshView mRefreshView;
	CompetitionAdapter mAdapter;
	GridView gridview;
	ImageView iv_info;
	/**
	 * Sent unchanged as search_type in search requests, which are used only when mitype is not 1.
	 */
	int search_type=0;
	String searchString="";
	int mitype=1;
	/**
	 * Set on first visibility, so only the first time the fragment becomes visible triggers a
	 * reload; Search clears it on a page not shown.
	 */
	boolean isLoadStarted=false;
	
	final int HEADREFRESH=0x00;
	final int FOOTREFRESH=0x01;
	int miPagenum=1;
	int miPagesize=15;
	private int httpType=HEADREFRESH;
	StylingCompetitionActivity mactivity;
	
	/**
	 * For the system when it re-creates the page; onCreate takes the parameters back from the
	 * arguments.
	 */
	public ContestantFrament(){
	}
	
	/**
	 * The arguments hold the three values so onCreate can restore them; the activity is not stored
	 * there, and onCreate takes it from getActivity instead.
	 */
	public ContestantFrament(int searchtype,String search,int type,StylingCompetitionActivity activity){
		search_type=searchtype;
		searchString=search;
		mitype=type;
		mactivity=activity;
		Bundle args=new Bundle();
		args.putInt("searchtype", searchtype);
		args.putString("search", search);
		args.putInt("type", type);
		setArguments(args);
	}
	
	private static ContestantFrament instance;
	public static ContestantFrament getInstance(){
		return instance;
	}
	
	/**
	 * A new search on a page already made: the shown page loads now, the other on its next showing.
	 */
	public void Search(String search){
		searchString=search;
		isLoadStarted=getUserVisibleHint();
		if (isLoadStarted) {
			HttpHeadRequest();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// initView starts no request. The first page loads here or from a pull-down.
		if (isVisibleToUser&&!isLoadStarted) {
			HttpHeadRequest();
			isLoadStarted=true;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		if (args!=null) {
			search_type=args.getInt("searchtype");
			searchString=args.getString("search");
			mitype=args.getInt("type");
		}
		// Only a StylingCompetitionActivity host is kept. With another host, mactivity stays as
		// the constructor set it, and pull-down skips rush when it is null.
		if (getActivity() instanceof StylingCompetitionActivity) {
			mactivity=(StylingCompetitionActivity)getActivity();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_master,container, false);
		// Display metrics are read from the activity's default display before initView runs.
		DisplayMetrics dm= new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal=dm.widthPixels;
		heightReal=dm.heightPixels;
		initView(rootView);
		return rootView;
	}
	





	private void initView(View rootView) {
		iv_info=(ImageView)rootView.findViewById(R.id.iv_info);
		iv_info.setVisibility(View.VISIBLE);
		// The info icon, made visible above, opens a WebViewActivity with a fixed title and page
		// URL.
		iv_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("title", "极限造型大赛介绍");
				intent.putExtra("url", "http://static.example/s/contest/jxzx.html");
				startActivity(intent);
			}
		});
		
		mRefreshView=(PullToRefreshView)rootView.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		gridview=(GridView)rootView.findViewById(R.id.gridview);
		mAdapter=new CompetitionAdapter(this);
		gridview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	void HttpHeadRequest(){
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}
	
	private void httpRequet(int requetType){
		// The callbacks below branch on this field as it stands when the reply arrives.
		httpType=requetType;
		// type 1 lists all competitors, any other type runs a search
		switch (mitype) {
		case 1:
			String strUrl = Constants.getGetCompetitorsURL(miPagenum, miPagesize);
			HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
				
				@Override
				public void onRequestFailed() {
					if (mRefreshView!=null) {
						mRefreshView.onHeaderRefreshComplete();
						mRefreshView.onFooterRefreshComplete();
					}
					// A failed pull-up gives its page back. For example, if page 3 fails,
					// miPagenum goes back to 2 and the next pull-up requests page 3 again.
					if (httpType==FOOTREFRESH) {
						miPagenum--;
					}
				}
				
				@Override
				public void onRequestEnd(String buf) {
					mRefreshView.setVisibility(View.VISIBLE);
					switch (httpType) {
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						CompetitionNode node=new CompetitionNode();
						// A null or unparsable reply keeps the current rows; a good one resets the
						// page to 1 and replaces all rows.
						if (buf!=null&&node.CompetitionJson(buf)) {
							miPagenum=1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							// When the reply marks the last page, pull-up is disabled until the
							// next head request enables it again.
							if (node.IsEnd()) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
						break;
					case FOOTREFRESH:
						mRefreshView.onFooterRefreshComplete();
						CompetitionNode node1=new CompetitionNode();
						if (buf!=null&&node1.CompetitionJson(buf)) {
							// Appends the page after the rows already shown.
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
			break;

		default:
			// The search goes as a POST with the paging in the body, so page and per_page follow
			// miPagenum and miPagesize just as the GET URL does.
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("search_type", search_type);
			params.put("search", searchString);
			params.put("page", miPagenum);
			params.put("per_page", miPagesize);
			String strUrl2 = Constants.getGetCompetitorsSearchURL();
			HttpManager.getInstance().requestPost(strUrl2, params, "加载中...", new HttpCallBack() {
				
				@Override
				public void onRequestFailed() {
					if (mRefreshView!=null) {
						mRefreshView.onHeaderRefreshComplete();
						mRefreshView.onFooterRefreshComplete();
					}
					if (httpType==FOOTREFRESH) {
						miPagenum--;
					}
				}
				
				@Override
				public void onRequestEnd(String buf) {
					// Reply handling matches the list branch above: replace on head, append on
					// footer, and the end flag turns pull-up off.
					mRefreshView.setVisibility(View.VISIBLE);
					switch (httpType) {
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();
						CompetitionNode node=new CompetitionNode();
						if (buf!=null&&node.CompetitionJson(buf)) {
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
						CompetitionNode node1=new CompetitionNode();
						if (buf!=null&&node1.CompetitionJson(buf)) {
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
			break;
		}
	}
	

	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum=1;
		httpRequet(HEADREFRESH);
		// After the reload starts, the hosting activity is told through rush; when no activity was
		// captured, this step is skipped.
		if (mactivity!=null) {
			mactivity.rush();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the request and is taken back in onRequestFailed if the request
		// fails.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	
	/**
	 * Reuses the dialog_exit layout, relabelled with the vote question and the confirm and cancel
	 * texts. Confirm sends the vote and closes the dialog without waiting for the reply.
	 */
	public void showVotepop(final CompetitionZiNode mBean){
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.cDialog);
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
				VoteHttp(mBean);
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
	
	/**
	 * Sends one vote from the logged-in user. With no logged-in user, nothing is
	 * sent and no message is shown.
	 */
	protected void VoteHttp(final CompetitionZiNode mBean) {
		LogionUserNode userNode=JXZXApplication.getInstance().getUserNode();
		if (userNode!=null) {
			
			Map<String, Object> params=new HashMap<String, Object>();
			// The vote carries the voter's user id as post_id, the competitor's uid as target_id
			// and a count of 1.
			params.put("post_id",userNode.userId);
			params.put("target_id", mBean.getUid());
			params.put("count", 1);
			String strUrl = Constants.getGetVoteURL();
			HttpManager.getInstance().requestPost(strUrl, params, "投票中...", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(getActivity(), "请求失败！");
				}
				
				@Override
				public void onRequestEnd(String buf) {
					// A null reply shows nothing and changes nothing.
					if (buf!=null) {
						if (ParseJson.parseReqSuccess(buf)) {
							GetNumberNode mnode=ParseJson.parseGetNumberNode(buf);
							// Only a success reply with a parsable number node changes the count.
							// The shown number goes up by one locally with no reload, so 7 becomes
							// 8, and the toast reports the flowers from the reply.
							if (mnode!=null) {
								mBean.setNumber(mBean.getNumber()+1);
								mAdapter.notifyDataSetChanged();
								ToastUtil.makeText(getActivity(), "获得"+mnode.getFlowers()+"朵鲜花");
							}
						}else {
							// A rejected vote leaves the count unchanged and shows the description
							// held by ParseJson.
							ToastUtil.makeText(getActivity(), ParseJson.description);
						}
					}
				}
			}, getActivity());
		}
	}
	
}
