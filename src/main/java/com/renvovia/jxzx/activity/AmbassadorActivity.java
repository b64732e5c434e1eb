/*
 * Shows a paged grid of contest entries with pull-to-refresh, a banner for the current stage, and
 * a way for a logged-in user to send flowers to an entry. onCreate records the screen size,
 * initView wires the views and requests the first page, and httpdata separately loads the stage
 * banner. Paging is driven by miPagenum and httpType, which the response callbacks read to decide
 * whether to replace or append the adapter's items. Sending flowers runs showPophttp (fetches the
 * balance into flowers), then showPop (a popup to pick a count), then FolwersHttp (posts it and
 * bumps the entry's number locally).
 */
package com.renvovia.jxzx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.AmbassadorAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.StagesNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.PullToRefreshView;
import com.renvovia.jxzx.view.PullToRefreshView.OnFooterRefreshListener;
import com.renvovia.jxzx.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 形象大使界面
 *
 */
public class AmbassadorActivity extends BaseActivity implements OnHeaderRefreshListener,
		OnFooterRefreshListener {
	/**
	 * Screen width and height in pixels, set in onCreate; being static, they hold the values from
	 * the most recently created instance.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	/**
	 * Request kinds stored in httpType so the shared callback knows whether to replace the list
	 * (HEADREFRESH) or append to it (FOOTREFRESH).
	 */
	final int HEADREFRESH = 0;// 头部刷新
	final int FOOTREFRESH = 1;// 底部附加刷新
	/**
	 * 1-based number of the page last requested, with miPagesize items per page; reset to 1 by a
	 * header refresh and advanced before each footer load.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	private PopupWindow popupWindow2;
	/**
	 * Kind of the latest httpRequet; the callbacks read this field when they run rather than
	 * capturing the kind per request.
	 */
	private int httpType = 0;
	PullToRefreshView mRefreshView;
	GridView gridview;
	TextView tv_search, tv_aluetextv;
	ImageView iv_info;
	AmbassadorAdapter mAdapter;

	/**
	 * Banner row for the current stage; hidden when the stage list is empty, null or the request
	 * fails.
	 */
	LinearLayout ll_toprule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一个参数是内容布局的资源ID
		SetBodyView(R.layout.activity_ambassador, "形象大使", true, false);
		// Screen metrics are captured before the views are built and stored in the static fields.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		initView();
		httpdata();
	}

	/**
	 * Loads the stage list for the banner, whose text becomes "【selectcname】selectname" only when
	 * the list is non-empty; a null list also shows a toast.
	 */
	private void httpdata() {
		// 加载舞台列表
		String strUrl = Constants.getGetStagesURL("xxds");
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				ll_toprule.setVisibility(View.GONE);
				ToastUtil.makeText(AmbassadorActivity.this, "失败!");
			}

			@Override
			public void onRequestEnd(String buf) {
				StagesNode node = new StagesNode();
				// When buf is null or decoding fails, the banner's visibility is left as it was.
				if (buf != null && node.DecodeJson(buf) == true) {
					if (node.mLists != null) {
						if (node.mLists.size() > 0) {
							ll_toprule.setVisibility(View.VISIBLE);
							tv_aluetextv.setText("【" + node.selectcname + "】"
									+ node.selectname);
						} else {
							ll_toprule.setVisibility(View.GONE);
						}
					} else {
						ll_toprule.setVisibility(View.GONE);
						ToastUtil.makeText(AmbassadorActivity.this, "数据错误");
					}
				}
			}
		}, this);
	}

	/**
	 * Must run after SetBodyView so findViewById can see the layout; both refresh listeners point
	 * at this activity and both click targets share clickListener.
	 */
	private void initView() {
		iv_info = (ImageView) findViewById(R.id.iv_info);
		iv_info.setOnClickListener(clickListener);

		tv_aluetextv = (TextView) findViewById(R.id.tv_aluetextv);
		ll_toprule = (LinearLayout) findViewById(R.id.ll_toprule);

		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(clickListener);
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new AmbassadorAdapter(this);
		gridview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Requests the first page; onCreate then calls httpdata for the banner.
		HttpHeadRequest();
	}

	// 请求网页更新数据
	void HttpHeadRequest() {
		// Re-enables load-more, which an earlier end-of-list may have turned off, and restarts
		// from page 1.
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	private void httpRequet(int requetType) {
		// The kind is recorded before sending so the callback can branch; the URL is built from
		// the current miPagenum and miPagesize, e.g. after two footer loads it asks for page 3 of
		// size 15.
		httpType = requetType;
		String strUrl = Constants.getGetAmbassadorURL(miPagenum, miPagesize);
		HttpManager.getInstance().requestGet(strUrl, "加载中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						// Both refresh indicators are stopped because the active one isn't tracked
						// here; a failed footer load rolls the page back so the next pull retries
						// it, e.g. page 2 becomes 3 on pull, then 2 again after the failure.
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
						mRefreshView.setVisibility(View.VISIBLE);
						switch (httpType) {

						// The adapter's items are replaced only when parsing succeeds and lists is
						// non-null; otherwise the old items stay on screen.
						case HEADREFRESH: {
							mRefreshView.onHeaderRefreshComplete();
							CompetitionNode node = new CompetitionNode();
							if (buf != null && node.CompetitionJson(buf)) {
								
								miPagenum = 1;
								if (node.lists != null) {
									mAdapter.RemoveAll();
									mAdapter.AddListInfos(node.lists);
									mAdapter.notifyDataSetChanged();
									// At the last page further footer pulls are disabled until a
									// header refresh turns them back on.
									if (node.IsEnd()) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}
								}
							}
						}
							break;
						// Appends without clearing; the page number was already advanced in
						// onFooterRefresh.
						case FOOTREFRESH: {
							mRefreshView.onFooterRefreshComplete();
							CompetitionNode node = new CompetitionNode();
							if (buf != null && node.CompetitionJson(buf)) {
								mAdapter.AddListInfos(node.lists);
								mAdapter.notifyDataSetChanged();
								if (node.IsEnd()) {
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
		// Same as HttpHeadRequest, and it also reloads the stage banner.
		if (mRefreshView != null) {
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
		httpdata();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request so the URL built in httpRequet asks for the next page.
		miPagenum++;
		httpRequet(FOOTREFRESH);

	}

	/**
	 * 查询当前鲜花数，有鲜花时弹出送花窗口
	 * 
	 * @param mBean
	 */
	public void showPophttp(final CompetitionZiNode mBean) {
		// Without a logged-in user nothing happens; the balance is stored in flowers before
		// showPop runs, and a false success flag shows ParseJson.description instead.
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			String strUrl = Constants.getGetFolwerNumberURL(userNode.userId);
			HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {

				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(AmbassadorActivity.this, "失败!");
				}

				@Override
				public void onRequestEnd(String buf) {
					if (ParseJson.parseReqSuccess(buf)) {
						if (buf != null) {
							VoteFlowerRankNode mnode = ParseJson
									.parseVoteFlowerRankNode(buf);
							if (mnode != null) {
								flowers = mnode.getVote_num();
								if (flowers > 0) {
									showPop(mBean);
								} else {
									ToastUtil.makeText(AmbassadorActivity.this, "鲜花不足!");
								}
							}
						}
					} else {
						ToastUtil.makeText(AmbassadorActivity.this,
								ParseJson.description);
					}

				}
			}, this);
		}
	}
	/**
	 * Balance from the last showPophttp response; showPop displays it and the confirm button
	 * checks the chosen count against it, but sending does not lower it.
	 */
	int flowers = 0;

	public void showPop(final CompetitionZiNode mBean) {
		// The popup is built from pop_sendflower each time it is shown, and the window is dimmed
		// to half alpha until closePopupWindow or Back restores it.
		View view = getLayoutInflater().inflate(R.layout.pop_sendflower, null,
				false);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
		TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
		TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
		TextView tv_five = (TextView) view.findViewById(R.id.tv_five);
		TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		// 当前鲜花数
		TextView tv_number = (TextView) view.findViewById(R.id.tv_number);

		final TextView paycounttext = (TextView) view
				.findViewById(R.id.paycounttext);
		ImageView paycountjian = (ImageView) view
				.findViewById(R.id.paycountjian);
		ImageView paycountjia = (ImageView) view.findViewById(R.id.paycountjia);

		LinearLayout ll_bujuview = (LinearLayout) view
				.findViewById(R.id.ll_bujuview);

		tv_number.setText(flowers + "朵");

		WindowManager windowManager = this.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// Sized to the whole display and not focusable, so the Back key still reaches this
		// activity's onKeyDown, which closes it.
		popupWindow2 = new PopupWindow(view, display.getWidth(),
				display.getHeight(), false);

		// 变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;// 设置属性透明度为0.5
		getWindow().setAttributes(params);
		popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation);
		// The empty listener makes the panel clickable so taps on it are consumed and do not reach
		// the root view's touch listener that closes the popup.
		ll_bujuview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Each preset option highlights itself white, turns the other four light gray, and copies
		// its own text into paycounttext as the chosen count.
		tv_one.setOnClickListener(new OnClickListener() {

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
		tv_two.setOnClickListener(new OnClickListener() {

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
		tv_three.setOnClickListener(new OnClickListener() {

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
		tv_four.setOnClickListener(new OnClickListener() {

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
		tv_five.setOnClickListener(new OnClickListener() {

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
		paycountjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strnumber = paycounttext.getText().toString().trim();

				// Steps the count down but never below 1, e.g. 5 becomes 4, 1 stays 1, and 0
				// becomes -1 and is clamped to 1.
				int iCount = Integer.parseInt(strnumber);

				if (iCount == 1) {
					return;
				}
				iCount--;
				if (iCount <= 0) {
					iCount = 1;
				}
				paycounttext.setText(iCount + "");

			}
		});
		paycountjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strnumber = paycounttext.getText().toString().trim();
				int iCount = Integer.parseInt(strnumber);
				iCount++;
				// Steps the count up with a ceiling of 99999, so 99999 stays 99999.
				if (iCount > 99999) {
					iCount = 99999;
				}
				paycounttext.setText(iCount + "");
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty count shows "未选择鲜花"; a count above the balance shows "鲜花不足!", e.g.
				// balance 10 and count 20; otherwise the post is sent and the popup closes without
				// waiting for the reply.
				strnumber = paycounttext.getText().toString().trim();
				if (!"".equals(strnumber)) {
					if (flowers < Integer.parseInt(strnumber)) {
						ToastUtil.makeText(AmbassadorActivity.this, "鲜花不足!");
					} else {
						FolwersHttp(mBean, strnumber);
						closePopupWindow();
					}
				} else {
					ToastUtil.makeText(AmbassadorActivity.this, "未选择鲜花");
				}
			}
		});
		tv_rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the flower rules page in WebViewActivity, passing the title and address as
				// the "title" and "url" extras.
				Intent intent = new Intent(AmbassadorActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "鲜花投送规则");
				intent.putExtra("url", "http://rs.contest-site.example/s/rules/flower.html");
				startActivity(intent);
			}
		});
		// Touches that reach the root view, outside the consuming panel, close the popup;
		// returning false lets the event continue.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		popupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Last count read or chosen in the popup; FolwersHttp receives its value as its own parameter.
	 */
	String strnumber = "0";

	// 赠送鲜花
	protected void FolwersHttp(final CompetitionZiNode mBean, final String strnumber) {
		// Posts sender id, target uid and count; on success the entry's number is raised locally
		// and the grid redrawn instead of reloading the page, e.g. 12 plus "5" gives 17. Without a
		// logged-in user nothing is sent.
		LogionUserNode userNode = JXZXApplication.getInstance()
				.getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("post_id", userNode.userId);
			params.put("target_id", mBean.getUid());
			params.put("count", strnumber);

			String strUrl = Constants.getGetSendFlowerURL();
			HttpManager.getInstance().requestPost(strUrl, params, "送花中...",
					new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(AmbassadorActivity.this, "请求失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								if (ParseJson.parseReqSuccess(buf)) {
									// 在这里已经投票了，数字自加
									mBean.setNumber(mBean.getNumber()
											+ Integer.parseInt(strnumber));
									mAdapter.notifyDataSetChanged();
									closePopupWindow();
								} else {
									ToastUtil.makeText(AmbassadorActivity.this,
											ParseJson.description);
								}
							}
						}
					}, this);
		}

	}

	private void closePopupWindow() {
		// Acts only while the popup is showing, so repeated calls do nothing; it clears the
		// reference and restores full alpha, undoing the dimming from showPop.
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;// 设置属性透明度为1
			getWindow().setAttributes(params);
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles a tap only while isClick is false, then sets it and posts message 1000 to
			// unlockHandler with a delay of 1000 ms; further taps are ignored until isClick is
			// reset.
			if (isClick == false) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.tv_search:
					Intent intent = new Intent(getApplicationContext(),
							SearchAmbassadorActivity.class);
					startActivity(intent);
					break;
				case R.id.iv_info:
					Intent intent3 = new Intent(getApplicationContext(),
							WebViewActivity.class);
					intent3.putExtra("title", "形象大使选拔赛介绍");
					intent3.putExtra("url",
							"http://rs.contest-site.example/s/contest/xxds.html");
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isflag = false;
		// Back first closes an open popup just as closePopupWindow does; otherwise a press more
		// than 2000 ms after exitTime shows a toast and records the time, and one within 2000 ms
		// calls RemoveAllActivity, e.g. presses at 0 and 1500 ms exit, at 0 and 2500 ms toast
		// twice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popupWindow2 != null && popupWindow2.isShowing()) {
				popupWindow2.dismiss();
				popupWindow2 = null;
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;// 设置属性透明度为1
				getWindow().setAttributes(params);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ToastUtil.makeText(AmbassadorActivity.this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					JXZXApplication App = (JXZXApplication) getApplicationContext();
					App.RemoveAllActivity();
				}
			}
			isflag = true;
		} else {
			// Keys other than a Back press go to the default handling.
			isflag = super.onKeyDown(keyCode, event);
		}
		return isflag;
	}
}
