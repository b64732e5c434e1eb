/*
 * Shows a web page in a WebView and, when the user leaves, decides which screen comes next,
 * replaying a saved login if one exists. onCreate reads the optional "title" and "url" extras,
 * keeps the field defaults when they are absent, and then WebViewContent sets up and loads the
 * page. The back key and the header's left button both go through OnBackTo. OnBackTo opens the
 * splash screen, opens HomeActivity, or starts a two-request login in which LoginSecond fetches a
 * nonce and LoginThree sends a digest built from it. mstrUserName and mstrPassword carry the
 * credentials between those two requests.
 */
package com.renvovia.jxzx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.zuv.utility.DigestCoder;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.logion.SplashActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LoginSecondNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class WebViewBannerActivity extends BaseActivity{
	WebView mWebView;
	WebSettings mWebSettings;
	public String mstrTitle="详情";
	public String mstrUrl="https://www.baidu.com";
	
	private String mstrUserName="";
	private String mstrPassword="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An extra that is missing or empty keeps the default, so an empty title or url never
		// replaces it.
		if(getIntent().getStringExtra("title")!=null&&!"".equals(getIntent().getStringExtra("title"))){
			mstrTitle=getIntent().getStringExtra("title");
		}
		if(getIntent().getStringExtra("url")!=null&&!"".equals(getIntent().getStringExtra("url"))){
			mstrUrl=getIntent().getStringExtra("url");
		}
		SetBodyView(R.layout.activity_webview, mstrTitle,false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		findViewById(R.id.ll_left).setOnClickListener(this);
		InitController();
	}

	public void InitController() {
		WebViewContent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void WebViewContent() {
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.setBackgroundColor(Color.parseColor("#ebebeb"));
		mWebSettings = mWebView.getSettings();
		// A wide viewport together with overview mode makes the page use its own viewport width
		// and start zoomed out to fit the screen.
		mWebSettings.setUseWideViewPort(true); 
		mWebSettings.setLoadWithOverviewMode(true); 
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setJavaScriptEnabled(true);
		// 允许网页图片自动加载
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setSupportMultipleWindows(false);
		// 不使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// On a load error the user gets a toast and the WebView is hidden, and nothing here shows
		// it again.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ToastUtil.makeText(getApplicationContext(),"网络连接失败 ,请连接网络...");
				findViewById(R.id.web).setVisibility(View.GONE);
			}
		});
		
		// Loading is skipped when mstrUrl is empty. The defaults and the checks in onCreate keep
		// it non-empty unless the public field is set from elsewhere.
		if (!"".equals(mstrUrl)) {
			mWebView.loadUrl(mstrUrl);
		}	
	}

	/**
	 * The back key is consumed here, so the activity is not simply popped and OnBackTo picks the
	 * next screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnBackTo();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	void OnBackTo(){
		// The branches are checked in order: when getSharedPreference returns false, the login
		// state is not looked at.
		if (!JXZXApplication.getInstance().getSharedPreference()) {
			startActivity(new Intent(WebViewBannerActivity.this, SplashActivity.class));
			finish();
		} else if (JXZXApplication.isLogin()) {
			LoginSecond(JXZXApplication.getInstance().getSharedPreferenceLogionAccount(), JXZXApplication.getInstance().getSharedPreferenceLogionMDPsw());
		} else {
			startActivity(new Intent(WebViewBannerActivity.this, HomeActivity.class));
			finish();
		}
	}

	/**
	 * 登录第二步，获取nonce
	 * 
	 * @param username
	 * @param password
	 */
	private void LoginSecond(String username, String password) {
		// These are kept in fields because the callback below reads them when it calls LoginThree.
		mstrUserName = username;
		mstrPassword = password;
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("identifier", mstrUserName);
		String strUrl =Constants.getLogionSeconndURL();
		HttpManager.getInstance().requestPost(strUrl, params,"",
				new HttpCallBack() {
					public void onRequestFailed() {
						ToastUtil.makeText(WebViewBannerActivity.this, "请求失败！");
					}

					public void onRequestEnd(String buf) {
						LoginSecondNode node=new LoginSecondNode();
						// A null body does nothing, so the user stays on this page. A body that
						// fails DecodeJson shows its description and sends the user to
						// LoginActivity.
						if (buf != null) {
							if(node.DecodeJson(buf)){
								LoginThree(mstrUserName, node.mNode.nonce, mstrPassword);
							}else{
								ToastUtil.makeText(WebViewBannerActivity.this, node.description);
								startActivity(new Intent(WebViewBannerActivity.this,LoginActivity.class));
								finish();
							}
						}
					}
				}, WebViewBannerActivity.this);
	}

	/**
	 * 第三次登陆
	 * 
	 * @param username
	 * @param nonce
	 * @param password
	 */
	private void LoginThree(String username, String nonce, String password) {
		// The parts are joined with colons before hashing. For example, username u, nonce n1 and
		// password p give "u:n1:p", and the MD5 digest of that string is sent as hex in
		// "credentials".
		String str = username + ":" + nonce + ":" + password;
		String cred = DigestCoder.getHexString(DigestCoder.Digest("MD5", str));
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("identifier", mstrUserName);
		params.put("credentials", cred);
		String strUrl = Constants.getLogionThreeURL();
		HttpManager.getInstance().requestPost(strUrl, params,"",
				new HttpCallBack() {
					// A failed request leaves for LoginActivity instead of staying here, and the
					// toast is shown after finish has been called.
					public void onRequestFailed() {
						startActivity(new Intent(WebViewBannerActivity.this,LoginActivity.class));
						finish();
						ToastUtil.makeText(WebViewBannerActivity.this, "请求失败！");
					}
					public void onRequestEnd(String buf) {
						LogionUserNode userNode;
						LogionUserNode node=new LogionUserNode();
						if (buf != null) {
							// On success, the application's current user node, if there is one,
							// goes to UserAction.updateUserNode, and Constants.isVersion is set
							// before HomeActivity opens.
							if(node.DecodeJson(buf)){
								userNode = JXZXApplication.getInstance().getUserNode();
								if (userNode != null) {
									UserAction
											.getInstance()
											.updateUserNode(userNode);
								}
								Constants.isVersion=true;
								startActivity(new Intent(WebViewBannerActivity.this,HomeActivity.class));
								finish();
							}else{
								ToastUtil.makeText(WebViewBannerActivity.this, node.description);
								startActivity(new Intent(WebViewBannerActivity.this,LoginActivity.class));
								finish();
							}
						}
					}
				}, WebViewBannerActivity.this);

	}

	/**
	 * Only the left header button is handled here, and it takes the same route as the back key.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			OnBackTo();
		}
	}
}
