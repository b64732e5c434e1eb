/*
 * Shows a news or highlights item as a list of pictures with captions, together with its title,
 * source and time, and lets a logged-in user share it. onCreate picks the item id and type from
 * the intent, and initView binds the views and calls HttpDetails. HttpDetails fetches the details
 * and passes the parsed NewsItemNode to ShowData, which builds one inflated row per picture in
 * top_view. newsItemNode, which comes from the intent or is replaced by the response, and
 * imageUrl, taken from the first picture, feed the share button.
 */
package com.renvovia.jxzx.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.List;

/**
 * 图片详情
 */
public class NewsDetailsPicActivity extends BaseActivity {
	public static int widthReal = 0;
	public static int heightReal = 0;
	private String contents = "";
	private NewsItemNode newsItemNode;
	TextView tv_time;
	TextView tv_fromor;
	TextView tv_name;
	LinearLayout top_view;
	private List<PictureItem> photos;
	String strid = "";
	/**
	 * Item type: 1 is the default and selects the news URLs; any other positive value from the
	 * intent selects getGetFlowerDetailsURL and the highlights share link.
	 */
	int mitype = 1;
	String imageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_newsdetailspic, "详情", false, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightSG(R.drawable.share);
		// Only a positive type replaces the default of 1, so 0 or a missing extra keeps the news
		// type.
		if (getIntent().getIntExtra("type", 0) > 0) {
			mitype = getIntent().getIntExtra("type", 0);
		}
		if (getIntent().getStringExtra("strid") != null && !"".equals(getIntent().getStringExtra("strid"))) {
			strid = getIntent().getStringExtra("strid");
		}
		newsItemNode = (NewsItemNode) getIntent().getSerializableExtra("newsItemNode");
		// A passed NewsItemNode takes precedence: its id overrides any strid extra.
		if (newsItemNode != null) {
			strid = newsItemNode.getNewsid();
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fromor = (TextView) findViewById(R.id.tv_fromor);
		tv_time = (TextView) findViewById(R.id.tv_time);
		top_view = (LinearLayout) findViewById(R.id.top_view);
		HttpDetails();
	}

	private void HttpDetails() {
		String strUrl = "";
		switch (mitype) {
		case 1:
			strUrl = Constants.getGetNewsDetailsURL(strid);
			break;

		default:
			strUrl = Constants.getGetFlowerDetailsURL(strid);
			break;
		}
		HttpManager.getInstance().requestGet(strUrl, "加载中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(NewsDetailsPicActivity.this, "失败!");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							// The parsed node replaces the one from the intent, so the share
							// button uses the fetched data; a null body leaves the screen
							// unchanged.
							newsItemNode = ParseJson.parseNewsItemNode(buf);
							ShowData(newsItemNode);
						}
					}

				}, this);

	}

	protected void ShowData(NewsItemNode newsItemNode) {
		if (newsItemNode != null) {
			photos = newsItemNode.getPhotos();
			if (photos != null && photos.size() > 0) {
				// The first picture's filename becomes the image passed to showShare.
				imageUrl = photos.get(0).getFilename();
			}
			tv_name.setText(newsItemNode.getName());
			tv_fromor.setText(newsItemNode.getFromorgion());
			if (!"".equals(newsItemNode.getTime())) {
				tv_time.setText(DateUtil.timeStampDateTw(newsItemNode.getTime()));
			}
		}
		// Rows are rebuilt from scratch each time ShowData runs.
		top_view.removeAllViews();
		String[] PHOTOS = new String[photos != null ? photos.size() : 0];
		if (photos != null && photos.size() > 0) {
			for (int i = 0; i < photos.size(); i++) {
				final int postion = i;
				View ziview = LayoutInflater.from(this).inflate(R.layout.newsdetailbottom, null);
				top_view.addView(ziview);
				ImageView iv_detailpic1 = (ImageView) ziview.findViewById(R.id.iv_detailpic1);
				final PictureItem mnode = photos.get(postion);
				iv_detailpic1.setTag(mnode);
				if ("".equals(mnode.getFilename())) {
					iv_detailpic1.setVisibility(View.GONE);
				} else {
					iv_detailpic1.setVisibility(View.VISIBLE);
					if (mnode.getHeight() > 0 && mnode.getWidth() > 0) {
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_detailpic1.getLayoutParams();
						// The image fills the screen width minus the margin and keeps the
						// picture's ratio: with widthReal 1080, a 60 px margin and an 800x600
						// picture, the view is 1020 by 765.
						linearParams.width = (int) (widthReal - getResources().getDimension(R.dimen.picdetail_margin));
						linearParams.height = (int) ((widthReal - getResources().getDimension(R.dimen.picdetail_margin))
								* mnode.getHeight() / mnode.getWidth());
						iv_detailpic1.setLayoutParams(linearParams);
						if (Utility.isShowString(mnode.getFilename())) {
							AsyncImageLoader.getInstance().displayImage(
									mnode.getFilename(), iv_detailpic1);
						} else {
							AsyncImageLoader.getInstance().displayImage(
									"", iv_detailpic1);
						}
					} else {
						// Without known dimensions, the height comes from fheight and
						// displaySetImage loads the file.
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_detailpic1.getLayoutParams();
						linearParams.height = (int) getResources().getDimension(R.dimen.fheight);
						iv_detailpic1.setLayoutParams(linearParams);
						AsyncImageLoader.getInstance().displaySetImage(
								mnode.getFilename(), iv_detailpic1);
					}
				}
				TextView tv_text = (TextView) ziview.findViewById(R.id.tv_text);
				// The visibility rule is applied again here and gives the same result as the
				// branch above.
				iv_detailpic1.setVisibility("".equals(mnode.getFilename()) ? View.GONE : View.VISIBLE);
				PHOTOS[i] = mnode.getFilename();
				// An empty description hides the caption; getDescription must not return null
				// here.
				if (mnode.getDescription().equals("")) {
					tv_text.setVisibility(View.GONE);
				} else {
					tv_text.setVisibility(View.VISIBLE);
					tv_text.setText(mnode.getDescription());
				}
				iv_detailpic1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getTag();
					}
				});
			}
		} else {
			// Without pictures, one row is still shown, with its image hidden and contents as its
			// text.
			View ziview = LayoutInflater.from(this).inflate(R.layout.newsdetailbottom, null);
			top_view.addView(ziview);
			ImageView iv_detailpic1 = (ImageView) ziview.findViewById(R.id.iv_detailpic1);
			iv_detailpic1.setVisibility(View.GONE);
			TextView tv_text = (TextView) ziview.findViewById(R.id.tv_text);
			tv_text.setText(contents);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The isClick guard covers both buttons: the first tap sets it and posts a delayed
			// message to unlockHandler, and later taps return at once while it stays set.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			} else {
				return;
			}
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.iv_nessage:
				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				// Sharing needs a logged-in user and the loaded news. Without a user LoginActivity opens
				// with type 8; before the news has loaded the tap does nothing.
				if (userNode != null && newsItemNode != null) {
					// Type 1 shares the news page with code 2; other types share the highlights
					// page with code 3. Both use imageUrl as the picture.
					switch (mitype) {
					case 1:
						JXZXApplication.getInstance().showShare(
								newsItemNode.getName(),
								"",
								newsItemNode.getName(),
								"http://share.example/s/news/"
										+ newsItemNode.getNewsid() + ".html",
								2, imageUrl);
						break;
					default:
						JXZXApplication.getInstance().showShare(
								newsItemNode.getName(),
								"",
								newsItemNode.getName(),
								"http://share.example/s/highlights/"
										+ newsItemNode.getNewsid() + ".html",
								3, imageUrl);
						break;
					}
				} else if (userNode == null) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("type", 8);
					startActivity(intent);
				}
				break;
			}
		}
	};

}
