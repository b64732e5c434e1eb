/*
 * Shows a paged flower ranking in a pull-to-refresh list and lets the user send flowers to an
 * entry. Pulling down reloads page 1 and replaces the rows; pulling up asks for the next page and
 * appends it. The stage picker popup writes cid, sid and status, and httpRequet reads them to
 * build its URL on the next reload. Sending flowers first fetches the user's flower count into
 * flowers, then opens a dimmed send popup whose confirm posts the count and adds it to the chosen
 * entry. The back key and the left button close that popup before they close the screen.
 */
package com.renvovia.jxzx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.FlowerListAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.CompetitionNode;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.StagesNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.Constants;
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

/**
 * 鲜花榜
 * 
 */
public class FlowerListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Holds the picker view most recently built by getTextList; each new picker replaces it.
	 */
	View view = null;

	private LayoutInflater inflater = null;
	ImageView iv_more;
	TextView tv_aluetextv;
	PopupWindow popupWindow1;
	private PopupWindow popupWindow2;// 送花popup
	TextView tv_rule;
	final int HEADREFRESH = 0;// 下拉
	final int FOOTREFRESH = 1; // 上拉
	PullToRefreshView mRefreshView;
	ListView mListView;
	FlowerListAdapter mAdapter;
	/**
	 * Page numbers start at 1; a head refresh resets this to 1 and each footer refresh adds one
	 * before the request.
	 */
	int miPagenum = 1;
	int miPagesize = 15;
	/**
	 * Set by httpRequet and read when the response arrives, so a callback follows the type of the
	 * latest request, not the one that made it.
	 */
	private int httpType = 0;
	/**
	 * Replaced by the stage list from httpdata only when that list is non-empty, so getTextList
	 * never indexes an empty list.
	 */
	public List<StagesNode.StagesInfo> mLists = new LinkedList<StagesNode.StagesInfo>();
	int cid = 0;
	int sid = 0;
	/**
	 * Starts at 1, so the first load uses the status-1 list URL and ignores cid and sid until the
	 * picker picks a stage with another status.
	 */
	int status = 1;
	/**
	 * The user's flower count from showPophttp; the send popup shows it and checks the chosen
	 * amount against it.
	 */
	int flowers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.flowerlist, "鲜花榜", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView ends with the first head request, so the list loads as soon as the screen
		// opens.
		initView();
	}
	
	/**
	 * 取得阶段列表
	 */
	private void httpdata() {
		String strUrl = Constants.getGetStagesURL("xxds");
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(FlowerListActivity.this, "失败!");
			}

			@Override
			public void onRequestEnd(String buf) {
				StagesNode node = new StagesNode();
				// A null body, a failed decode or an empty list leaves mLists and the picker as
				// they were; only a null list gets a toast.
				if (buf != null && node.DecodeJson(buf)) {
					if (node.mLists == null) {
						ToastUtil.makeText(FlowerListActivity.this, "列表错误");
					} else {
						if (node.mLists.size() > 0) {
							mLists = node.mLists;
							switchPopuptWindow();
						}
					}
				}
			}
		},this);
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_aluetextv = (TextView) findViewById(R.id.tv_aluetextv);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		iv_more.setOnClickListener(clickListener);
		tv_rule.setOnClickListener(clickListener);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new FlowerListAdapter(this);
		mListView.setAdapter(mAdapter);
		// The adapter is still empty here; rows appear only after the first response.
		mAdapter.notifyDataSetChanged();
		HttpHeadRequest();
	}

	void HttpHeadRequest() {
		if (mRefreshView != null) {
			// Load-more may have been turned off by an earlier last page, so a fresh load turns it
			// back on.
			mRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		miPagenum = 1;
		httpRequet(HEADREFRESH);
	}

	private void httpRequet(int requetType) {
		this.httpType = requetType;
			String strUrl = "";
			// Status 1 asks for one list with only paging; any other status asks for the list of
			// the stage given by cid and sid.
			switch (this.status) {
			case 1:
				strUrl = Constants.getGetShiSFlowerListURL(miPagenum, miPagesize);
				break;
			default:
				strUrl = Constants.getGetFlowerListURL(cid,sid, miPagenum, miPagesize);
				break;
			}
			HttpManager.getInstance().requestGet(strUrl, "加载中...",new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							if (mRefreshView != null) {
								mRefreshView.onHeaderRefreshComplete();
								mRefreshView.onFooterRefreshComplete();
							}
							// The footer handler added one to the page before asking, so a failed
							// footer request takes it back and the next pull asks for the same
							// page again.
							if (httpType == FOOTREFRESH) {
								miPagenum--;
							}
						}

						@Override
						public void onRequestEnd(String buf) {
							// Assumes mRefreshView is set, which initView does before any request
							// is made.
							mRefreshView.setVisibility(View.VISIBLE);
							switch (httpType) {
							case HEADREFRESH:
								mRefreshView.onHeaderRefreshComplete();
								CompetitionNode node = new CompetitionNode();
								if (buf != null && node.CompetitionJson(buf)) {
									// Only a response that decodes replaces the rows; if decoding
									// fails the old rows stay on screen.
									miPagenum = 1;
									mAdapter.RemoveAll();
									mAdapter.AddListInfos(node.lists);
									mAdapter.notifyDataSetChanged();
									// When the server marks the last page, pull-up is turned off
									// until the next head refresh.
									if (node.IsEnd()) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}
								}
								break;
							case FOOTREFRESH:
								mRefreshView.onFooterRefreshComplete();
								CompetitionNode node1 = new CompetitionNode();
								if (buf != null && node1.CompetitionJson(buf)) {
									// Footer pages are appended, not replaced, so page 2 follows
									// the 15 rows of page 1.
									mAdapter.AddListInfos(node1.lists);
									mAdapter.notifyDataSetChanged();
									if (node1.IsEnd()) {
										mRefreshView.setEnablePullLoadMoreDataStatus(false);
									}
								}
								break;
							}
						}
					},this);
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
		// The page goes up before the request; onRequestFailed lowers it again if the request
		// fails.
		miPagenum++;
		httpRequet(FOOTREFRESH);
	}

	protected void switchPopuptWindow() {
		View view = getLayoutInflater().inflate(R.layout.dialog_sex, null,
				false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
		layout.addView(getTextList());
		popupWindow1 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimationPreview);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup root closes it and drops the reference; returning false
				// lets the touch go on to the picker and buttons.
				if (popupWindow1 != null && popupWindow1.isShowing()) {
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
				return false;
			}
		});
		popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Name of the stage picked in the picker; it reaches tv_aluetextv only when the user confirms.
	 */
	String mstrText = "";

	private View getTextList() {
		view = inflater.inflate(R.layout.genderchange, null);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setTextColor(Color.parseColor("#9832ee"));
		((TextView) view.findViewById(R.id.tv_center)).setText("");
		PickerViewStages wv_babynamne = (PickerViewStages) view
				.findViewById(R.id.wv_babynamne);
		wv_babynamne.setData(mLists);
		String selectstr = tv_aluetextv.getText().toString().trim();
		// While the label still shows the prompt text, the middle stage is the default: with 5
		// stages, index 5 / 2 = 2 is chosen.
		if ("请选择比赛阶段".equals(selectstr)) {
			int mCurrentSelected = mLists.size() / 2;
			mstrText = mLists.get(mCurrentSelected).name;
			cid = mLists.get(mCurrentSelected).cid;
			sid = mLists.get(mCurrentSelected).sid;
			status =mLists.get(mCurrentSelected).status;
		} else {
			// Otherwise the stage whose name matches the label is selected again; if several
			// match, the last match sets the fields.
			for (int i = 0; i < mLists.size(); i++) {
				if (selectstr.equals(mLists.get(i).name)) {
					wv_babynamne.setSelected(i);
					mstrText = mLists.get(i).name;
					cid = mLists.get(i).cid;
					sid = mLists.get(i).sid;
					status = mLists.get(i).status;
				}
			}
		}

		wv_babynamne
				.setOnSelectListener2(new PickerViewStages.onSelectListener2() {
					@Override
					public void onSelect(int postion) {
						// Each scroll changes cid, sid and status at once, even if the user later
						// cancels, so the next reload uses the last stage that was scrolled to.
						mstrText = mLists.get(postion).name;
						cid = mLists.get(postion).cid;
						sid = mLists.get(postion).sid;
						status = mLists.get(postion).status;
					}
				});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the popup; the reference stays, and the next iv_more tap
				// builds a new one.
				if (popupWindow1 != null) {
					popupWindow1.dismiss();
				}
			}
		});

		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow1 != null) {
					// The reload reads cid, sid and status at once, and the picker callbacks have
					// already set them before this tap.
					HttpHeadRequest();
					tv_aluetextv.setText(mstrText);
					popupWindow1.dismiss();
				}
			}
		});
		return view;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_left:
				goback();
				break;
			case R.id.iv_more:
				// While isClick is true the stage request is skipped; a message is queued to
				// unlockHandler one second later.
				if (!isClick) {
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);
					httpdata();
				}
				break;
			case R.id.tv_rule:
				intent = new Intent(FlowerListActivity.this,WebViewActivity.class);
				intent.putExtra("title", "鲜花榜规则");
				intent.putExtra("url", "http://app.example/s/rules/top_flower.html");
				startActivity(intent);
				break;
			}
		}
	};

	public void showPophttp(CompetitionZiNode mBean) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		// With no logged-in user nothing happens, and no popup opens.
		if (userNode != null) {
			String strUrl = Constants.getGetFolwerNumberURL(userNode.userId);
			HttpManager.getInstance().requestGet(strUrl, "",new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(FlowerListActivity.this, "失败!");
				}

				@Override
				public void onRequestEnd(String buf) {
					// Success is checked before the body is parsed; a rejected request shows the
					// server's description instead.
					if (ParseJson.parseReqSuccess(buf)) {
						if (buf != null) {
							VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
							if (mnode != null) {
								flowers = mnode.getVote_num();
								// The popup opens only when at least one flower is left; with 0
								// the user gets a toast.
								if (flowers > 0) {
									showPop(mBean);
								} else {
									ToastUtil.makeText(FlowerListActivity.this,"鲜花不足!");
								}
							}
						}
					} else {
						ToastUtil.makeText(FlowerListActivity.this,ParseJson.description);
					}
				}
			},this);
		}
	}

	/**
	 * The amount as text, taken from paycounttext at each tap; the five preset buttons copy their
	 * own label into it.
	 */
	String strnumber = "0";

	public void showPop(CompetitionZiNode mBean) {
		View view = getLayoutInflater().inflate(R.layout.pop_sendflower, null,false);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
		TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
		TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
		TextView tv_five = (TextView) view.findViewById(R.id.tv_five);
		TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
		TextView paycounttext=(TextView)view.findViewById(R.id.paycounttext);
		ImageView paycountjian=(ImageView)view.findViewById(R.id.paycountjian);
		ImageView paycountjia=(ImageView)view.findViewById(R.id.paycountjia);
		LinearLayout ll_bujuview=(LinearLayout)view.findViewById(R.id.ll_bujuview);
		tv_number.setText(flowers + "朵");
		// PopupWindow宽度和高度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// 创建PopupWindow
		popupWindow2 = new PopupWindow(view, display.getWidth(),
				display.getHeight(), false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		// Dims the activity to half alpha while the popup is open; closePopupWindow and goback set
		// it back to 1.
		getWindow().setAttributes(params);
		// 动画效果
		popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation);
		// 拦截内容区的点击，避免触发外层关闭
		ll_bujuview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_one.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each preset highlights itself and greys the other four, then puts its label in
				// paycounttext.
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
				int iCount = Integer.parseInt(strnumber);
				// The count never drops below 1: from 1 nothing changes, and from 0 the result is
				// -1, which is clamped to 1.
				if (iCount != 1) {
					if(--iCount <= 0){
						iCount = 1;
					}
					paycounttext.setText(iCount + "");
				}
			}
		});
		paycountjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strnumber = paycounttext.getText().toString().trim();
				int iCount = Integer.parseInt(strnumber);
				// The count is capped at 99999: 99999 plus one becomes 100000, which is clamped
				// back to 99999.
				if(++iCount > 99999){
					iCount = 99999;
				}
				paycounttext.setText(iCount + "");
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strnumber = paycounttext.getText().toString().trim();
				if (!"".equals(strnumber)) {
					// An amount above the owned count is refused and the popup stays open: with 3
					// flowers, asking for 5 shows a toast.
					if( flowers < Integer.parseInt(strnumber)){
						ToastUtil.makeText(FlowerListActivity.this,"鲜花不足!");
						return;
					}
					FolwersHttp(mBean, strnumber);
					// The popup closes at once, before the post answers, so a failure only shows a
					// toast with no popup.
					closePopupWindow();
				} else {
					ToastUtil.makeText(FlowerListActivity.this, "未选择鲜花");
				}
			}
		});
		tv_rule.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FlowerListActivity.this,WebViewActivity.class);
				intent.putExtra("title", "鲜花投送规则");
				intent.putExtra("url", "http://app.example/s/rules/flower.html");
				startActivity(intent);
			}
		});
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		// 从底部显示
		popupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	protected void FolwersHttp(CompetitionZiNode mBean, String strnumber) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("post_id", userNode.userId);
			params.put("target_id", mBean.getUid());
			params.put("count", strnumber);
			String strUrl = Constants.getGetSendFlowerURL();
			HttpManager.getInstance().requestPost(strUrl, params, "送花中...",new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(FlowerListActivity.this,"请求失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								if (ParseJson.parseReqSuccess(buf)) {
									// On success the sent amount is added to the entry locally and
									// the row is redrawn, with no reload: 10 plus a send of 3
									// shows 13.
									mBean.setNumber(mBean.getNumber() + Integer.parseInt(strnumber));
									mAdapter.notifyDataSetChanged();
									// The popup has already closed after confirm, so popupWindow2
									// is null here and the guard makes this call do nothing.
									closePopupWindow();
								} else {
									ToastUtil.makeText(FlowerListActivity.this,ParseJson.description);
								}
							}
						}
					},this);
		}
	}

	private void closePopupWindow() {
		// The guard allows repeated calls; only the first call that finds the popup showing
		// dismisses it and restores the window alpha.
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	void goback() {
		// If the send popup is showing, the first back press only closes it and undims; with no
		// popup the activity finishes.
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down action is taken here, so back closes the send popup first;
		// every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
