/*
 * Shows a news or highlights item whose body is a video. onCreate reads the item id and type from
 * the launching Intent, and initView wires the views and player listeners before HttpDetails
 * fetches the item. ShowData then fills the text views and takes the video path from the first
 * photo entry. Playback starts only when the play-once button is tapped; after that the prepared
 * listener hides the cover and loops the video, the info listener toggles the buffering spinner,
 * and a one-second timer refreshes the seek bar and time labels through handleProgress. The
 * full-screen button requests landscape or portrait, and onConfigurationChanged resizes the video
 * frame and hides or shows the header to match.
 */
package com.renvovia.jxzx.activity.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.DialogCustVideo;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 新闻详情视频播放界面
 */
public class NewsDetailsVideoActivity extends BaseActivity {
	/**
	 * Screen size in pixels, captured in onCreate before initView uses it; onConfigurationChanged
	 * passes heightReal as the frame width and widthReal as its height, swapping the dimensions
	 * captured at creation.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	TextView tv_name,tv_fromor,tv_time,tv_totime,tv_timego,tv_content;
	
	SeekBar skbProgress;
	/**
	 * Its timer posts the progress every second until the screen goes.
	 */
	private OnSeekBarChange seekBarChange;
	LinearLayout progressview;
	ImageView iv_play,btn_full,iv_coverimage,iv_playone;
	//当前播放文件地址
	private String currentPlayUrl = "";
	VideoView videoView;
	private View contrView,adView;
	/**
	 * Holds the "strid" extra unless a NewsItemNode was passed, whose id then replaces it.
	 */
	String strid = "";
	/**
	 * 1 selects the news detail URL and news share path; any other value selects the flower detail
	 * URL and highlights share path.
	 */
	int mitype = 1;
	String imageUrl = "";
	private NewsItemNode newsItemNode;
	private FrameLayout videoview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_newsdetailsvideo,"详情",false,true);
		DisplayMetrics  dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightSG(R.drawable.share);
		// Only a positive "type" extra replaces the default, so a missing extra (read as 0) keeps
		// news mode.
		if(getIntent().getIntExtra("type", 0)>0)
			mitype = getIntent().getIntExtra("type", 0);
		if(getIntent().getStringExtra("strid")!=null&&!"".equals(getIntent().getStringExtra("strid")))
			strid = getIntent().getStringExtra("strid");
		// Assigned after the "strid" extra, so a serialized node's id wins when both are present.
		newsItemNode = (NewsItemNode) getIntent().getSerializableExtra("newsItemNode");
		if(newsItemNode!=null)
			strid = newsItemNode.getNewsid();
		initView();
	}

	@Override
	protected void onDestroy() {
		// seekBarChange is always created in initView during onCreate, so it is set here;
		// cancelling stops the timer thread, which would otherwise keep polling videoView every
		// second after the screen is gone.
		seekBarChange.mTimer.cancel();
		super.onDestroy();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fromor = (TextView) findViewById(R.id.tv_fromor);
		tv_time = (TextView) findViewById(R.id.tv_time);
		videoview = (FrameLayout) findViewById(R.id.videoview);
		findViewById(R.id.btn_full).setOnClickListener(clickListener);
		iv_play = (ImageView)findViewById(R.id.iv_play);
		iv_playone = (ImageView)findViewById(R.id.iv_playone);
		iv_coverimage = (ImageView)findViewById(R.id.iv_coverimage);
		contrView = findViewById(R.id.contrView);
		tv_content = (TextView) findViewById(R.id.tv_content);
		videoview.setOnClickListener(clickListener);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) videoview.getLayoutParams(); 
		// Height as 357/711 of the width minus a margin, e.g. width 1080 and margin 30 give
		// 357*1050/711 = 527 px; the params set just below replace this with the fixed
		// surfaceview_height dimension.
		linearParams.height = (int) (357*(widthReal-getResources().getDimension(R.dimen.picdetail_marginershi))/711);
		videoview.setLayoutParams(linearParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) getResources().getDimension(R.dimen.surfaceview_height));
		videoview.setLayoutParams(params);
		videoview.invalidate();
		
		adView = findViewById(R.id.adView);
		// Stays disabled until the play-once tap enables it, so taps on the video area cannot
		// toggle the control bar before playback starts.
		adView.setEnabled(false);
		progressview = (LinearLayout) findViewById(R.id.progressview);
		tv_timego = (TextView) findViewById(R.id.tv_timego);
		tv_totime = (TextView) findViewById(R.id.tv_totime);
		videoView = (VideoView)findViewById(R.id.videoView);
		adView.setOnClickListener(clickListener);
		iv_play.setOnClickListener(clickListener);
		iv_playone.setOnClickListener(clickListener);
		videoView.setOnPreparedListener(new OnPrepared());	
		videoView.setOnCompletionListener(new OnCompletion());
		// Returning true marks the error as handled, so the completion listener is not invoked and
		// the same path is not reloaded; the user can only leave through the dialog.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@SuppressLint("NewApi")
			public boolean onError(MediaPlayer mp,
					int what, int extra) {
				ZMDialog(true);
				return true;
			}
		});
		videoView.setOnInfoListener(new OnInfo());
		skbProgress = (SeekBar)findViewById(R.id.skbProgress);
		// The listener's timer starts on construction; keeping it in the field is what lets
		// onDestroy cancel it.
		skbProgress.setOnSeekBarChangeListener(seekBarChange = new OnSeekBarChange(videoView));
		// Runs last so every view is bound before ShowData writes into them.
		HttpDetails();
	}
	/**数据具体的获取
	 */
	private void HttpDetails(){
		String strUrl = "" ;
		switch (mitype) {
		case 1:
			strUrl = Constants.getGetNewsDetailsURL(strid);
			break;
		default:strUrl = Constants.getGetFlowerDetailsURL(strid);
			break;
		}
 		HttpManager.getInstance().requestGet(strUrl, "加载中...", new HttpCallBack() {
			
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(NewsDetailsVideoActivity.this, "失败!");
			}
			
			@Override
			public void onRequestEnd(String buf) {
				// A null body leaves the fields empty and currentPlayUrl as "", so a later
				// play-once tap only shows the data-source toast.
				if (buf != null) {
					newsItemNode = ParseJson.parseNewsItemNode(buf);
					ShowData(newsItemNode);
				}
			}
		}, this);
 		
	}
	/**加载数据
	 * @param newsItemNode*/
	protected void ShowData(NewsItemNode newsItemNode) {
		if (newsItemNode!=null) {
			tv_name.setText(newsItemNode.getName());
			tv_fromor.setText(newsItemNode.getFromorgion());
			// The item's time string is parsed as a long before DateUtil formats it.
			tv_time.setText(DateUtil.getDate(this, Long.parseLong(newsItemNode.getTime())));
			imageUrl = newsItemNode.getCover();
			// A cover that fails Utility.isShowString is replaced by an empty URL in the loader
			// call.
			if(Utility.isShowString(newsItemNode.getCover()))
				AsyncImageLoader.getInstance().displayImage(newsItemNode.getCover(), iv_coverimage);
			else
				AsyncImageLoader.getInstance().displayImage("", iv_coverimage);
			// Only the first photo entry is used, for both the description text and the video
			// path.
			tv_content.setText(newsItemNode.getPhotos().get(0).getDescription());
			currentPlayUrl = newsItemNode.getPhotos().get(0).getFilename();
		}
	}
	public void ZMDialog(boolean flag) {
		final DialogCustVideo myDialog = new DialogCustVideo(this,flag);
		// Not cancelable, so back cannot dismiss it; the left button finishes the activity before
		// dismissing.
		myDialog.setCancelable(false);
		myDialog.show();
		myDialog.getLeft_Butoon().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				myDialog.dismiss();
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the header, top bar and content text, switches the window to full screen
		// and gives the frame the swapped screen size; portrait restores all of these with the
		// fixed-height frame.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			HiddenHead();
			fullScreenChange(true);
			findViewById(R.id.ll_top).setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					heightReal, widthReal);
			videoview.setLayoutParams(params);
			videoview.invalidate();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ShowHead();
			fullScreenChange(false);
			findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) getResources().getDimension(R.dimen.surfaceview_height));
			videoview.setLayoutParams(params);
			videoview.invalidate();
		}
	}
	//切换控制栏的显示与隐藏
	private Handler handleContr = new Handler() {
		public void handleMessage(Message msg) {

			if (NewsDetailsVideoActivity.this.contrView.getVisibility() == View.VISIBLE) {
				contrView.setVisibility(View.INVISIBLE);
				iv_play.setVisibility(View.INVISIBLE);
			} else {
				contrView.setVisibility(View.VISIBLE);
				iv_play.setVisibility(View.VISIBLE);
			}
		};
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adView:
				// Both branches post the same toggle, so the result does not depend on
				// orientation.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					handleContr.sendEmptyMessage(0);
				}else{
					handleContr.sendEmptyMessage(0);
				}
				break;
			case R.id.iv_play:
				// Acts only once a video path is known or the video is playing; the icon shows
				// playicon while paused and video02 while playing.
				if (videoView.isPlaying()||!"".equals(currentPlayUrl)) {
					if (videoView.isPlaying()) {
						iv_play.setImageResource(R.drawable.playicon);
						videoView.pause();
					} else {
						iv_play.setImageResource(R.drawable.video02);
						videoView.start();
					}
				}
				break;
			case R.id.iv_playone:
				// The spinner is shown until the info listener reports something other than
				// buffering start.
				playUrl(currentPlayUrl);
				contrView.setVisibility(View.VISIBLE);
				progressview.setVisibility(View.VISIBLE);
				iv_playone.setVisibility(View.GONE);
				adView.setEnabled(true);
				break;
			case R.id.btn_full:
				// Only the requested orientation changes here; the resulting configuration change
				// does the resizing.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);;  //横屏
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
				}
				break;
			case R.id.ll_left:
				// isClick blocks repeated handling of this tap; a delayed message with what 1000
				// is posted to unlockHandler one second later.
				if (!isClick) {
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);
					finish();
				}
				break;
			case R.id.iv_nessage:
				if (!isClick) {
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);
					LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
					// Sharing needs both a logged-in user and a loaded item; a logged-out user is
					// sent to LoginActivity with type 8, while a logged-in user with no item gets
					// nothing.
					if (userNode != null && newsItemNode != null) {
						switch (mitype) {
						case 1:
							// The share link is built from the item id, with share type 2 for news
							// and 3 for highlights, and the cover URL as the image.
							JXZXApplication.getInstance().showShare(
									newsItemNode.getName(), "",
									newsItemNode.getName(),
									"http://share.example/s/news/" + newsItemNode.getNewsid()
									+ ".html", 2, imageUrl);
							break;

						default:
							JXZXApplication.getInstance().showShare(
									newsItemNode.getName(), "",
									newsItemNode.getName(),
									"http://share.example/s/highlights/" + newsItemNode.getNewsid() 
									+ ".html", 3, imageUrl);
							break;
						}
					}else if (userNode == null) {
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.putExtra("type", 8);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void fullScreenChange(boolean fullScreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullScreen) {
			// FLAG_FULLSCREEN goes through the attributes object while LAYOUT_NO_LIMITS uses
			// addFlags or clearFlags; the button icon becomes video05 in full screen and video04
			// otherwise.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			((ImageView)findViewById(R.id.btn_full)).setImageResource(R.drawable.video05);
		} else {
			attrs.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			((ImageView) findViewById(R.id.btn_full))
					.setImageResource(R.drawable.video04);
		}
	}
	public void playUrl(String videoUrl) {
		try {
			if ("".equals(videoUrl)) {
				ToastUtil.makeText(this, "播放数据源错误!");
				return;
			}
			// Called with currentPlayUrl from the play-once tap, so in practice the path is
			// reloaded only when the video is not already playing.
			if (!currentPlayUrl.equals(videoUrl) || !videoView.isPlaying()) {
				videoView.setVideoPath(videoUrl);
				videoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class OnPrepared implements MediaPlayer.OnPreparedListener{
		public OnPrepared(){}
		
		public void onPrepared(MediaPlayer mediaplayer){
			// The cover stays over the frame until the player is prepared, then is removed for
			// good.
			iv_coverimage.setVisibility(View.GONE);
			mediaplayer.start();
			// Looping is turned on after start, so the video repeats; OnCompletion reloads
			// currentPlayUrl whenever completion is reported.
			mediaplayer.setLooping(true);
		}
	}
	
	private class OnCompletion implements MediaPlayer.OnCompletionListener{
		public OnCompletion()
		{
		}
		
		public void onCompletion(MediaPlayer mediaplayer){
			videoView.setVideoPath(currentPlayUrl);
			videoView.start();
		}
	}
	
	private class OnInfo implements MediaPlayer.OnInfoListener{
		public OnInfo(){}
		public boolean onInfo(MediaPlayer mp, int what, int extra){
			// Any info code other than buffering start, such as buffering end or rendering start,
			// hides the spinner; returning false leaves the event unhandled.
			if(what==MediaPlayer.MEDIA_INFO_BUFFERING_START){
		    	progressview.setVisibility(View.VISIBLE);
		    }else{
		    	progressview.setVisibility(View.GONE);
		    }
		    return false;
		}
	}
	
	/**
	 * The timer runs on a background thread and only checks isPlaying before posting to
	 * handleProgress, which touches views on the main thread. Java runs the mTimerTask field
	 * initializer before the constructor body, so schedule always receives a built task.
	 */
	private class OnSeekBarChange implements SeekBar.OnSeekBarChangeListener{
		VideoView videoView;
		private Timer mTimer = new Timer();
		int progress;
		public OnSeekBarChange(VideoView videoView)
	    {
	    	this.videoView=videoView;
	    	mTimer.schedule(mTimerTask, 0, 1000);	
	    }	
	    private TimerTask mTimerTask = new TimerTask()
	    {    
	        public void run()
	        { 
	            if (videoView.isPlaying()) {          	
	            	handleProgress.sendEmptyMessage(0);
	            }
	        }
	    };
		public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser){	
			// Converts the bar value to milliseconds, e.g. duration 120000, max 100, value 25
			// gives 30000. It also runs for timer-driven setProgress calls, but the seek happens
			// only when the user releases the thumb.
			progress=videoView.getDuration() * value /skbProgress.getMax();
		}
		public void onStartTrackingTouch(SeekBar seekBar){}

		public void onStopTrackingTouch(SeekBar seekBar){
			videoView.seekTo(progress);	
		}
	}
	
	/**
	 * Bar position is position scaled to the bar max, e.g. max 100, position 30000, duration
	 * 120000 gives 25; a zero or negative duration skips this to avoid dividing by zero.
	 */
	private Handler  handleProgress = new Handler(){
		public void handleMessage(Message msg){
		    int position= videoView.getCurrentPosition();
            int duration=videoView.getDuration();
            tv_timego.setText(getMusicTime(position));
            tv_totime.setText(getMusicTime(duration));
            if (duration > 0) {
              long pos = skbProgress.getMax() * position / duration;
              skbProgress.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            // The buffer percentage is set unscaled, so it lines up with the main progress only
            // when the bar max is 100.
            skbProgress.setSecondaryProgress(percent);
		}
	};

	
	/**
	 * Milliseconds to mm:ss by truncating to whole seconds, e.g. 125000 gives 02:05; minutes are
	 * not wrapped into hours, so 3723000 gives 62:03.
	 */
	private String getMusicTime(int duration) {
		duration = duration / 1000;
		int minutes = duration / 60;
		int seconds = duration % 60;
		return String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
	}
	
}
