/*
 * Shows a dialog with one button that says a video cannot be watched, or that none is available.
 * The constructor's isError flag picks between these two fixed titles in onCreate. Callers fetch
 * the button with getLeft_Butoon after the dialog is created, so they can attach their own
 * handling.
 */
package com.renvovia.jxzx.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;

public class DialogCustVideo extends Dialog  {
	private RelativeLayout mainView;
	private Button btn_my_ok;
	private Context context;
	private String title_str;
	private String content_str;
	private String left_button_str;
	private String right_button_str;
	private int mScreenW, mScreenH;
	private int dialogW,dialogH;
	private boolean isError = true;
	private TextView title;
	/**
	 * isError is read only in onCreate, so it must be set here, before the dialog is first shown.
	 */
	public DialogCustVideo(Context context,boolean isError) {
		super(context, R.style.LZDialogStyle);
		this.context = context;
		this.isError = isError;
	}
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.dialog_view);
	  title = (TextView) this.findViewById(R.id.textView1);
	  if(isError){
		title.setText("无法观看该视频");  
	  }else{
		title.setText("暂无相关视频");  
	  }
	  
	  // btn_my_ok stays null until onCreate has run, so getLeft_Butoon returns null before then.
	  btn_my_ok = (Button) this.findViewById(R.id.btn_my_ok);
	 }
	 
 
		public Button getLeft_Butoon() {
			return btn_my_ok;
		}
	 
	private void initView() {
		mainView = (RelativeLayout) findViewById(R.id.mianView);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		mScreenH = display.getHeight();
		mScreenW = display.getWidth();
		// A 1080x1920 display gives dialogW 864 and dialogH 480, and the cast to int drops any
		// fraction.
		dialogW =  (int) (mScreenW * 0.8);
		dialogH =  (int) (mScreenH * 0.25);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				dialogW, dialogH);
		mainView.setLayoutParams(fl);

	}
    
	public String getTitle_str() {
		return title_str;
	}

	public void setTitle_str(String title_str) {
		this.title_str = title_str;
	}

	public String getContent_str() {
		return content_str;
	}

	public void setContent_str(String content_str) {
		this.content_str = content_str;
	}

	
	public String getLeft_button_str() {
		return left_button_str;
	}


	public void setLeft_button_str(String left_button_str) {
		this.left_button_str = left_button_str;
	}


	public String getRight_button_str() {
		return right_button_str;
	}


	public void setRight_button_str(String right_button_str) {
		this.right_button_str = right_button_str;
	}

	
}
