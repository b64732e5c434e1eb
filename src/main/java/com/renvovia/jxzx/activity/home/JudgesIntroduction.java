/*
 * Shows one judge's name, position and avatar from the JudgesNode passed in the intent under
 * "mJudgesNode", then loads that judge's HTML introduction page into a WebView by the node's id.
 * onCreate reads the extra and copies its id into detailId, then initView binds the views and
 * hands the same node to ShowData. The header's left button closes the screen, and further taps
 * are ignored while isClick is set.
 */
package com.renvovia.jxzx.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.JudgesDetailsNode;
import com.renvovia.jxzx.node.JudgesNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.view.CircleImageView;

public class JudgesIntroduction extends BaseActivity{
	String detailId = "";
	JudgesNode mitemNode;
	JudgesDetailsNode detailsNode = null;

	//控件
	TextView tv_name ;
	TextView tv_job ;
	
	WebView mWebView;
	
	CircleImageView cfindimage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_judgesintroduction, "详情页",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// getSerializableExtra returns null when the extra is absent, and detailId then keeps its
		// initial value.
		mitemNode = (JudgesNode)getIntent().getSerializableExtra("mJudgesNode");
		if(mitemNode != null){
			detailId = mitemNode.getId();
		}
		
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);

		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_job = (TextView)findViewById(R.id.tv_job);
		mWebView = (WebView)findViewById(R.id.webView1);
		cfindimage = (CircleImageView)findViewById(R.id.cfindimage);
		
		ShowData(mitemNode);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the ll_left back button has a case, and it finishes the activity; any other id
			// falls through to default and does nothing.
			if (isClick)
				return;
			// block repeated clicks for one second
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	//展示信息
	protected void ShowData(JudgesNode mnode) {
		tv_name.setText(mnode.getFullname());
		tv_job.setText(mnode.getPosition());
		
		// Both branches pass cfindimage to the same loader, so the view is always handed to
		// displayHeadImage and only the image address differs.
		if(Utility.isShowString(mnode.getAvatar())){
			AsyncImageLoader.getInstance().displayHeadImage(mnode.getAvatar(), cfindimage);
		}else{
			AsyncImageLoader.getInstance().displayHeadImage("", cfindimage);
		}
		
		WebSettings mWebSettings = mWebView.getSettings();  
		   // A wide viewport together with overview mode makes the page zoom out to fit the screen
		   // width.
		   mWebSettings.setUseWideViewPort(true);   
		   mWebSettings.setLoadWithOverviewMode(true);
		   mWebSettings.setDefaultTextEncodingName("UTF-8");
		   mWebSettings.setJavaScriptEnabled(true);  
		   mWebView.getSettings().setBlockNetworkImage(false);  
	       mWebView.getSettings().setSupportMultipleWindows(false);  
	       // LOAD_NO_CACHE makes each opening fetch the page from the network instead of showing a
	       // cached copy.
	       mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		   mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		   // Setting a plain WebViewClient keeps link clicks inside this WebView instead of
		   // passing them to an external browser.
		   mWebView.setWebViewClient(new WebViewClient());   
		   // The node id goes between the fixed path and ".html", so an id of 17 produces a URL
		   // ending in /rater/17.html.
		   mWebView.loadUrl("http://media.sample-host.example/s/rater/"+mnode.getId()+".html");  
	}
	
	
	
}
