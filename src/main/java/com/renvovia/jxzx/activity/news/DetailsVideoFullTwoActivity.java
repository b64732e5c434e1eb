/*
 * Plays the "videourl" intent extra in a VideoView with the platform MediaController for play,
 * pause and seeking. onCreate reads the screen size and the URL, then initView binds the URL and
 * the controller to the view.
 */
package com.renvovia.jxzx.activity.news;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

public class DetailsVideoFullTwoActivity extends BaseActivity {
	
	/**
	 * Screen size in pixels, set in onCreate from the default display.
	 */
	public static int widthReal =0;
	public static int heightReal =0;
	private String currentPlayUrl="";
	
	LinearLayout progressview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_bigvideotwo, "",true,true);
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		if(getIntent().getStringExtra("videourl")!=null&&!"".equals(getIntent().getStringExtra("videourl"))){
			currentPlayUrl=getIntent().getStringExtra("videourl");
		}       
		initView();
	}
	
	
	
	private void initView() {
		VideoView videoView = (VideoView) this.findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(DetailsVideoFullTwoActivity.this);
		// Without the extra, currentPlayUrl keeps its initial value, and that value is parsed as
		// the URI.
		Uri uri = Uri.parse(currentPlayUrl);
		videoView.setVideoURI(uri);
		videoView.setMediaController(mediaController);
	}
	
	
}
