/*
 * Lists highlight news items in a pull-to-refresh list, loading them page by page from a URL
 * chosen by a type filter. A header pull, the initial load and a filter confirm or reset all
 * return to page 1 and replace the adapter contents, while a footer pull moves to the next page
 * and appends to the list. httpType records which kind of request was started last, so the shared
 * callback knows whether to replace or append, and whether to give the page number back on
 * failure. A right-side popup holds radio buttons that set mitype; the choice takes effect only
 * when the user confirms or resets. Pressing back twice within two seconds closes all activities
 * through the application.
 */
package com.renvovia.jxzx.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.NewsAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.NewsNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.DensityUtils;
import com.renvovia.jxzx.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CompetitionEssenceActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	PullToRefreshView mRefreshView;
	ListView mListView;
	NewsAdapter mAdapter;
	
	/**
	 * Request kinds stored in httpType and read back in the response callback.
	 */
	final int HEADREFRESH=0;
	final int FOOTREFRESH=1;
	/**
	 * miPagenum is 1-based and is sent with each request together with a page size of 15.
	 */
	int miPagenum=1;
	int miPagesize=15;
	/**
	 * Written at the start of each request and read by the callback when the response arrives, so
	 * it reflects the most recent request.
	 */
	private int httpType = HEADREFRESH;
	PopupWindow filterPopup;
	RadioGroup gadiogroup1;
	int mitype=0;//0为全部,1比赛,2幕后
	RadioGroup gadiogroup2;
	RadioGroup gadiogroup3;
	public static int widthReal = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetBodyView(R.layout.activity_competitionessence, "花絮", false, false);
		this.SetHeadRightSG(R.drawable.choose);
		widthReal = getResources().getDisplayMetrics().widthPixels;
		this.initView();
	}
	
	private void initView() {
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter=new NewsAdapter(CompetitionEssenceActivity.this, 2);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// The initial load takes the header path, so the first page fills the empty adapter.
		HttpHeadRequest();
	}
	
	/**
	 * Matches onHeaderRefresh: load-more is re-enabled here because an earlier last page may have
	 * turned it off.
	 */
	void HttpHeadRequest() {
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}
	
	
	private void httpRequet(final int requetType) {
		this.httpType = requetType;
		String strUrl;
			// Type 0 uses the all-highlights URL; any other value (1 or 2) is passed into the
			// typed URL.
			switch(mitype)
			{
			case 0:
				strUrl=Constants.getGetHighlightsAllURL(miPagenum, miPagesize);
				break;
			default:
				strUrl=Constants.getGetHighlightsURL( mitype, miPagenum, miPagesize);
				break;
			}

		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				// Both indicators are completed on failure, and a failed footer request gives its page back.
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete();
					mRefreshView.onFooterRefreshComplete();
				}
				if (httpType == FOOTREFRESH) {
					miPagenum--;
				}
			}
			@Override
			public void onRequestEnd(String buf) {
				
				// The list becomes visible on any response, even one that fails to parse.
				mRefreshView.setVisibility(View.VISIBLE);
				switch (httpType) {
				case HEADREFRESH:
					mRefreshView.onHeaderRefreshComplete();
					NewsNode node=new NewsNode();
					if(buf!=null)
					{
						// The adapter is only touched when NewsJson reports success; otherwise the
						// current items stay as they are.
						if(node.NewsJson(buf))
						{
							// A header response replaces all items, so the list shows page 1 only.
							miPagenum=1;
							mAdapter.RemoveAll();
							mAdapter.AddListInfos(node.lists);
							mAdapter.notifyDataSetChanged();
							// Once the server reports the last page, footer loading stays off
							// until the next header refresh turns it back on.
							if (node.IsEnd()) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							} 
						}
					}
					break;
				case FOOTREFRESH:
					mRefreshView.onFooterRefreshComplete();
					NewsNode nodefoot=new NewsNode();
					if(buf!=null)
					{
						if(nodefoot.NewsJson(buf))
						{
							// A footer response appends to the existing items without clearing
							// them.
							mAdapter.AddListInfos(nodefoot.lists);
							mAdapter.notifyDataSetChanged();
							if (nodefoot.IsEnd()) {
								mRefreshView.setEnablePullLoadMoreDataStatus(false);
							}
						}
					}					
					break;
				default:
					break;
				}
			}
		}, this);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	/**
	 * The page is raised before the request, and onRequestFailed lowers it again, e.g. a failed
	 * load of page 3 leaves miPagenum at 2.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 页码加一
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Further clicks are ignored while isClick is true; it is set here, and a delayed
			// message (what 1000, after 1000 ms) is sent to unlockHandler.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.iv_nessage:// 筛选
					initPopupMenuFilter();
					break;
				}
			}
		}
	};
	
	/**
	 * Each button's id equals its index (0 for "比赛", 1 for "幕后"), which setRaidBtnAttribute uses
	 * to pick the checked one; margins are 10 px on the left and 10 dp on the right.
	 */
	public void addview1(RadioGroup radiogroup) {
		List<String> list = getListSize1();
		int i = 0;
		for (String ss : list) {
			RadioButton button = new RadioButton(CompetitionEssenceActivity.this);
			setRaidBtnAttribute(button, ss, i);
			radiogroup.addView(button);
			// The cast depends on the LinearLayout params that setRaidBtnAttribute has already
			// attached to the button.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
			layoutParams.setMargins(10, 5, DensityUtils.dp2px(CompetitionEssenceActivity.this, 10), 5);
			button.setLayoutParams(layoutParams);
			i++;
		}
	}
	
	public List<String> getListSize1() {
		List<String> list = new ArrayList<String>();
		list.add("比赛");
		list.add("幕后");
		return list;
	}
	
	private void setRaidBtnAttribute(final RadioButton codeBtn, String btnContent, int id) {
		if (codeBtn != null) {
			codeBtn.setBackgroundResource(R.drawable.radio_group_selector);// 单选按钮背景
			codeBtn.setTextColor(getResources().getColorStateList(R.drawable.color_radiobutton));
			codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			codeBtn.setId(id);
			codeBtn.setText(btnContent);
			
			// The check state follows the current filter: mitype 1 checks id 0, mitype 2 checks id
			// 1, and 0 (all) checks neither.
			switch(mitype){
			case 1:
				if (id == 0) {
					codeBtn.setChecked(true);
				}else{
					codeBtn.setChecked(false);
				}
				break;
				case 2:
					if (id ==1) {
						codeBtn.setChecked(true);
					}else{
						codeBtn.setChecked(false);
					}
					break;
				default:
					codeBtn.setChecked(false);
					break;
				
			}
			codeBtn.setGravity(Gravity.CENTER);// 设置文本居中
			codeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only mitype changes here; any label other than "比赛" maps to 2, and no
					// request is made until the user taps confirm.
					if ("比赛".equals(codeBtn.getText().toString())) {
						mitype=1;
					}else{
						mitype=2;
					}
					
				}
			});
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(CompetitionEssenceActivity.this, 30));
			codeBtn.setLayoutParams(rlp);
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void initPopupMenuFilter() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.pop_filter, null);
		TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
		//两个按钮
		TextView tv_setagain=(TextView) v.findViewById(R.id.tv_setagain);
		//单选按钮组
		gadiogroup1 = (RadioGroup) v.findViewById(R.id.gadiogroup1);
		//加载布局
		addview1(gadiogroup1);
		//点击确认
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//访问重新加载数据
				HttpHeadRequest();
				filterPopup.dismiss();
			}
		});
		//点击重新设置
		tv_setagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting sets the filter back to all (0) before reloading page 1.
				mitype=0;
				HttpHeadRequest();
				filterPopup.dismiss();
			}
		});
		// The popup is 9/10 of the screen width and the full screen height, e.g. 972 px wide on a
		// 1080 px screen.
		filterPopup = new PopupWindow(v, CompetitionEssenceActivity.this.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 9 / 10,
				(CompetitionEssenceActivity.this.getApplicationContext().getResources().getDisplayMetrics().heightPixels) , true);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		filterPopup.setAnimationStyle(R.style.AnimationPreviewRightLeft);
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.update();
		// 显示PopupWindow
		filterPopup.showAtLocation(v, Gravity.RIGHT, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the last, only shows a toast and
			// records the time; a second press within 2 s closes every activity. The key is
			// consumed either way, so the default back handling does not run.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.makeText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				JXZXApplication App = (JXZXApplication) this.getApplicationContext();
				App.RemoveAllActivity();
			}
			returnvalue = true;
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}
}
