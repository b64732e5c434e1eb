/*
 * Shows HTML text read from the html.txt asset in a WebView, after passing it through
 * HtmlFormat.getNewContent. The WebView uses a cached copy when one is available and scales wide
 * pages to fit the screen. The back area closes the screen, with a guard against repeated taps.
 */
package com.renvovia.jxzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DetailHtmlActivity extends BaseActivity {
	public static int widthReal = 0;
	public static int heightReal = 0;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_detailshtml, "测试 HTML", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Together with the wide viewport setting, the page is first shown zoomed out to the
		// screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(new WebViewClient());
		// A null base URL is passed, so the content has no page address of its own.
		mWebView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(getFromAssets("html.txt")), "text/html", "utf-8", null);
	}

	private String getFromAssets(String fileName) {
		// Joins every line with no separator, so the line breaks in the file are lost. Any failure
		// while opening or reading returns an empty string.
		try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 统一处理点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored while isClick is true. The first tap sets it and sends a message
			// with what 1000 to unlockHandler after a 1000 ms delay.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				}
			}
		}
	};
}
