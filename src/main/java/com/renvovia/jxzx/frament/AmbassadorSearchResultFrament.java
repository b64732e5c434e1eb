/*
 * A fragment that shows search results in a grid with pull-down refresh and pull-up paging, and
 * lets the user send flowers to a result through a popup. The search type and text come in through
 * the constructor arguments and are restored in onCreate. The first page loads when the page first
 * becomes visible, and Search starts a new load. Paging shares miPagenum: a head load resets it to
 * 1 and replaces the grid, a foot load increments it and appends, and a failed foot load undoes
 * the increment. showPophttp fetches the user's flower count, showPop picks an amount, and
 * FolwersHttp sends it and bumps that result's count in the grid.
 */
package com.renvovia.jxzx.frament;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.adapter.AmbassadorAdapter;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

/**
 * 校园大使搜索结果
 */
public class AmbassadorSearchResultFrament extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private static AmbassadorSearchResultFrament instance;
	/**
	 * Sent as the search_type parameter; stays 0 when no arguments were given.
	 */
	int search_type =0;
	String searchString = "";
	
    public static AmbassadorSearchResultFrament getInstance() {
		return instance;
	}

	GridView gridview;
	PullToRefreshView  mRefreshView;
	AmbassadorAdapter mAdapter;
	
	
	
	/**
	 * Used by the system when it re-creates the page; the search comes back from the arguments.
	 */
	public AmbassadorSearchResultFrament() {
	}

	/**
	 * The values are stored both in the fields and in the arguments, so onCreate can restore them
	 * after the system re-creates the page through the no-argument constructor.
	 */
	public AmbassadorSearchResultFrament(int searchtype, String search) {
		search_type = searchtype;
		searchString = search;
		Bundle args = new Bundle();
		args.putInt("search_type", searchtype);
		args.putString("search", search);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the no-argument constructor ran without setArguments; the fields
		// then keep 0 and "".
		if (getArguments() != null) {
			search_type = getArguments().getInt("search_type");
			searchString = getArguments().getString("search");
		}
	}

	/**
	 * A new search on a page already made: the shown page loads now, the other on its next showing.
	 */
	public void Search(String search) {
		searchString = search;
		isLoadStarted = getUserVisibleHint();
		if (isLoadStarted) {
			HttpHeadRequest();
		}
	}

	/**
	 * The first load happens the first time the page becomes visible. isLoadStarted is cleared only by
	 * Search, so later visibility changes do not reload, and further loads come from pull gestures
	 * or a new search.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isLoadStarted) {
			HttpHeadRequest();
			isLoadStarted = true;
		}
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_master, container, false);
		DisplayMetrics dm = new DisplayMetrics();  
        // The screen size goes into static fields, so every instance shares the value from the
        // latest onCreateView.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        widthReal = dm.widthPixels;
        heightReal = dm.heightPixels;
        initView( rootView); 
		return rootView;
	} 
	
	private void initView(View rootView) 
	{
		 
		 mRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
		 mRefreshView.setOnHeaderRefreshListener(this); 
		 mRefreshView.setOnFooterRefreshListener(this);
		 
		 gridview = (GridView) rootView.findViewById(R.id.gridview);
		 
		 // The grid starts empty and is filled by the first head reply.
		 mAdapter = new AmbassadorAdapter(this); 
		 gridview.setAdapter(mAdapter);
		 mAdapter.notifyDataSetChanged();
		   
	}
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	void HttpHeadRequest() {
		// This can run from setUserVisibleHint or Search before onCreateView has created the view,
		// so the load-more flag is set only when the view exists.
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		// Paging restarts at page 1, and load-more is re-enabled because an earlier end-of-list
		// may have turned it off.
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	} 

	/**
	 * Request types passed into httpRequet and captured by its callback.
	 */
	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1; 
	
	int miPagenum = 1;
	/**
	 * Sent with every request as per_page.
	 */
	int miPagesize = 15;
	/**
	 * The type of the latest request; each callback handles its reply by the type it was sent with.
	 */
	private int httpType = HEADREFRESH; 
	
	@SuppressWarnings("deprecation")
	private void httpRequet(final int requetType) { 
		httpType = requetType; 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("search_type", search_type);
		params.put("search", searchString);
		params.put("page", miPagenum);
		params.put("per_page", miPagesize);
		String strUrl = Constants.getGetAmbassadorSearchURL();
		// The anonymous callback captures requetType, so a head reply and a foot reply that
		// overlap each go to their own branch.
		HttpManager.getInstance().requestPost(strUrl, params, "加载中...", new HttpCallBack() {
					public void onRequestFailed() {
						// Both indicators are stopped because the failure path does not check
						// which one started.
						if (mRefreshView != null) {
							mRefreshView.onHeaderRefreshComplete();
							mRefreshView.onFooterRefreshComplete();
						} 
						// Undoes the increment from onFooterRefresh. For example, if page 3 fails,
						// miPagenum goes back to 2, so the next pull asks for page 3 again.
						if (requetType == FOOTREFRESH) {
							miPagenum--;
						}
					} 

					public void onRequestEnd(String buf) { 
						mRefreshView.setVisibility(View.VISIBLE);
						
						switch (requetType) {
						case HEADREFRESH: {  
							mRefreshView.onHeaderRefreshComplete();
							CompetitionNode node = new CompetitionNode();
							if(buf!=null)
							{
								if(node.CompetitionJson(buf))
								{
									// RemoveAll comes before AddListInfos so a refresh replaces
									// the results instead of adding to them.
									miPagenum = 1;
									mAdapter.RemoveAll();
									mAdapter.AddListInfos(node.lists);
									mAdapter.notifyDataSetChanged(); 
								 
								  // An end-of-list reply disables pull-up until the next head load
								  // or refresh enables it again.
								  if(node.IsEnd())
								  {
									  mRefreshView.setEnablePullLoadMoreDataStatus(false);
								  }
								  
								}
							}  
						}
							break;
						case FOOTREFRESH: {
							mRefreshView.onFooterRefreshComplete();  
							CompetitionNode node = new CompetitionNode();
							if(buf!=null)
							{
								if(node.CompetitionJson(buf))
								{
									// Pages are appended without clearing, so page 2 adds to what
									// page 1 showed.
									mAdapter.AddListInfos(node.lists);
									mAdapter.notifyDataSetChanged(); 
								 
								  if(node.IsEnd())
								  {
									  mRefreshView.setEnablePullLoadMoreDataStatus(false);
								  }
								  
								}
							}
						}
							break;
						}

					}
				}, getActivity());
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
		// The page is advanced before the request; the failure callback undoes it.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}
	/**
	 * Cleared by Search when the page is hidden and set by setUserVisibleHint after the first
	 * visible load.
	 */
	boolean isLoadStarted = false;
	
	 
	 /**
	  * The user's flower total from the latest showPophttp reply. showPop shows it, and the
	  * confirm button checks the chosen amount against it.
	  */
	 int flowers = 0;
	 public static  int widthReal=0;
	 public static  int heightReal =0;
	 /**
	  * A static field, so all instances share one popup. closePopupWindow sets it back to null.
	  */
	 public static PopupWindow popupWindow2;
	 
	 //检测可花的花的数量
	 public void showPophttp(final CompetitionZiNode mBean) 
	 {  
		 // If no user is logged in, nothing happens and no popup opens.
		 LogionUserNode userNode = JXZXApplication.getInstance().getUserNode(); 
			if(userNode!=null)
			{
				//获取个人鲜花排名
				String strUrl = Constants.getGetFolwerNumberURL(userNode.userId);   
				HttpManager.getInstance().requestGet(strUrl, "",
						new HttpCallBack() { 
							@Override
							public void onRequestFailed() { 
								ToastUtil.makeText(getActivity(), "失败!");
							} 

							@Override
							public void onRequestEnd(String buf) { 
								if(ParseJson.parseReqSuccess(buf))
								{
									if(buf!=null)
									{
										VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf); 
										if (mnode != null) 
										{ 
											//你的鲜花总数 
											flowers = mnode.getVote_num() ;
											// The popup opens only for a positive total; zero
											// gives a toast instead.
											if(flowers>0)
											{
												showPop(mBean); 
											}else
											{
												ToastUtil.makeText(getActivity(), "鲜花不足!");
											}
										}
									} 
								} else
								{
									// Shows the error text that ParseJson.description holds after
									// the failed parse.
									ToastUtil.makeText(getActivity(), ParseJson.description);
								}
							}
						}, getActivity());
			}
	 }
	 
	 
	 
	 public void showPop(final CompetitionZiNode mBean) 
	 { 
		 final View view = getActivity().getLayoutInflater().inflate(R.layout.pop_sendflower, null, false);
		 
		  TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		  TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		  final TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
		  final TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
		  final TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
		  final TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
		  final TextView tv_five = (TextView) view.findViewById(R.id.tv_five); 
		  TextView tv_number = (TextView) view.findViewById(R.id.tv_number); 
		  final TextView paycounttext = (TextView) view.findViewById(R.id.paycounttext);
		  ImageView paycountjian = (ImageView) view.findViewById(R.id.paycountjian);
		  ImageView paycountjia = (ImageView) view.findViewById(R.id.paycountjia);
		  final  LinearLayout ll_bujuview = (LinearLayout) view.findViewById(R.id.ll_bujuview); 
		  
		  tv_number.setText(flowers+"朵");

		  WindowManager windowManager = getActivity().getWindowManager(); 
		  Display display = windowManager.getDefaultDisplay(); 
		  // The popup is as large as the display, and the false argument makes it not focusable.
		  popupWindow2 = new PopupWindow(view, display.getWidth(), display.getHeight(), false);
		   
		  WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
		  // Dims the activity window to half opacity while the popup is shown; closePopupWindow
		  // sets it back to 1.
		  params.alpha = 0.5f;
		  getActivity().getWindow().setAttributes(params);
		  popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation); 
		  
		  
		  // The empty listener makes the content area take its own taps. They then do not reach
		  // the root touch listener below, which closes the popup.
		  ll_bujuview.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
			        }
			    });
		  
		  // Each preset button turns itself white and the other four grey, then copies its trimmed
		  // text into the count field and strnumber.
		  tv_one.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_one.setBackgroundColor(Color.parseColor("#ffffff")); 
					tv_two.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_three.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_four.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_five.setBackgroundColor(Color.parseColor("#dddddd")); 
					
					strnumber = tv_one.getText().toString().trim();
					paycounttext.setText(strnumber);
				}
		     });
		  
		    tv_two.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_one.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_two.setBackgroundColor(Color.parseColor("#ffffff")); 
					tv_three.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_four.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_five.setBackgroundColor(Color.parseColor("#dddddd")); 
					
					strnumber = tv_two.getText().toString().trim();
					paycounttext.setText(strnumber);
				}
		     });
		    
		    tv_three.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_one.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_two.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_three.setBackgroundColor(Color.parseColor("#ffffff")); 
					tv_four.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_five.setBackgroundColor(Color.parseColor("#dddddd")); 
					
					strnumber = tv_three.getText().toString().trim();
					paycounttext.setText(strnumber);
				}
		     });
		    
		    tv_four.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_one.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_two.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_three.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_four.setBackgroundColor(Color.parseColor("#ffffff")); 
					tv_five.setBackgroundColor(Color.parseColor("#dddddd")); 					
					
					strnumber = tv_four.getText().toString().trim();
					paycounttext.setText(strnumber);
				}
		     });
		    
		    tv_five.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					tv_one.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_two.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_three.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_four.setBackgroundColor(Color.parseColor("#dddddd")); 
					tv_five.setBackgroundColor(Color.parseColor("#ffffff")); 
					
					strnumber = tv_five.getText().toString().trim();
					paycounttext.setText(strnumber);
				}
		     });
 
	        //减一
		    paycountjian.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					strnumber = paycounttext.getText().toString().trim();
					{
						// Counts down with a floor of 1. For example, 3 becomes 2 and 1 stays 1. A
						// 0 becomes -1 and is then clamped to 1.
						int iCount = Integer.parseInt(strnumber);
						if(iCount != 1)
						{
							iCount = iCount - 1;
							if(iCount <=0)
							{
								iCount = 1;
							}
							paycounttext.setText(""+iCount);
						}
					}
			        }
			    });
		    
		    //加一
		    paycountjia.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					strnumber = paycounttext.getText().toString().trim();
					{
						// Counts up with a cap of 99999. For example, 99998 becomes 99999, and
						// 99999 becomes 100000, which is clamped back to 99999.
						int iCount = Integer.parseInt(strnumber);
						iCount = iCount + 1;
						if(iCount >=99999)
						{
							iCount = 99999;
						}
						paycounttext.setText(""+iCount);
					}
			        }
			    });
		  
		    
		  //确定
		    tv_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty amount shows a toast. An amount above flowers is refused and the
					// popup stays open; for example, with 5 flowers a request for 8 shows "鲜花不足!".
					// Otherwise the send starts and the popup closes right away.
					strnumber = paycounttext.getText().toString().trim();
					if(!"".equals(strnumber))
					{
						if(flowers < Integer.parseInt(strnumber))
						{
							ToastUtil.makeText(getActivity(), "鲜花不足!");
						}else
						{
							FolwersHttp(mBean,strnumber);
							closePopupWindow(); 
						}
					}else
					{
						ToastUtil.makeText(getActivity(), "未选择鲜花");
					}
			        }
			    });
		    
		    //规则 
		    tv_rule.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the rules page in WebViewActivity, passing the title and address as
					// extras.
					Intent  mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("title", "鲜花投送规则");
                    mIntent.putExtra("url", "http://flowers.example/s/rules/flower.html");
                    startActivity(mIntent);	
			        }
			    });
		     
		    // A touch anywhere outside the content area closes the popup. Returning false does not
		    // consume the touch.
		    view.setOnTouchListener(new View.OnTouchListener() {  
			        @Override  
			        public boolean onTouch(View v, MotionEvent event) {  
			        	closePopupWindow();
			            return false;  
			        }  
			    }); 
		    
		  popupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	 }
	 
	 //送花 
	 String strnumber = "0";
	 /**
	  * Posts the sender id, the target uid and the amount as text. On success the amount is added
	  * to the entry's local count, for example 10 plus 3 gives 13, and the grid redraws. The
	  * flowers field is not fetched again. By then tv_sure has already closed the popup, so the
	  * closePopupWindow call here does nothing because popupWindow2 is null.
	  */
	 protected void FolwersHttp(final CompetitionZiNode mBean, final String strnumber) {
			LogionUserNode userNode = JXZXApplication.getInstance().getUserNode(); 
			if(userNode!=null)
			{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("post_id", userNode.userId);
				params.put("target_id", mBean.getUid());
				params.put("count", strnumber); 
				String strUrl = Constants.getGetSendFlowerURL();
				HttpManager.getInstance().requestPost(strUrl, params, "送花中...", new HttpCallBack() {
							public void onRequestFailed() {
								ToastUtil.makeText(getActivity(), "请求失败！");
							}

							public void onRequestEnd(String buf) {
								
								if (buf != null) {
									if (ParseJson.parseReqSuccess(buf)) { 
										mBean.setNumber(mBean.getNumber()+Integer.parseInt(strnumber));
								        mAdapter.notifyDataSetChanged(); 
								        closePopupWindow(); 
									} else {
										ToastUtil.makeText(getActivity(), ParseJson.description);
									} 
								} 
							}
						}, getActivity());
			}
		} 
	   
	  private void closePopupWindow() {
			// Acts only on a popup that is showing. It dismisses the popup, clears the shared
			// field and restores full window opacity.
			if (popupWindow2 != null && popupWindow2.isShowing()) 
			{
				popupWindow2.dismiss();
				popupWindow2 = null;

				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			} 
		}	
}
