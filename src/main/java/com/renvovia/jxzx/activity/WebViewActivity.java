/*
 * Builds its page through BaseActivity.SetBodyView with the title bar shown and the tab bar
 * hidden, then loads the url extra into a WebView that runs JavaScript; the left head button is
 * the only click it handles, and it closes the screen.
 */
package com.renvovia.jxzx.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra; the back button closes it.
 */
public class WebViewActivity extends BaseActivity {
	WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_webview, getIntent().getStringExtra("title"), false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		findViewById(R.id.ll_left).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web);
		WebSettings settings = mWebView.getSettings();
		// With overview mode, the page is laid out at the width its viewport asks for and then
		// zoomed out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		// Links open in this WebView, not in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// A missing or empty extra loads nothing and leaves the WebView blank.
		if (url != null && !"".equals(url)) {
			mWebView.loadUrl(url);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}
}
