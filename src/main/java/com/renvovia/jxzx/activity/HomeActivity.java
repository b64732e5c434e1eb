/*
 * Drives the app's home screen: a pull-to-refresh list whose only content is an inflated header
 * holding an auto-rotating banner, news and highlights strips, a horizontally scrolling judges
 * row, and contestant and ambassador grids. onCreate stores the screen size in static fields and
 * calls initView, which wires the views and then sends six independent GET requests through
 * HttpManager. Each callback parses its reply and rebuilds one section, and a pull sends the same
 * six again. The banner keeps infos and listViews in step for MyPagerAdapter, and a background
 * thread posts page indices to viewHandler until onDestroy interrupts it. Other paths check for a
 * newer app version on resume, route taps to detail, login or application screens, and post votes
 * and flower gifts through a confirm dialog or a dimmed popup.
 */
package com.renvovia.jxzx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.mlink.annotation.MLinkDefaultRouter;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.home.JudgesIntroduction;
import com.renvovia.jxzx.activity.home.MessageActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationActivity;
import com.renvovia.jxzx.adapter.AmbassadorAdapter;
import com.renvovia.jxzx.adapter.AutoPollAdapter;
import com.renvovia.jxzx.adapter.CompetitionAdapter;
import com.renvovia.jxzx.adapter.NullListAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.AdversNode;
import com.renvovia.jxzx.node.ApplInfoNode;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.GetNumberNode;
import com.renvovia.jxzx.node.JudgesNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.node.NewsNode;
import com.renvovia.jxzx.node.VersionNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.AutoPollRecyclerView;
import com.renvovia.jxzx.view.CircleImageView;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as the default MLink route and as the pull-to-refresh header listener, so a downward
 * pull calls onHeaderRefresh below.
 */
@MLinkDefaultRouter
public class HomeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private AlertDialog.Builder alert;
    /**
     * Screen size in pixels, filled in onCreate before initView runs, because the banner, judges
     * row, rank bar and news cells all size themselves from widthReal.
     */
    public static int widthReal = 0;
    public static int heightReal = 0;
    MyPagerAdapter pager_adapter = null;
    private ViewGroup group;
    private ViewPager viewPager;
    private FrameLayout linear;
    private ImageView imageView;
    private ImageView[] imageViews;
    /**
     * Index of the next banner page to show. The rotation thread reads it in run and advances it
     * in whatOption, so an AtomicInteger is used.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Cleared by PageOnTouchListener while a finger is on the banner and set again on release; the
     * rotation thread posts pages only while it is true.
     */
    private boolean isContinue = true;
    private boolean startRotation = true;
    /**
     * The auto-rotation thread; onDestroy interrupts it so it ends with the activity.
     */
    private Thread bannerThread;
    private List<View> listViews;
    private View view2;
    /**
     * Banner records in the same order as listViews. instantiateItem reads the type, url and title
     * for a page from here by the page's position.
     */
    private List<AdversNode.AdversInfo> infos = new ArrayList<AdversNode.AdversInfo>();
    LinearLayout ll_one;
    LinearLayout ll_two;
    LinearLayout ll_bangbuju;
    GridView gridview;
    GridView gridviewam;
    /**
     * Data behind the news, highlights and judges sections; each is replaced by a parsed list when
     * its request succeeds.
     */
    private List<NewsItemNode> mNewsDatas = new ArrayList<NewsItemNode>();
    private List<NewsItemNode> mHuaxuDatas = new ArrayList<NewsItemNode>();
    private List<JudgesNode> mJudgesDatas = new ArrayList<JudgesNode>();
    private LinearLayout orderviewnew;
    private LinearLayout orderviewhuaxu;
    private AutoPollRecyclerView marqueeView;
    PullToRefreshView mRefreshView;
    CompetitionAdapter mAdapter;    
    AmbassadorAdapter mAdapteram;
    AutoPollAdapter adapterauto;
    TextView tv_xuanshou,tv_dashi;
    TextView tv_morexuansh,tv_morenews,tv_moredashi,tv_morehuaxu;
    TextView tv_vote,tv_hot,tv_flower;
    ListView mListView;
    ImageView iv_infodasai;
    NullListAdapter mAdapterhome;
    private View headView;
    /**
     * Last parsed version reply, kept so the update dialog can read its description and download
     * address.
     */
    private VersionNode versionNode;
    @Override
    protected void onResume() {
        super.onResume();
        //检测版本
  	  	if(Constants.isVersion){
  	  		CheckVersion();
  	  		Constants.isVersion = false;
  	  	}
  	  	// The avatar is reloaded on every resume so a login or profile change made on another
  	  	// screen shows when the user returns; with no avatar an empty address is passed to the
  	  	// loader.
  	  	LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
		if(userNode!=null){
			if(Utility.isShowString(userNode.avatar)){
				AsyncImageLoader.getInstance().displayHeadHomeImage(userNode.avatar, (CircleImageView)findViewById(R.id.iv_imagehead));
			}else{
				AsyncImageLoader.getInstance().displayHeadHomeImage("", (CircleImageView)findViewById(R.id.iv_imagehead));
			}
		}
    }
    
    /**
 	 * 检测版本
 	 */
 	 private void CheckVersion() {
 		 // Compares the server's version code with the installed one and shows the update dialog
 		 // only when the server's is greater; a failed request is ignored without any message.
 		 String strUrl = Constants.getGetVersionURL();
         HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
             @Override
             public void onRequestFailed() { // 获取服务器版本失败
             }
             @Override
             public void onRequestEnd(String buf) { // 获取服务器版本成功
            	 versionNode = ParseJson.parseVersionNode(buf);
            	 if(versionNode!=null){
             		try {
             			int versioncode = JXZXApplication.getInstance().getVersion();
						// A missing code or the literal text "null" skips the check. A non-numeric
						// code makes parseInt throw, which the catch below logs, so no dialog
						// appears.
						if(versionNode.getVercode()!=null&&!"null".equals(versionNode.getVercode())){
							// 服务器版本号 大于现有安装包版本号
	             			int vercode = Integer.parseInt(versionNode.getVercode());
	 						// Example: server code "12" against installed 11 gives 12 > 11 and
	 						// opens the dialog; equal codes open nothing.
	 						if(vercode>versioncode){//有新版本，更新版本号
	 							updateVersion(versionNode);
	 						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
            	 }
              }
         },this);
     }
 	
 	/**
 	 * 有新版本，提示更新
 	 * @param versionNode
 	 */
     public void updateVersion(final VersionNode versionNode){
         // Builds the update prompt from the versioupdate layout, showing the server's description
         // text.
         final CustomDialog dialog = new CustomDialog(HomeActivity.this, R.style.cDialog);
 		dialog.setContentView(R.layout.versioupdate);
 		final ImageView bt_exit_determine = (ImageView) dialog
 				.findViewById(R.id.bt_exit_determine);
 		TextView desc = (TextView) dialog.findViewById(R.id.desc);
 		ImageView bt_exit_cancel = (ImageView) dialog.findViewById(R.id.iv_delete);
 		desc.setText(versionNode.getDescription());
 		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();
 				// The confirm button hands the file address to whatever app handles ACTION_VIEW
 				// for that URI, after dismissing the dialog.
 				Uri uri = Uri.parse(versionNode.getFileurl());
 	            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
 	            startActivity(intent);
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
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content layout and title through the base class before any findViewById below,
		// since initView looks up views in that layout.
		SetBodyView(R.layout.activity_homezong,"极限造型",false,false);
		// Lets the MLink SDK route a deferred deep link, if one is waiting, from this default
		// router screen.
		MLinkAPIFactory.createAPI(HomeActivity.this).deferredRouter();
		//屏幕宽度和高度
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// These must be stored before initView, whose height formulas divide widthReal.
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		
		// Created before initView because MyPagerAdapter keeps this same list object;
		// initBannerDatas later clears and refills it in place rather than replacing it.
		listViews = new ArrayList<View>();

		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
        if(userNode !=null){
        	// The left header icon differs for a logged-in user; it is chosen once here, not on
        	// resume.
        	SetHeadLeftHead(R.drawable.home_yeslogion);
        }else{
        	SetHeadLeftHead(R.drawable.home_nologion);
        }
        SetHeadRightSG(R.drawable.home_message);//消息
        SetRightSGShare(R.drawable.sharehome);//分享
		initView();
	}
	
	/**
	 * 请求评委
	 */
	private void httpRuquetJudges() {
		// Asks for page 1 with 10 judges; the reply feeds the scrolling marquee.
		String strUrl = Constants.getGetRaterListURL(1, 10);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
            	if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
                ToastUtil.makeText(HomeActivity.this, "请求失败！");
            }
            @Override
            public void onRequestEnd(String buf) {
            	// The judges, contestants and ambassadors callbacks each end the refresh spinner,
            	// whether they return or fail, so it stops when the first of them comes back. The
            	// banner, news and highlights callbacks do not touch it.
            	if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
        		if (buf != null) { //获取评委列表
                    mJudgesDatas = ParseJson.getJudgesNodes(buf);
                    if(mJudgesDatas!=null&&mJudgesDatas.size()>=0){
                    	// Rebuilds the marquee from the newly parsed list, creating a fresh
                    	// adapter each time.
                    	AddJudgesValue();
                    }
        		}
            }
        },this);
	}
	
	/**
	 *请求新闻
	 */
	private void AddNews() {
		// The old list is emptied before the request, so until the reply arrives mNewsDatas is
		// empty while the old cells stay on screen.
		mNewsDatas.clear();
		// Page 1 with 6 items; on success node.lists replaces the field and AddNewsValue redraws
		// the strip.
		String strUrl = Constants.getGetNewsURL(1, 6);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(HomeActivity.this, "请求失败！");
            }
            @Override
            public void onRequestEnd(String buf) {
            	NewsNode node = new NewsNode();
            	boolean ret = false;
        		if (buf != null) { //获取新闻列表
        			ret = node.NewsJson(buf);
        		}
        		// A null buffer or a reply that NewsJson rejects leaves ret false, so the strip
        		// keeps its previous cells.
        		if (ret) {
        			mNewsDatas = node.lists;
                    AddNewsValue();
        		}
            }
        },this);
	}
	
	/**
	 *请求花絮
	 */
	private void AddHuaxus() {
		// Same flow as AddNews but for highlights, using its own list and container so the two
		// strips never share data.
		mHuaxuDatas.clear();
		String strUrl = Constants.getGetHighlightsAllURL(1, 6);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(HomeActivity.this, "请求失败！");
            }
            @Override
            public void onRequestEnd(String buf) {
            	NewsNode node = new NewsNode();
            	boolean ret = false;
        		if (buf != null) { //获取花絮列表
        			ret = node.NewsJson(buf);
        		}
        		if (ret) {
        			mHuaxuDatas = node.lists;
        			AddHuaxuValue();
        		}
            }
        },this);
	}
	
	private void initView() {
		// The refresh view only pulls down; pull-up loading is turned off here and again in
		// onHeaderRefresh.
		mRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setEnablePullLoadMoreDataStatus(false);//设置可以下拉，不可以上拉
		
		iv_infodasai = (ImageView)findViewById(R.id.iv_infodasai);
		iv_infodasai.setOnClickListener(clickListener);
		
		mListView = (ListView)findViewById(R.id.mListView);
		// All home content lives in this header view; the list itself gets NullListAdapter, so the
		// page scrolls as one header inside the ListView.
		headView = View.inflate(HomeActivity.this, R.layout.activity_home, null);
		mListView.addHeaderView(headView);
		mAdapterhome = new NullListAdapter();
		mListView.setAdapter(mAdapterhome);
		mAdapterhome.notifyDataSetChanged();
	
		//imageview消息和分享
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		findViewById(R.id.iv_homeshare).setOnClickListener(clickListener);
		
		//选手
		tv_xuanshou = (TextView)headView.findViewById(R.id.tv_xuanshou);
		tv_dashi = (TextView)headView.findViewById(R.id.tv_dashi);
		tv_xuanshou.setOnClickListener(clickListener);
		tv_dashi.setOnClickListener(clickListener);
		
		//更多
		tv_morexuansh = (TextView)headView.findViewById(R.id.tv_morexuansh);
		tv_morenews = (TextView)headView.findViewById(R.id.tv_morenews);
		tv_moredashi = (TextView)headView.findViewById(R.id.tv_moredashi);
		tv_morehuaxu = (TextView)headView.findViewById(R.id.tv_morehuaxu);
		
		tv_morexuansh.setOnClickListener(clickListener);
		tv_morenews.setOnClickListener(clickListener);
		tv_moredashi.setOnClickListener(clickListener);
		tv_morehuaxu.setOnClickListener(clickListener);

		//投票、热门、鲜花榜
		tv_vote = (TextView)headView.findViewById(R.id.tv_vote);
		tv_hot = (TextView)headView.findViewById(R.id.tv_hot);
		tv_flower = (TextView)headView.findViewById(R.id.tv_flower);
		tv_vote.setOnClickListener(clickListener);
		tv_hot.setOnClickListener(clickListener);
		tv_flower.setOnClickListener(clickListener);
		
		
		//广告
		viewPager = (ViewPager) headView.findViewById(R.id.banner);
		group = (ViewGroup) headView.findViewById(R.id.viewGroup);
		linear = (FrameLayout) headView.findViewById(R.id.linear);
		// The adapter holds the listViews object itself, so refilling that list and calling
		// notifyDataSetChanged is enough to change the pages.
		pager_adapter = new MyPagerAdapter(listViews);
		viewPager.setAdapter(pager_adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());//添加监听，监听页卡滑动
		// The touch listener only toggles isContinue and returns false, so the pager still handles
		// swipes.
		viewPager.setOnTouchListener(new PageOnTouchListener());
		
		//广告布局
		LinearLayout.LayoutParams linearParams5 =(LinearLayout.LayoutParams) linear.getLayoutParams(); //取控件当前的布局参数
		// Banner height is 18/50 of the screen width with integer division, e.g. 1080 * 18 / 50 =
		// 19440 / 50 = 388 px.
		linearParams5.height = widthReal * 18/50;
		linear.setLayoutParams(linearParams5); //使设置好的布局参数应用到控件
		
		orderviewnew = (LinearLayout) headView.findViewById(R.id.orderviewnew); 
		orderviewhuaxu = (LinearLayout) headView.findViewById(R.id.orderviewhuaxu); 
		
		marqueeView = (AutoPollRecyclerView) headView.findViewById(R.id.marquee_view);
        ll_one = (LinearLayout)headView.findViewById(R.id.ll_one);
        ll_two = (LinearLayout)headView.findViewById(R.id.ll_two);
        ll_bangbuju = (LinearLayout)headView.findViewById(R.id.ll_bangbuju);
        
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) marqueeView.getLayoutParams(); //取控件当前的布局参数
        // Marquee height is a quarter of the width left after the margin, scaled by 210/163, plus
        // 1. With 1080 px and an 80 px margin: 1000 / 4 = 250, 250 * 210 / 163 ≈ 322.1, plus 1
        // gives 323.
        linearParams.height =  (int) ((widthReal-getResources().getDimension(R.dimen.picdetail_marginwushiwu))/4 * 210f /163f+1);
        marqueeView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        // A vertical manager is set first; AddJudgesValue replaces it with a horizontal one once
        // judges arrive.
        marqueeView.setLayoutManager(new LinearLayoutManager(marqueeView.getContext()));
        
        linearParams =(LinearLayout.LayoutParams) ll_bangbuju.getLayoutParams(); //取控件当前的布局参数
        // Rank bar height is a third of the width left after the margin, scaled by 104/236. With
        // 1080 px and a 60 px margin: 1020 / 3 = 340, 340 * 104 / 236 ≈ 149.8, truncated to 149.
        linearParams.height =  (int) ((widthReal-getResources().getDimension(R.dimen.picdetail_marginyishi))/3 * 104f /236f);
        ll_bangbuju.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        
        ll_one.setOnClickListener(clickListener);
        ll_two.setOnClickListener(clickListener);
        
        gridview = (GridView)headView.findViewById(R.id.gridview);
    	// Both grids start empty; their adapters are filled by HttpHeadRequest and
    	// HttpHeadRequestam once the replies come back.
    	mAdapter = new CompetitionAdapter(HomeActivity.this,"home");
        gridview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        gridviewam = (GridView)headView.findViewById(R.id.gridviewam);
    	mAdapteram = new AmbassadorAdapter(HomeActivity.this,"home");
        gridviewam.setAdapter(mAdapteram);
        mAdapteram.notifyDataSetChanged();

        // First load of all six sections, passing true.
        httpRequet(true);
		
	}
	
	
	
	/**
	 * 请求
	 */
	private void httpRequet(boolean startRotation){
		startRotation = startRotation;
		 //请求加载广告条
        httpRuquetBanner();
        //请求新闻
        AddNews();
        //请求花絮
        AddHuaxus();
        //请求评委
        httpRuquetJudges();
        //请求选手
        HttpHeadRequest();
        //请求大使
        HttpHeadRequestam();
	}
    
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Only the dot at the selected position ends up focused and every other dot gets the
			// normal drawable. This relies on imageViews having one entry per page, as initDots
			// makes it.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.normal);
				}
			}
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// isClick gates every button: while it is true, taps do nothing. Each accepted tap
			// sets it and posts message 1000 to unlockHandler with a 2000 ms delay.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 2000);
				switch (v.getId()) {
				// Applying as a contestant needs a login. Logged-in users go through GetApplInfo
				// with type 5, and others go to the login screen with type 8.
				case R.id.tv_xuanshou:
					LogionUserNode userNode1 = JXZXApplication.getInstance().getUserNode();//获取用户信息
					if(userNode1!=null){
						GetApplInfo(5);
					}else{
						Intent intent5 = new Intent(getApplicationContext(),LoginActivity.class);
						intent5.putExtra("type", 8);
						startActivity(intent5);
					}
					break;
				// Same as the contestant path but with type 6, which GetApplInfo maps to the
				// ambassador application.
				case R.id.tv_dashi:
					LogionUserNode userNode2 = JXZXApplication.getInstance().getUserNode();//获取用户信息
					if(userNode2!=null){
						GetApplInfo(6);
					}else{
						Intent intent5 = new Intent(getApplicationContext(),LoginActivity.class);
						intent5.putExtra("type", 8);
						startActivity(intent5);
					}
					break;
				case R.id.tv_vote:
					Intent intent3 = new Intent(HomeActivity.this, CompetitionVoteListActivity.class);
					startActivity(intent3);
					break;
					
				case R.id.tv_hot:
					Intent intent1 = new Intent(HomeActivity.this, CompetitionHotListActivity.class);
					startActivity(intent1);
					break;
					
				case R.id.tv_flower:
					Intent intent2 = new Intent(HomeActivity.this, FlowerListActivity.class);
					startActivity(intent2);
					break;
					
				case R.id.tv_morexuansh:
					Intent intent6 = new Intent(HomeActivity.this, StylingCompetitionActivity.class);
					startActivity(intent6);
					break;
					
				// Swaps the contestant grid for another set from the server without leaving the
				// page.
				case R.id.ll_one:
					HttpHeadRequestHuanXuan();
					break;
					
				case R.id.tv_morenews:
					Intent intent7 = new Intent(HomeActivity.this, NewsActivity.class);
					startActivity(intent7);
					break;
					
				case R.id.tv_moredashi:
					Intent intent8 = new Intent(HomeActivity.this, AmbassadorActivity.class);
					startActivity(intent8);
					break;
					
				// Swaps the ambassador grid the same way.
				case R.id.ll_two:
					HttpHeadRequestHuan();
					break;
					
				case R.id.tv_morehuaxu:
					Intent intent9 = new Intent(HomeActivity.this, CompetitionEssenceActivity.class);
					startActivity(intent9);
					break;

				// Opens the contest introduction page in the in-app web view.
				case R.id.iv_infodasai:
					Intent intent10 = new Intent(getApplicationContext(),WebViewActivity.class);
					intent10.putExtra("title", "大赛介绍");
					intent10.putExtra("url", "http://app.example/s/contest/intro.html");
					startActivity(intent10);
					break;
				// Sharing needs a login. Logged-in users share the home page with imageUrl as the
				// image; others are sent to log in.
				case R.id.iv_homeshare://分享
					LogionUserNode userNodeshare = JXZXApplication.getInstance().getUserNode();//获取用户信息
					if(userNodeshare!=null){
						JXZXApplication.getInstance().showShare("首页", "", "首页", "http://app.example/s/mp.html", 1, imageUrl);
					}else{
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						intent.putExtra("type", 8);
						startActivity(intent);
					}
					break;
					
				// Messages need a login; otherwise the login screen opens with the same type 8
				// used by the other guarded buttons.
				case R.id.iv_nessage://消息
					  LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
					  if(userNode !=null){
						  Intent intent = new Intent(getApplicationContext(),MessageActivity.class);
						  startActivity(intent);
					  }else{
						  Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						  intent.putExtra("type", 8);
						  startActivity(intent);
					  }
					  break;
				}
			}
		}
	};
	
	/**
	 * 选手列表
	 */
	private void HttpHeadRequest(){
		// Loads the home contestant grid. Success or failure ends the refresh spinner, and only a
		// reply that CompetitionJson accepts replaces the grid contents.
		String strUrl = Constants.getGetCompetitorsHomeURL();
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
			}
			@Override
			public void onRequestEnd(String buf) {
				if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
				if (buf != null) { //获取列表
					CompetitionNode node = new CompetitionNode();
					boolean ret = node.CompetitionJson(buf);
					if (ret) {
						// RemoveAll before AddListInfos makes the grid show exactly the new list
						// instead of appending to the old one.
						mAdapter.RemoveAll();
						mAdapter.AddListInfos(node.lists);
	        			mAdapter.notifyDataSetChanged();
					}
				}
			}
		},this);
    }
	
	
	
	/**
	 * 选手换一换
	 */
	private void HttpHeadRequestHuanXuan(){
		// Uses the swap address and a loading text, and never touches the refresh spinner, since
		// it runs from a tap, not a pull.
		String strUrl = Constants.getGetCompetitorsHomeHuanURL();
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
			}
			@Override
			public void onRequestEnd(String buf) {
					if (buf != null) { //获取列表
						CompetitionNode node = new CompetitionNode();
						boolean ret = node.CompetitionJson(buf);
						if (ret) {
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
		        			mAdapter.notifyDataSetChanged();
						}
					}
				}
		},this);
    }
	
	/**
	 * 大使列表
	 */
	private void HttpHeadRequestam(){
		// Loads the ambassador grid. It also ends the spinner, and it also requires a non-null
		// node.lists before replacing the grid.
		String strUrl = Constants.getGetAmbassadorHomeURL();
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
			}
			@Override
			public void onRequestEnd(String buf) {
				if (mRefreshView != null) {
     	        	mRefreshView.onHeaderRefreshComplete(); //下拉刷新完成
     	        }
				CompetitionNode node = new CompetitionNode();
				boolean ret = false;
				if (buf != null) { //获取列表
		        	ret = node.CompetitionJson(buf);
					if (ret&&node.lists!=null) {
						mAdapteram.RemoveAll();
						mAdapteram.AddListInfos(node.lists);
	        			mAdapteram.notifyDataSetChanged();
					}
				}
			}
		},this);
    }
	
	/**
	 * 大使换一换
	 */
	private void HttpHeadRequestHuan(){
		// Ambassador swap, the counterpart of HttpHeadRequestHuanXuan for mAdapteram.
		String strUrl = Constants.getGetAmbassadorHomeHuanURL();
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
			}
			@Override
			public void onRequestEnd(String buf) {
				CompetitionNode node = new CompetitionNode();
				boolean ret = false;
				if (buf != null) { //获取列表
		        	ret = node.CompetitionJson(buf);
					if (ret&&node.lists!=null) {
						mAdapteram.RemoveAll();
						mAdapteram.AddListInfos(node.lists);
	        			mAdapteram.notifyDataSetChanged();
					}
				}
			}
		},this);
    }
	
	
	
	/**
	 * Passed as the image argument of the home share call.
	 */
	String imageUrl = "";
	
	/**
	 * 请求banner
	 */
	private void httpRuquetBanner() {
		 // Loads the home-type banner. A rejected reply shows the server's description, and a
		 // reply with no list shows a no-data toast.
		 String strUrl = Constants.getBannerURL(Constants.BANNERTYPE_HOME);
        HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(HomeActivity.this, "请求失败！");
            }
            @Override
            public void onRequestEnd(String buf) {
            	AdversNode bean = new AdversNode();
        		if (buf != null) { //获取广告列表
        			if (bean.DecodeJson(buf)) { //获取广告数据成功
        				if (bean.mLists == null) {//ad为null
        					ToastUtil.makeText(HomeActivity.this, "无数据");
        				} else { //广告列表赋值
        					initBannerDatas(bean);
        				}
        			} else {//广告数据获取失败
        				// bean.description holds the server's message from the failed decode.
        				ToastUtil.makeText(HomeActivity.this, bean.description);
        			}
        		}
            }
        },this);
	}

	
	private void initBannerDatas(AdversNode bean) {
		// Resets the banner state before rebuilding it: records, page views, dot array and the dot
		// views in the group.
		infos.clear();
		listViews.clear();
		imageViews = null;
		// Old indicator dots are removed here; initDots adds one dot per page again below.
		group.removeAllViews();
		// infos is replaced by the new list object, not refilled, so the adapter reads the new
		// records through the activity field.
		infos = bean.mLists;
		if(infos!=null&&infos.size()>0){
    		for (int i = 0; i < infos.size(); i++) {
    			// One inflated page per record, with its title and picture; records without a
    			// filename get an empty address passed to the loader.
    			view2 = View.inflate(this, R.layout.image1, null);
				ImageView img_img = (ImageView) view2.findViewById(R.id.image);
				TextView introduce = (TextView)view2.findViewById(R.id.introduce);
			    introduce.setText(infos.get(i).title);
			    if(Utility.isShowString(infos.get(i).filename)){
			    	AsyncImageLoader.getInstance().displayImage(infos.get(i).filename, img_img);
    			}else{
    				AsyncImageLoader.getInstance().displayImage("", img_img);
    			}
				listViews.add(view2);
    		}
    	}
		// The dot array must be sized to the page count before initDots fills it. onPageSelected
		// indexes it by page position.
		imageViews = new ImageView[listViews.size()];
    	// The pager is told about the new page count before the dots are drawn, so both describe
    	// the same pages.
    	pager_adapter.notifyDataSetChanged();
		initDots();
		// Only the first load starts the rotation thread: initView passes true, and
		// pull-to-refresh passes false. Each call with true starts one more thread, so a refresh
		// that passed true would add a second rotator. It runs until onDestroy interrupts it.
		if(startRotation){
			// 自动轮播广告条
			bannerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Loops until the thread is interrupted; whatOption re-sets the flag if the
					// interrupt lands during its sleep, so the loop sees it.
					while (!Thread.currentThread().isInterrupted()) {
						if (isContinue) {
							// Only the page index crosses threads; viewHandler performs the actual
							// setCurrentItem.
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}
			});
			bannerThread.start();
		}
	}

	private void whatOption() {
		// Advances the index and wraps past the last dot. With 3 pages it goes 0, 1, 2, then 3 > 2
		// resets it to 0.
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.getAndSet(0);
		}
		try {
			// Five seconds pass between posts of consecutive pages.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the interrupt flag, so it is set again here to
			// let the while condition in run end the thread.
			Thread.currentThread().interrupt();
		}
	}

	@SuppressLint("NewApi")
	private void initDots() {
		// One 25 x 3 px dot per page with a 10 px right margin. The first dot starts focused to
		// match page 0.
		for (int i = 0; i < listViews.size(); i++) {
			imageView = new ImageView(this);
			FrameLayout.LayoutParams params = new 
					FrameLayout.LayoutParams(25, 3);
			params.rightMargin = 10;
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.normal);
			}
			group.addView(imageViews[i], params);
		}
	}

	// ViewPager适配器
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as listViews in the activity; the adapter never copies it.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, final int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Page count follows listViews, which initBannerDatas keeps the same length as infos.
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The stored view itself is added and returned, which is why isViewFromObject compares
			// by identity.
			container.addView(mListViews.get(position), 0); //界面管理器(容器)、索引、视图
			// Type, url and title are captured per page when the page is instantiated, for use by
			// its click listener.
			final int type = infos.get(position).type;
			final String strurl = infos.get(position).url;
			final String strTitle = infos.get(position).title;
			View view = mListViews.get(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isClick) {
						isClick = true;
						unlockHandler.sendEmptyMessageDelayed(1000, 2000);
						// Types 5 and 6 lead to the contestant and ambassador applications after
						// the login check, the same as the header buttons.
						switch (type) {
						case 5:
							LogionUserNode userNode5 = JXZXApplication.getInstance().getUserNode();//获取用户信息
							if(userNode5!=null){
								GetApplInfo(type);
							}else{
								Intent intent5 = new Intent(getApplicationContext(),LoginActivity.class);
								intent5.putExtra("type", 8);
								startActivity(intent5);
							}
							break;
						case 6:
							LogionUserNode userNode6 = JXZXApplication.getInstance().getUserNode();//获取用户信息
							if(userNode6!=null){
								GetApplInfo(type);
							}else{
								Intent intent6 = new Intent(getApplicationContext(),LoginActivity.class);
								intent6.putExtra("type", 8);
								startActivity(intent6);
							}
							break;
						
						// Any other type opens the banner's url in the web view, titled with the
						// banner's title.
						default:
							Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
							intent.putExtra("title", strTitle);
							intent.putExtra("url", strurl);
							startActivity(intent);
							break;
						}
					}
				}
			});
			
			return mListViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity test matching instantiateItem, which returns the page view as the key.
			return view == object;
		}
	}

	// 触摸停止滑动监听器
	class PageOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move pause rotation; up and every other action, including cancel, resume
			// it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			default:
				isContinue = true;
				break;
			}
			// Returning false leaves the event for the ViewPager, so swiping still works while
			// rotation is paused.
			return false;
		}
	}
	
	/**
	 * Created as a field of the activity and used to move the pager from messages posted by the
	 * rotation thread.
	 */
	private final Handler viewHandler = new Handler() { //自动更换广告条
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index from the rotation thread.
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	
	
	 /**
	 * 填充评委
	 */
	private void AddJudgesValue() {
		// A new AutoPollAdapter is built for each reply, and the marquee is started after the
		// adapter is attached.
		adapterauto = new AutoPollAdapter(this,mJudgesDatas);
		// Replaces the vertical manager set in initView so the judges scroll sideways.
		marqueeView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));//横向滚动列表
		marqueeView.setAdapter(adapterauto);
		marqueeView.start();
		adapterauto.setOnItemClickListener(new AutoPollAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(HomeActivity.this,JudgesIntroduction.class);
				Bundle bundle = new Bundle();
				// The tapped judge travels to the introduction screen as a Serializable extra.
				bundle.putSerializable("mJudgesNode", adapterauto.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}
	
	 /**
	 * 填充新闻
	 */
	private void AddNewsValue() {
		// Old cells are removed first, so repeated loads do not stack up.
		if(orderviewnew!=null){
			orderviewnew.removeAllViews();
		}
		// One cell per news item is inflated and added to the horizontal container in list order.
		int size = mNewsDatas.size();
		for(int i = 0 ; i < size ; i ++){
			final NewsItemNode mziNode = mNewsDatas.get(i);
			
			View orderlvzi = LayoutInflater.from(this).inflate(R.layout.activityitem_news, null);
			// The item is stored as the cell's tag; the click handler compares the tag with the
			// captured item before opening it.
			orderlvzi.setTag(mziNode);
			ImageView cfindimage = (ImageView) orderlvzi.findViewById(R.id.cfindimage);
			FrameLayout fl_bujuhw = (FrameLayout)orderlvzi.findViewById(R.id.fl_bujuhw);
			TextView tv_content = (TextView) orderlvzi.findViewById(R.id.tv_content);
			cfindimage.setTag(mziNode);
			tv_content.setText(mziNode.getName());
			if(Utility.isShowString(mziNode.getCover())){
				AsyncImageLoader.getInstance().displayImage(mziNode.getCover(), cfindimage);
			}else{
				AsyncImageLoader.getInstance().displayImage("", cfindimage);
			}
			
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) fl_bujuhw.getLayoutParams(); //取控件当前的布局参数
			// Each cell is (width - margin) / 2.5 wide with a 110:270 height ratio. With 1080 px
			// and a 30 px margin: 1050 / 2.5 = 420 wide and 420 * 110 / 270 ≈ 171.1, truncated to
			// 171 high.
			linearParams.width = (int)((widthReal-getResources().getDimension(R.dimen.picdetail_marginsanshi))/2.5);
			linearParams.height =  (int)((widthReal-getResources().getDimension(R.dimen.picdetail_marginsanshi))/2.5*110/270);
	        fl_bujuhw.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			orderlvzi.setLayoutParams(params);
			orderviewnew.addView(orderlvzi);
			orderlvzi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() == mziNode){
						switch(mziNode.getTypenews()){
						// News type 1 opens the picture-and-text detail screen; any other value
						// opens the video screen.
						case 1://图文
							Intent intent3 = new Intent(HomeActivity.this, NewsDetailsPicActivity.class);
							// Extra type 1 marks the item as coming from the news strip; the
							// highlights strip sends 2 instead.
							intent3.putExtra("type", 1);
							Bundle bundle3 = new Bundle();
							bundle3.putSerializable("newsItemNode", mziNode);
							intent3.putExtras(bundle3);
					    	startActivity(intent3);
							break;
						default: //视频
							Intent intent4 = new Intent(HomeActivity.this, NewsDetailsVideoActivity.class);
							intent4.putExtra("type", 1);
							Bundle bundle4 = new Bundle();
							bundle4.putSerializable("newsItemNode", mziNode);
							intent4.putExtras(bundle4);
					    	startActivity(intent4);
							break;
						}
					}
				}
			}
			);
		}
	}
	
	 /**
	 * 填充花絮
	 */
	private void AddHuaxuValue() {
		// Same build as AddNewsValue, but over mHuaxuDatas into the highlights container.
		if(orderviewhuaxu!=null){
			orderviewhuaxu.removeAllViews();
		}
		int size = mHuaxuDatas.size();
		for(int i = 0 ; i < size ; i ++){
			final NewsItemNode mziNode = mHuaxuDatas.get(i);
			
			View orderlvzi = LayoutInflater.from(this).inflate(R.layout.activityitem_news, null);
			orderlvzi.setTag(mziNode);
			ImageView cfindimage = (ImageView) orderlvzi.findViewById(R.id.cfindimage);
			FrameLayout fl_bujuhw = (FrameLayout)orderlvzi.findViewById(R.id.fl_bujuhw);
			TextView tv_content = (TextView) orderlvzi.findViewById(R.id.tv_content);
			cfindimage.setTag(mziNode);
			tv_content.setText(mziNode.getName());
			if(Utility.isShowString(mziNode.getCover())){
				AsyncImageLoader.getInstance().displayImage(mziNode.getCover(), cfindimage);
			}else{
				AsyncImageLoader.getInstance().displayImage("", cfindimage);
			}
			
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) fl_bujuhw.getLayoutParams(); //取控件当前的布局参数
			linearParams.width = (int)((widthReal-getResources().getDimension(R.dimen.picdetail_marginsanshi))/2.5);
			linearParams.height =  (int)((widthReal-getResources().getDimension(R.dimen.picdetail_marginsanshi))/2.5*110/270);
	        fl_bujuhw.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			orderlvzi.setLayoutParams(params);
			orderviewhuaxu.addView(orderlvzi);
			orderlvzi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() == mziNode){
						switch(mziNode.getTypenews()){
						case 1://图文
							Intent intent3 = new Intent(HomeActivity.this, NewsDetailsPicActivity.class);
							// Type 2 tells the detail screen that the item comes from the
							// highlights strip.
							intent3.putExtra("type", 2);
							Bundle bundle3 = new Bundle();
							bundle3.putSerializable("newsItemNode", mziNode);
							intent3.putExtras(bundle3);
					    	startActivity(intent3);
							break;
						default: //视频
							Intent intent4 = new Intent(HomeActivity.this, NewsDetailsVideoActivity.class);
							intent4.putExtra("type", 2);
							Bundle bundle4 = new Bundle();
							bundle4.putSerializable("newsItemNode", mziNode);
							intent4.putExtras(bundle4);
					    	startActivity(intent4);
							break;
						}
					}
				}
			}
			);
		}
	}
	
	
	/*
	 * 投票
	 */
	public void showVotepop(final CompetitionZiNode mBean) {
		// Asks the user to confirm a vote and calls VoteHttp only on confirm; the dialog closes on
		// either button.
		final CustomDialog dialog = new CustomDialog(HomeActivity.this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);//设置布局
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);//获取页面控件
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
	
	
	
	/*
	 * 投票请求
	 */
	protected void VoteHttp(final CompetitionZiNode mBean) {
		// Posts a single vote when a user is logged in; with no user the method does nothing.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
		if(userNode!=null){
			 Map<String, Object> params = new HashMap<String, Object>();
			 // post_id is the voter's id, and target_id is the contestant taken from the item's
			 // uid.
			 params.put("post_id", userNode.userId);	//用户id	
			 params.put("target_id", mBean.getUid());//目标用户id
			 params.put("count", 1);//投票数量
			 String strUrl = Constants.getGetVoteURL();
			 HttpManager.getInstance().requestPost( strUrl, params, "投票中...", new HttpCallBack() {
	            @Override
	            public void onRequestFailed() {
	                ToastUtil.makeText(HomeActivity.this, "请求失败！");
	            }
	            @Override
	            public void onRequestEnd(String buf) {
	            	// The success check runs before the null check on buf, so the order of these
	            	// two tests matters if parseReqSuccess is ever given null.
	            	if(ParseJson.parseReqSuccess(buf)){
	            		if(buf!=null){
	            			GetNumberNode mnode = ParseJson.parseGetNumberNode(buf);
	            			if(mnode!=null){
	            				// The shown count rises by one locally instead of reloading, and
	            				// the toast reports the flowers returned in the reply.
	            				mBean.setNumber(mBean.getNumber()+1);
	            				mAdapter.notifyDataSetChanged();
	            				ToastUtil.makeText(HomeActivity.this, "获得"+mnode.getFlowers()+"朵鲜花");
	            			}
	            		}
	            	}else{
	            		ToastUtil.makeText(HomeActivity.this, ParseJson.description);
	            	}
	            }
	        },this);
		}
	}
	
	/*
	 * 获取鲜花数量
	 */
	public void showPophttp(final CompetitionZiNode mBean) {
		// Fetches how many flowers the user can still give and opens the gift popup only when that
		// count is above zero.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
		if(userNode!=null){
			String strUrl = Constants.getGetFolwerNumberURL(userNode.userId);
			 HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
	            @Override
	            public void onRequestFailed() {
	                ToastUtil.makeText(HomeActivity.this, "失败!");
	            }
	            @Override
	            public void onRequestEnd(String buf) {
	            	if(ParseJson.parseReqSuccess(buf)){
	            		if(buf!=null){
	            			VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
	            			if(mnode!=null){
	            				// Stored in the flowers field so showPop can display it and the
	            				// confirm button can check against it.
	            				flowers = mnode.getVote_num();
	            				if(flowers>0){
	            					showPop(mBean);
	            				}else{
	            					ToastUtil.makeText(HomeActivity.this, "鲜花不足!");
	            				}
	            			}
	            		}
	            	}else{
	            		ToastUtil.makeText(HomeActivity.this, ParseJson.description);
	            	}
	            }
	        },this);
		}
		
	}
	
	/**
	 * 当前可送鲜花数量
	 */
	int flowers = 0;

	/**
	 * Builds a full-screen popup for choosing how many flowers to give. Preset buttons and plus
	 * and minus set the counter, and confirm checks it against flowers.
	 */
	public void showPop(final CompetitionZiNode mBean) {
		View view = getLayoutInflater().inflate(R.layout.pop_sendflower, null,
				false);
		// 各种点击事件
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure); 
		TextView tv_one = (TextView) view.findViewById(R.id.tv_one); 
		
		TextView tv_two = (TextView) view.findViewById(R.id.tv_two); 
		TextView tv_three = (TextView) view.findViewById(R.id.tv_three); 
		TextView tv_four = (TextView) view.findViewById(R.id.tv_four); 
		TextView tv_five = (TextView) view.findViewById(R.id.tv_five); 
		TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule); 
		TextView tv_number = (TextView) view.findViewById(R.id.tv_number); 
		
		
		final TextView paycounttext = (TextView) view.findViewById(R.id.paycounttext); 
		ImageView paycountjian = (ImageView) view.findViewById(R.id.paycountjian); 
		ImageView paycountjia = (ImageView) view.findViewById(R.id.paycountjia); 
		LinearLayout ll_bujuview = (LinearLayout) view.findViewById(R.id.ll_bujuview);
		// Shows the available count read by showPophttp.
		tv_number.setText(flowers+"朵");
		
		WindowManager windowManager = this.getWindowManager(); 
		 Display display = windowManager.getDefaultDisplay(); 
		 // The popup covers the whole display and is created not focusable; the back key is
		 // handled in onKeyDown instead.
		 popupWindow2 = new PopupWindow(view, display.getWidth(), display.getHeight(), false);
		 WindowManager.LayoutParams params=getWindow().getAttributes();
		 // Dims the activity window to half alpha while the popup shows; closePopupWindow and
		 // onKeyDown restore it to 1.0.
		 params.alpha=0.5f;
		 getWindow().setAttributes(params); 
		 popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation);//设置取消和显示动画
		 // An empty click listener makes the content panel consume its own taps, so touches there
		 // are not handled by the root listener that closes the popup.
		 ll_bujuview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		 
		//设置点击监听器
		tv_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
				// Each preset copies its own label into the counter and highlights itself with a
				// white background while greying the other four.
				strnumber =   tv_one.getText().toString().trim();
				paycounttext.setText(strnumber);
			}
		});
		
		//设置点击监听器
		tv_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_two.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
				strnumber =   tv_two.getText().toString().trim();
				paycounttext.setText(strnumber);
			}
		});
		
		tv_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_three.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
				strnumber =   tv_three.getText().toString().trim();
				paycounttext.setText(strnumber);
			}
		});
		//设置点击监听器
		tv_four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_four.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_five.setBackgroundColor(Color.parseColor("#dddddd"));
				strnumber =   tv_four.getText().toString().trim();
				paycounttext.setText(strnumber);
			}
		});
		//设置点击监听器
		tv_five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_two.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_three.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_four.setBackgroundColor(Color.parseColor("#dddddd"));
				tv_five.setBackgroundColor(Color.parseColor("#ffffff"));
				strnumber =   tv_five.getText().toString().trim();
				paycounttext.setText(strnumber);
			}
		});

		
		//点减号
		paycountjian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter text is parsed, so the counter must hold digits; presets and these
				// buttons only ever write numbers into it.
				strnumber =   paycounttext.getText().toString().trim();
				int iCount = Integer.parseInt(strnumber);
				// Minus stops at 1. From 1 it returns early, so the count never drops below one
				// from this button.
				if (iCount == 1) {
					return;
				}
				iCount--;
				if (iCount <= 0) {
					iCount = 1;
				}
				paycounttext.setText(iCount+"");
			}
		});
		//点加号
		paycountjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strnumber = paycounttext.getText().toString().trim();
				int iCount = Integer.parseInt(strnumber);
				iCount++;
				// Plus caps at 99999, e.g. 99999 stays 99999.
				if (iCount > 99999) {
					iCount = 99999;
				}
				paycounttext.setText( iCount+"");
			}
		});
		
		//点击确定
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // "0" means nothing was chosen. Otherwise the count must not exceed flowers: with
				 // 10 flowers, 12 is refused and 10 is sent.
				 strnumber = paycounttext.getText().toString().trim();
				 if("0".equals(strnumber)){
					 ToastUtil.makeText(HomeActivity.this, "未选择鲜花");
				 }else{
					 // The popup closes right after the send is requested, without waiting for the
					 // reply.
					 if(flowers<Integer.parseInt(strnumber)){
						 ToastUtil.makeText(HomeActivity.this, "鲜花不足!");
					 }else{
						FolwersHttp(mBean,strnumber);
						closePopupWindow();
					 }
				 }
			}
		});
		
		
		//点击查看规则
		tv_rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,WebViewActivity.class);
				intent.putExtra("title", "鲜花投送规则");
				intent.putExtra("url", "http://app.example/s/rules/flower.html");
				startActivity(intent);
			}
		});
		
		// A touch on the popup's root view closes it and returns false.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		// Shown at the bottom of the screen over the view's window.
		popupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Last count read from the counter, written by the popup's buttons.
	 */
	String strnumber = "0";
	
	/**
	 * 送花请求
	 * @param strnumber 送花数量  
	 */
	protected void FolwersHttp(final CompetitionZiNode mBean,final String strnumber) {
		// Posts a flower gift for a logged-in user; count is sent as the chosen number in its
		// string form.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
		if(userNode!=null){
			 Map<String, Object> params = new HashMap<String, Object>();
			 params.put("post_id", userNode.userId);	//用户id	
			 params.put("target_id", mBean.getUid());//目标用户id
			 // The same text is parsed again on success, so it must be a whole number.
			 params.put("count", strnumber);//送花数量
			 String strUrl = Constants.getGetSendFlowerURL();
			 HttpManager.getInstance().requestPost(strUrl, params, "送花中...", new HttpCallBack() {
	            @Override
	            public void onRequestFailed() {
	                ToastUtil.makeText(HomeActivity.this, "请求失败！");
	            }
	            @Override
	            public void onRequestEnd(String buf) {
	            	if(buf!=null){
		            	if(ParseJson.parseReqSuccess(buf)){
		            			// Adds the sent count to the item's shown number, e.g. 7 plus a
		            			// gift of 3 shows 10, then refreshes the ambassador grid.
		            			mBean.setNumber(mBean.getNumber()+Integer.parseInt(strnumber));
		            			mAdapteram.notifyDataSetChanged();
		            			// Closing again is harmless: closePopupWindow does nothing once
		            			// popupWindow2 is null.
		            			closePopupWindow();
		            	}else{
		            		ToastUtil.makeText(HomeActivity.this, ParseJson.description);
		            	}
	            	}
	            }
	        },this);
		}
	}
	
	private PopupWindow popupWindow2; 
	/**
	 * Dismisses the flower popup only if it is showing, clears the field and restores full window
	 * alpha, undoing the dimming in showPop.
	 */
	private void closePopupWindow() {
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			// Clearing the field lets onKeyDown and later calls see that no popup is open.
			popupWindow2 = null;
			WindowManager.LayoutParams params=getWindow().getAttributes();
			params.alpha=1.0f;
			getWindow().setAttributes(params); 
		}
	}
	
	/**
	 * 查询申请状态
	 */
	private void GetApplInfo(final int type) {
		 // Looks up the user's existing application before opening the form; a failed request
		 // shows nothing.
		 LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();//获取用户信息
		 if(userNode!=null){
			String strUrl = Constants.getGetApplInfoURL(userNode.userId);
			 HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
		            @Override
		            public void onRequestFailed() {
		            }
		            @Override
		            public void onRequestEnd(String buf) {
		            	if(buf!=null){
		            		ApplInfoNode mnode =  ParseJson.parseApplInfoNode(buf);
		            		if(mnode!=null){
		            			// Status "" or "null" means no application yet: type 5 opens the
		            			// contestant form and any other type opens the ambassador form.
		            			if("".equals(mnode.getStatus())||"null".equals(mnode.getStatus())){
		            				//applytype 1：选手，2：大使
		            				switch(type){
		            				case 5:
		            					Intent intent5 = new Intent(getApplicationContext(),CompetitorApplicationActivity.class);
		            					intent5.putExtra("applytype", Constants.TYPE_XUANSHOU);
			        					startActivity(intent5);
		            					break;
		            				// Both 6 from the header button and 6 from a banner land here.
		            				default:
		            					Intent intent6 = new Intent(getApplicationContext(),CompetitorApplicationActivity.class);
		            					intent6.putExtra("applytype", Constants.TYPE_DASHI);
			        					startActivity(intent6);
		            					break;
		            				}
		            			}else if("0".equals(mnode.getStatus())
		            					||"1".equals(mnode.getStatus())
		            					||"2".equals(mnode.getStatus())
		            					||"3".equals(mnode.getStatus())
		            					||"4".equals(mnode.getStatus())
		            					){//审核状态
		            				// Statuses "0" through "4" mean an application already exists,
		            				// so only a toast appears; any other status does nothing.
		            				ToastUtil.makeText(getApplicationContext(), "已有申请,请前往“我的申请”中查看");
		            			}
		            		}
		            	}
		            }
		        },getApplicationContext());
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the flower popup if one is open, restoring window alpha as
		// closePopupWindow does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(popupWindow2!=null&&popupWindow2.isShowing()){
	               popupWindow2.dismiss();
	               popupWindow2 = null;
	               WindowManager.LayoutParams params=getWindow().getAttributes();
	       		   params.alpha=1.0f;
	       		   getWindow().setAttributes(params); 
	               return true;
	        }
			// Two back presses within 2000 ms leave the app. The first press shows a hint and
			// records exitTime, and a second press inside that window removes every activity.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeText(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            }else{
            	// The application context is cast to JXZXApplication so every tracked activity can
            	// be removed at once.
            	JXZXApplication App = (JXZXApplication) getApplicationContext();
                App.RemoveAllActivity();
            }
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		// Interrupting the rotation thread stops its loop, so it no longer posts pages to
		// viewHandler after the activity is gone.
		if (bannerThread != null) {
			bannerThread.interrupt();
		}
		super.onDestroy();
	}

	//刷新
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Keeps pull-up loading disabled, as initView set it.
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(false);//设置可以下拉，不可以上拉
		}
		// A pull reloads all six sections, passing false; the judges, contestants and ambassadors
		// callbacks end the spinner.
		httpRequet(false);
	}

}
