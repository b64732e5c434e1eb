/*
 * Shows one poster's image works in a grid, 15 per page, loaded over HTTP into a PersonPicAdapter
 * under a pull-to-refresh view. The first page loads when the page first becomes visible or on
 * pull-down. Both go through the head request, which re-enables load-more and resets the page to
 * 1, while a pull-up advances the page and appends. Each reply is parsed into a PersonWorksNode,
 * and only the item list of its first top-level entry reaches the adapter.
 */
package com.renvovia.jxzx.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.adapter.PersonPicAdapter;
import com.renvovia.jxzx.node.PersonWorksNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class PersonPicFrament extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Screen size in pixels, written on each view creation; being static, it is shared by every
	 * instance.
	 */
	public static int widthReal = 0,heightReal=0;
	PullToRefreshView mRefreshView;
	PersonPicAdapter mAdapter;
	GridView gridview;
	/**
	 * Set on the first visible showing, so later visibility changes do not reload.
	 */
	boolean isLoadStarted=false;
	
	final int HEADREFRESH=0x00;
	final int FOOTREFRESH=0x01;
	int miPagenum=1;
	int miPagesize=15;
	private int httpType=HEADREFRESH;
	String posterid="";
	PersonalMainPageActivity mactivity;
	
	public PersonPicFrament(){
	}
	
	/**
	 * Only the poster id goes into the arguments; onCreate takes the activity again from
	 * getActivity.
	 */
	public PersonPicFrament(String poster,PersonalMainPageActivity activity){
		posterid=poster;
		mactivity=activity;
		Bundle args=new Bundle();
		args.putString("posterid", poster);
		setArguments(args);
	}
	
	private static PersonPicFrament instance;
	public static PersonPicFrament getInstance(){
		return instance;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system re-creates gets its poster back from the arguments
		if (getArguments()!=null) {
			posterid=getArguments().getString("posterid");
		}
		// The host is kept only when it is a PersonalMainPageActivity.
		if (getActivity() instanceof PersonalMainPageActivity) {
			mactivity=(PersonalMainPageActivity)getActivity();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personpic,container, false);
		DisplayMetrics dm= new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal=dm.widthPixels;
		heightReal=dm.heightPixels;
		initView(rootView);
		return rootView;
	}




	private void initView(View rootView) {
		mRefreshView=(PullToRefreshView)rootView.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		gridview=(GridView)rootView.findViewById(R.id.gridview);
		// initView starts no request, so the first page comes from the visibility hint or a
		// pull-down.
		mAdapter=new PersonPicAdapter();
		gridview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	void HttpHeadRequest(){
		// The null check covers a visibility hint that arrives before onCreateView.
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}
	
	private void httpRequet(int requetType){
		httpType=requetType;
		// only image works of this poster are listed
		String strUrl = Constants.getGetEntryWorksURL(miPagenum, miPagesize, posterid,"img");
		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				if (mRefreshView!=null) {
					mRefreshView.onHeaderRefreshComplete();
					mRefreshView.onFooterRefreshComplete();
				}
				// A failed pull-up takes its page back, so the next pull-up retries it; a failed
				// head request leaves the page at 1.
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
					PersonWorksNode node=new PersonWorksNode();
					// A reply with no top-level entries is treated like an unparsable one: the
					// rows stay and only the indicator stops. Otherwise the page resets to 1 and
					// the first entry's items replace all rows.
					if (buf!=null&&node.PersonWorkJson(buf)&&node.monelists.size()>0) {
						miPagenum=1;
						mAdapter.RemoveAll();
						mAdapter.AddListInfos(node.monelists.get(0).getMtwolists());
						mAdapter.notifyDataSetChanged();
						// The end flag turns pull-up off until the next head request.
						if (node.IsEnd()) {
							mRefreshView.setEnablePullLoadMoreDataStatus(false);
						}
					}
					break;
				case FOOTREFRESH:
					mRefreshView.onFooterRefreshComplete();
					PersonWorksNode node1=new PersonWorksNode();
					if (buf!=null&&node1.PersonWorkJson(buf)&&node1.monelists.size()>0) {
						// The first entry's items are appended to the rows already shown.
						mAdapter.AddListInfos(node1.monelists.get(0).getMtwolists());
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
		if (mRefreshView!=null) 
		mRefreshView.setEnablePullLoadMoreDataStatus(true);
		// Same reset as HttpHeadRequest, so a pull-down always starts again from page 1.
		miPagenum=1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the request, for example from 1 to 2 on the first pull-up, and
		// falls back if the request fails.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}


	
}
