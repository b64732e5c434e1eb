/*
 * Shows the vote ranking as a paged pull-to-refresh list, and also lets the user pick a
 * competition stage and vote for an entry. Paging works as in the hot list: pull-down replaces the
 * rows from page 1, pull-up appends the next page, and httpType tells the shared callback which of
 * the two is in flight. Tapping iv_more fetches the stage list, then opens a bottom popup holding
 * a picker. Picking a stage writes cid, sid, status and mstrText; confirming reloads page 1 with
 * that selection and shows the name in tv_aluetextv. status decides which ranking URL is
 * requested. showVotepop asks the user to confirm, then VoteHttp posts a single vote and raises
 * the shown count locally.
 */
package com.renvovia.jxzx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.CompetitionListAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.StagesNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.PickerViewStages;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompetitionVoteListActivity extends BaseActivity implements 
PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView mRefreshView;
	ListView mListView;
	CompetitionListAdapter mAdapter;
	final int HEADREFRESH=0;//下拉刷新
	final int FOOTREFRESH=1;//上拉加载更多
	int miPagenum=1;//当前页数
	int miPagesize=15;//数量
	/**
	 * Holds HEADREFRESH or FOOTREFRESH for the latest list request and is read by its callback.
	 */
	private int httpType = 0;
	TextView tv_rule,tv_aluetextv;
	ImageView iv_more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.competitionvotelist,"投票榜",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// getTextList inflates the picker content with this inflater, so it must be set before the
		// popup is first built.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}
	
	/**
	 * Replaced by each non-empty stage response; the picker and the selection code index into this
	 * list.
	 */
	public List<StagesNode.StagesInfo> mLists=new LinkedList<StagesNode.StagesInfo>();//投票榜阶段列表
    /**
     * Holds the picker content most recently built by getTextList.
     */
    View view = null;
	private LayoutInflater inflater = null;
	/**
	 * The popup currently open. A touch on its root view dismisses it and sets this to null;
	 * Cancel and Confirm only dismiss it.
	 */
	PopupWindow popupWindow1;

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(clickListener);
        
        // iv_more starts loading the stage list. tv_aluetextv shows the chosen stage name, and
        // getTextList compares it with the placeholder text.
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(clickListener);
        tv_aluetextv = (TextView) findViewById(R.id.tv_aluetextv);
        
        mRefreshView.setOnHeaderRefreshListener(this);//下拉刷新
        mRefreshView.setOnFooterRefreshListener(this);//上拉加载更多
        mListView = (ListView) findViewById(R.id.mListView);

        mAdapter = new CompetitionListAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        HttpHeadRequest();
	}
	
	/**
	 * Loads the stage list. A null list shows an error toast and an empty list does nothing. Only
	 * a non-empty list replaces mLists and opens the popup, so the picker code below never sees an
	 * empty list from here.
	 */
	private void httpdata() {
		String strUrl = Constants.getGetStagesURL("jxzx");//投票榜阶段
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack(){
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(CompetitionVoteListActivity.this, "失败!");
			}

			@Override
			public void onRequestEnd(String buf) {
            	StagesNode node = new StagesNode();
            	if( buf != null && node.DecodeJson(buf) ) {
	            	if( node.mLists == null )
	            		ToastUtil.makeText(CompetitionVoteListActivity.this,"列表错误");  
	            	else  if (node.mLists.size() > 0) {     
	            		mLists = node.mLists;
		            	switchPopuptWindow();
	                }
            	}
			}
		}, this);//这里的this是activity
	}
	
	void HttpHeadRequest()
	{
		if( mRefreshView != null )
			mRefreshView.setEnablePullLoadMoreDataStatus(true);//启用上拉加载更多
		
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}
	
	/**
	 * The current stage selection. status starts at 1, so the first load and any refresh before a
	 * stage is confirmed use the real-time ranking. mstrText is the name written to the label when
	 * the user confirms.
	 */
	int cid = 0,   sid = 0, status = 1;
	String mstrText="";
	private void httpRequet(int requetType){
			httpType = requetType;
			String strUrl;
			// A status of 1 requests the real-time ranking, which uses only the paging values. Any
			// other status requests the ranking for the stage given by cid and sid.
			switch (status) {
			case 1:
				strUrl = Constants.getGetShiSVoteListURL(miPagenum,miPagesize);//实时排名
				break; 
			default:
			    strUrl = Constants.getGetVoteListURL(cid,sid,miPagenum,miPagesize);//阶段排名
				break;
			}
			
			HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack(){

				@Override
				public void onRequestFailed() {
					if( mRefreshView != null ) {
						mRefreshView.onHeaderRefreshComplete();//头部刷新完成
						mRefreshView.onFooterRefreshComplete();//底部刷新完成
					}
					// Undoes the pull-up increment so the same page is requested again on the next
					// pull-up.
					if( httpType == FOOTREFRESH )
						miPagenum--;
				}
	
				@Override
				public void onRequestEnd(String buf) {
					mRefreshView.setVisibility(View.VISIBLE);
	            	switch (httpType) {
					case HEADREFRESH:
						mRefreshView.onHeaderRefreshComplete();//头部刷新完成
						
	                	CompetitionNode node = new CompetitionNode();
	                	// On an unparsable or null body the existing rows stay; otherwise page 1
	                	// replaces them all.
	                	if( buf != null && node.CompetitionJson(buf) )
	                	{
	                		miPagenum = 1;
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
	            			// Appends the new page. When IsEnd is true, pull-up stays off until a
	            			// pull-down or a confirmed stage choice turns it back on.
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
		// Raised before the request because httpRequet reads miPagenum to build the URL.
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
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.iv_more:
				// Taps are ignored while isClick is true. The first tap sets it, sends a message
				// with what 1000 to unlockHandler after a 1000 ms delay, and then fetches the
				// stages.
				if (!isClick) {
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);
					httpdata();
				}
				break;
			case R.id.tv_rule:
				Intent intent = new Intent(CompetitionVoteListActivity.this, WebViewActivity.class);
				intent.putExtra("title", "投票榜规则");
				intent.putExtra("url","http://rules.example/s/rules/top_vote.html");
				startActivity(intent);
				break;
			}
		}
	};
	
    protected void switchPopuptWindow() {
    	// The picker content goes inside R.id.ll of the outer layout. The popup fills the screen
    	// and is created focusable.
    	View view = getLayoutInflater().inflate(R.layout.dialog_sex, null, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
		layout.addView(getTextList());
		popupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimationPreview);
		// Runs only for touches that reach the root view, meaning no child handled them. It
		// returns false so the touch is not marked as consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow1 != null && popupWindow1.isShowing()) {
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
				return false;
			}
		});
		// Shown at the bottom, attached to the popup's own root view.
		popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
    
	private View getTextList(){
    	view = inflater.inflate(R.layout.genderchange, null);
	    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
	    TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
	    TextView tv_center = (TextView)  view.findViewById(R.id.tv_center);
	    tv_center.setText("");

	    PickerViewStages wv_babynamne = (PickerViewStages) view.findViewById(R.id.wv_babynamne);
		wv_babynamne.setData(mLists);
	   
		// While the label still shows the placeholder, the middle stage becomes the pending
		// choice: with 5 stages that is index 5/2 = 2, and with 4 stages it is also 2.
		String selectstr=tv_aluetextv.getText().toString().trim();
		if("请选择比赛阶段".equals(selectstr)) {
    	   int mCurrentSelected= mLists.size()/2;
    	   mstrText=mLists.get(mCurrentSelected).name; 
    	   cid=mLists.get(mCurrentSelected).cid;
    	   sid=mLists.get(mCurrentSelected).sid;
    	   status = mLists.get(mCurrentSelected).status;
        } else {
		    // Otherwise the stage whose name matches the label is selected in the picker and in
		    // the fields. The loop does not stop at the first match, so with duplicate names the
		    // last one wins; with no match the previous cid, sid and status are kept.
		    for (int i = 0; i < mLists.size(); i++) {
		    	if (selectstr.equals(mLists.get(i).name)) {
		    	   wv_babynamne.setSelected(i);
		    	   mstrText=mLists.get(i).name; 
		    	   cid=mLists.get(i).cid;
		    	   sid=mLists.get(i).sid;
		    	   status = mLists.get(i).status;
		        }
		    }
        } 
		// Each change in the picker writes the selection fields straight away, before the user
		// confirms.
		wv_babynamne.setOnSelectListener2(new PickerViewStages.onSelectListener2(){
			@Override
			public void onSelect(int postion) {
				    mstrText=mLists.get(postion).name; 
					cid=mLists.get(postion).cid;
		    	    sid=mLists.get(postion).sid;
		    	    status = mLists.get(postion).status;
			}
		});
	    
	    tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (popupWindow1 != null) {
					popupWindow1.dismiss();
				}
			}
		});
	
	    // Confirm reloads from page 1 using the selected stage, then sets the label so the next
	    // popup preselects that stage by name.
	    tv_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (popupWindow1 != null) {
					HttpHeadRequest();
                    tv_aluetextv.setText(mstrText);
					popupWindow1.dismiss();
				}
			}
		});
		return view;
    }
	
	/**
	 * Asks for confirmation first; only the confirm button sends the vote, and both buttons close
	 * the dialog.
	 */
	public void showVotepop(final CompetitionZiNode mBean) {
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
	 * Does nothing when no user is logged in. Otherwise it posts one vote from the current user to
	 * the entry's uid.
	 */
	protected void VoteHttp(final CompetitionZiNode mBean) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if(userNode != null)
		{
			Map<String, Object>  params = new HashMap<String, Object>();
			params.put("post_id", userNode.userId);
			params.put("target_id", mBean.getUid());
			params.put("count", 1);
			String strUrl = Constants.getGetVoteURL();
			HttpManager.getInstance().requestPost(strUrl, params, "投票中...", new HttpCallBack(){
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(CompetitionVoteListActivity.this, "请求失败！");
				}
	
				@Override
				public void onRequestEnd(String buf) {
					// Anything other than a success reply shows ParseJson.description as a toast.
					if( ParseJson.parseReqSuccess(buf))//buf返回服务器完整的json格式数据
					{
						if( buf != null )
						{
							GetNumberNode mnode = ParseJson.parseGetNumberNode(buf);//投票业务
							if(mnode != null) {
							    // Raises the shown count by one locally rather than reloading, so
							    // the list keeps its rows and scroll position.
							    mBean.setNumber(mBean.getNumber() + 1);
								mAdapter.notifyDataSetChanged();
								ToastUtil.makeText(CompetitionVoteListActivity.this, "获得"+mnode.getFlowers()+"朵鲜花");
							}
								
						}
					}
					else
					{   
						ToastUtil.makeText(CompetitionVoteListActivity.this, ParseJson.description);
					}
				}
			}, this);//这里的this是activity
		
	    }
	}

}
