/*
 * Shows a poster's video works in a pull-to-refresh list and loads them page by page over HTTP.
 * The first load starts the first time the fragment becomes visible to the user. After that, a
 * header pull reloads page 1 and a footer pull appends the next page. Both paths go through
 * httpRequet, which records the kind of request in httpType so the shared callback knows whether
 * to replace or append the adapter's rows. The page counter and the refresh view's load-more
 * switch are kept in step across these calls.
 */
package com.renvovia.jxzx.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.adapter.PersonVideoAdapter;
import com.renvovia.jxzx.node.PersonWorksNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;

public class PersonVideoFrament extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	PersonalMainPageActivity mactivity;
	PullToRefreshView mRefreshView;
	ListView mListView;
	PersonVideoAdapter mAdapter;
	/**
	 * Guards the first load so repeated visibility changes do not fetch again.
	 */
	boolean isLoadStarted = false;

	/**
	 * Screen size in pixels, rewritten on every onCreateView and shared through static fields.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;

	final int HEADREFRESH = 0;
	final int FOOTREFRESH = 1;

	/**
	 * Current page, starting at 1; footer pulls move it forward and a failed footer request moves
	 * it back.
	 */
	int miPagenum = 1;
	int miPagesize = 15;

	private static PersonVideoFrament instance;
	private int httpType = 0;
	String posterid = "";

	public PersonVideoFrament() {
		super();
	}

	/**
	 * Also copies the poster id into the arguments Bundle, so onCreate can restore it after the
	 * system re-creates the fragment through the empty constructor.
	 */
	public PersonVideoFrament(String poster, PersonalMainPageActivity activity) {
		super();
		this.posterid = poster;
		this.mactivity = activity;
		Bundle args = new Bundle();
		args.putString("posterid", poster);
		setArguments(args);
	}

	public static PersonVideoFrament getInstance() {
		return instance;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreateView, so HttpHeadRequest must cope with a null
		// mRefreshView.
		if (isVisibleToUser && !isLoadStarted) {
			HttpHeadRequest();
			isLoadStarted = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system re-creates gets its poster back from the arguments
		if (getArguments() != null) {
			this.posterid = getArguments().getString("posterid");
		}
		if (getActivity() instanceof PersonalMainPageActivity) {
			this.mactivity = (PersonalMainPageActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personvideo,
				container, false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) rootView.findViewById(R.id.mListView);
		mAdapter = new PersonVideoAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	void HttpHeadRequest() {
		// Turns loading more back on, since an earlier short page may have switched it off.
		if (mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	private void httpRequet(int requetType) {
		// httpType is a single field, so if a second request starts before the first answers, both
		// callbacks follow the later type.
		httpType = requetType;
		String strUrl = Constants.getGetEntryWorksURL(miPagenum, miPagesize,
				posterid, "av");
		HttpManager.getInstance().requestGet(strUrl, "加载中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						if (mRefreshView != null) {
							mRefreshView.onHeaderRefreshComplete();
							mRefreshView.onFooterRefreshComplete();
						}
						// Undoes the page step from onFooterRefresh so the next pull asks for the
						// same page again; e.g. at page 2 a pull sets 3, and a failure returns it
						// to 2.
						if (httpType == FOOTREFRESH) {
							miPagenum -= 1;
						}
					}

					@Override
					public void onRequestEnd(String buf) {
						mRefreshView.setVisibility(View.VISIBLE);
						switch (httpType) {

						case HEADREFRESH: {
							mRefreshView.onHeaderRefreshComplete();
							PersonWorksNode node = new PersonWorksNode();
							// Rows are replaced only when the reply parses and holds at least one
							// group; otherwise the old rows stay on screen.
							if (buf != null && node.PersonWorkJson(buf))
								if (node.monelists.size() > 0) {
									miPagenum = 1;
									mAdapter.RemoveAll();
									// Rows come only from the inner list of the first group.
									mAdapter.AddListInfos(node.monelists.get(0).getMtwolists());
									mAdapter.notifyDataSetChanged();
									// A page shorter than the page size ends paging by switching
									// off the footer pull.
									if (node.IsEnd())
										mRefreshView
												.setEnablePullLoadMoreDataStatus(false);
								}
						}
							break;
						case FOOTREFRESH: {
							mRefreshView.onFooterRefreshComplete();
							PersonWorksNode node = new PersonWorksNode();
							// Appends the next page's rows behind the current ones; nothing is
							// removed here.
							if (buf != null && node.PersonWorkJson(buf)
									&& node.monelists.size() > 0) {

								mAdapter.AddListInfos(node.monelists.get(0).getMtwolists());
								mAdapter.notifyDataSetChanged();
								if (node.IsEnd())
									mRefreshView
											.setEnablePullLoadMoreDataStatus(false);
							}
						}
							break;
						}
					}
				}, getActivity());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView != null)
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Moves to the next page before the request is sent, so the URL built in httpRequet uses
		// the new value; e.g. page 1 becomes 2.
		miPagenum += 1;
		httpRequet(FOOTREFRESH);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
