/*
 * A title-bar view that inflates the headview layout into itself and offers setters for its title,
 * its left and right text or image slots and their click listeners. Only the root RelativeLayout
 * is kept as a field, and each setter looks up its child by id on every call. The setters that
 * fill a slot also make it VISIBLE, so a caller shows a slot by calling its setter. The bar starts
 * with a white background until SetBackColor changes it.
 */
package com.renvovia.jxzx.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;

public class HeadView extends LinearLayout {

	/**
	 * Root of the inflated layout; the constructor and SetBackColor paint it.
	 */
	RelativeLayout rvLayOut ;
	
	public HeadView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		((Activity) context).getLayoutInflater().inflate(R.layout.headview, this);
		rvLayOut = (RelativeLayout) findViewById(R.id.HeadMain);

		rvLayOut.setBackgroundColor(Color.parseColor("#ffffff"));
	}
	
	/**
	 * Accepts any string Color.parseColor understands, such as "#ff0000". An unparseable string
	 * throws IllegalArgumentException.
	 */
	public void SetBackColor(String strbgcolor)
	{
		rvLayOut.setBackgroundColor(Color.parseColor(strbgcolor)); 
	}
	
	public void SetTitle(String strTitle)
	{
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(strTitle);
	}
	
	public String GetTitle() 
	{
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		return tvTitle.getText().toString();
	}

	public void SetRightImg(int iResID)
	{
		TextView tvright = (TextView) findViewById(R.id.tv_right);
		tvright.setBackgroundResource(iResID);
		tvright.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The visibility value goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE
	 * or GONE.
	 */
	public void SetRightImg2(int iResID,int visible)
	{

	     ImageView iv_righttop =(ImageView) findViewById(R.id.iv_righttop);
	     iv_righttop.setImageResource(iResID);
	     iv_righttop.setVisibility(visible);
	}
	
	public void SetRightOnClickListener(OnClickListener listener)
	{
		TextView tvright = (TextView) findViewById(R.id.tv_right);
		tvright.setOnClickListener(listener);
	}
	
	public void SetLeftImg(int iResID)
	{
		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setBackgroundResource(iResID);
		tvLeft.setVisibility(View.VISIBLE);
	}
	
	public void SetLeftImgHead(int iResID)
	{
		ImageView ivHead = (ImageView) findViewById(R.id.iv_imagehead);
		ivHead.setImageResource(iResID); 
		ivHead.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reveals the enclosing FrameLayout, not the image itself.
	 */
	public void SetRightSG(int iResID)
	{
		ImageView ivMessage = (ImageView) findViewById(R.id.iv_nessage);
		ivMessage.setImageResource(iResID);

		FrameLayout flMessage = (FrameLayout)findViewById(R.id.fl_rightsg);
		flMessage.setVisibility(View.VISIBLE);
	}
	
	public void SetRightSGShare(int iResID)
	{
		ImageView ivShare = (ImageView) findViewById(R.id.iv_homeshare);
		ivShare.setImageResource(iResID);
		ivShare.setVisibility(View.VISIBLE);
	}
	
	public void SetLeftTitle(String strTitle)
	{
		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setText(strTitle);
	}
	
	public void SetLeftOnClickListener(OnClickListener listener)
	{
		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setOnClickListener(listener);
	}
	public void SetRightTitle(String strTitle)
	{
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(strTitle);
	}
	/**
	 * Unlike SetRightImg, this sets the background but leaves the view INVISIBLE. The view still
	 * takes its layout space and receives no taps.
	 */
	public void SetRightTransparentImg(int iResID)
	{
		TextView tvright = (TextView) findViewById(R.id.tv_right);
		tvright.setBackgroundResource(iResID);
		tvright.setVisibility(View.INVISIBLE);
	}

}
