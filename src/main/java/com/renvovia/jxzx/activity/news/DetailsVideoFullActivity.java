/*
 * Plays one video from the "videourl" intent extra full screen in a looping VideoView. The screen
 * has a play/pause button, a control bar that a tap shows or hides, a buffering indicator and a
 * seek bar. onCreate reads the screen size and the URL, then initView wires the listeners and
 * starts playback through playUrl. An OnSeekBarChange instance owns a Timer that sends a message
 * each second while the video plays; its handler refreshes the time labels and the seek bar on the
 * main thread. Dragging the bar stores a target in milliseconds and seeks when the touch ends, and
 * onDestroy cancels the timer that initView started.
 */
package com.renvovia.jxzx.activity.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.DialogCustVideo;
import com.renvovia.jxzx.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class DetailsVideoFullActivity extends BaseActivity {

	/**
	 * Screen size in pixels, read in onCreate from the default display; they are static, so the
	 * most recently created instance sets them.
	 */
	public static int widthReal = 0;
	public static int heightReal = 0;
	private String currentPlayUrl = "";
	VideoView videoView;
	private View adView;
	private View contrView;
	ImageView btn_back, iv_play;
	LinearLayout progressview;
	TextView tv_timego, tv_totime;
	private FrameLayout videoview;
	SeekBar skbProgress;
	/**
	 * Its timer posts the progress every second until the screen goes.
	 */
	private OnSeekBarChange seekBarChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_bigvideo,"", true, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthReal = dm.widthPixels;
		heightReal = dm.heightPixels;
		// Only a non-null, non-empty extra replaces the initial URL; otherwise playUrl later shows
		// an error toast.
		if (getIntent().getStringExtra("videourl") != null && !"".equals(getIntent().getStringExtra("videourl"))) {
			currentPlayUrl = getIntent().getStringExtra("videourl");
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		seekBarChange.mTimer.cancel();
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initView() {
		videoview = (FrameLayout) findViewById(R.id.videoview);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		contrView = findViewById(R.id.contrView);
		videoview.setOnClickListener(clickListener);
		adView = findViewById(R.id.adView);
		progressview = (LinearLayout) findViewById(R.id.progressview);
		progressview.setVisibility(View.VISIBLE);
		tv_timego = (TextView) findViewById(R.id.tv_timego);
		tv_totime = (TextView) findViewById(R.id.tv_totime);
		videoView = (VideoView) findViewById(R.id.videoView);
		adView.setOnClickListener(clickListener);
		iv_play.setOnClickListener(clickListener);
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) videoView
				.getLayoutParams();
		// Width and height are swapped so the view fills the screen turned sideways: on a
		// 1080x1920 portrait display it becomes 1920 wide and 1080 tall.
		frameParams.width = heightReal;
		frameParams.height = widthReal;
		videoView.setLayoutParams(frameParams);
		videoView.setOnPreparedListener(new OnPrepared());
		videoView.setOnCompletionListener(new OnCompletion());
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so VideoView shows no default error
				// dialog and does not call OnCompletion; the left button of ZMDialog closes the
				// screen.
				ZMDialog(true);
				return true;
			}
		});
		videoView.setOnInfoListener(new OnInfo());
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		// The listener is kept in seekBarChange so onDestroy can cancel its timer; its constructor
		// starts that timer at once.
		skbProgress.setOnSeekBarChangeListener(seekBarChange = new OnSeekBarChange(videoView));
		playUrl(currentPlayUrl);
	}

	public void ZMDialog(boolean flag) {
		final DialogCustVideo dialog = new DialogCustVideo(this, flag);
		dialog.setCancelable(false);
		dialog.show();
		dialog.getLeft_Butoon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
	}

	private class OnInfo implements MediaPlayer.OnInfoListener {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Any other info code, such as buffering end, hides the indicator again.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				progressview.setVisibility(View.VISIBLE);
			} else {
				progressview.setVisibility(View.GONE);
			}
			return false;
		}
	}

	private class OnSeekBarChange implements SeekBar.OnSeekBarChangeListener {
		VideoView videoView;
		private Timer mTimer = new Timer();
		private TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and only posts a message, so the views are updated by
				// the handler on the main thread.
				if (videoView.isPlaying()) {
					handleProgress.sendEmptyMessage(0);
				}
			}
		};
		private Handler handleProgress = new Handler() {
			public void handleMessage(Message msg) {
				int position = videoView.getCurrentPosition();
				int duration = videoView.getDuration();
				tv_timego.setText(getMusicTime(position));
				tv_totime.setText(getMusicTime(duration));
				if (duration > 0) {
					// Scales milliseconds to the bar range: with max 100, position 45000 and
					// duration 180000 this gives 25. A duration of 0 or less leaves the bar where
					// it is.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
				}
				skbProgress.setSecondaryProgress(videoView
						.getBufferPercentage());
			};
		};

		public OnSeekBarChange(VideoView videoView) {
			this.videoView = videoView;
			// First run with no delay, then every 1000 ms.
			mTimer.schedule(mTimerTask, 0, 1000);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoView.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
			// Converts the bar value back to milliseconds: duration 180000, value 50 and max 100
			// give 90000. It also runs for the timer's own setProgress calls, since fromUser is
			// not checked, but only onStopTrackingTouch seeks.
			progress = videoView.getDuration() * value / skbProgress.getMax();
		}
	}

	private class OnCompletion implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			// Reloads the same URL and starts it again once the end is reached.
			videoView.setVideoPath(currentPlayUrl);
			videoView.start();
		}
	}

	private class OnPrepared implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			mediaplayer.start();
			mediaplayer.setLooping(true); // 设置播放视频循环
		}
	}

	public void playUrl(String videoUrl) {
		try {
			if ("".equals(videoUrl)) {
				ToastUtil.makeText(this, "播放数据源错误!");
			} else {
				// Reloads only when the URL differs from currentPlayUrl or nothing is playing;
				// from initView the two are equal, so this starts playback unless it is already
				// running.
				if (!currentPlayUrl.equals(videoUrl) || videoView.isPlaying() == false) {
					videoView.setVideoPath(videoUrl);
					videoView.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handleContr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Shows or hides the control bar and the play button together, based on the bar's
			// current state.
			if (contrView.getVisibility() == View.VISIBLE) {
				contrView.setVisibility(View.INVISIBLE);
				iv_play.setVisibility(View.INVISIBLE);
			} else {
				contrView.setVisibility(View.VISIBLE);
				iv_play.setVisibility(View.VISIBLE);
			}
		};
	};

	private String getMusicTime(int duration) {
		// Converts milliseconds to mm:ss in whole seconds: 125000 becomes "02:05". Minutes are not
		// wrapped into hours, so 3725000 gives "62:05".
		duration = duration / 1000;
		return new StringBuilder()
				.append(String.format("%02d", duration / 60)).append(":")
				.append(
						String.format("%02d", duration % 60))
				.toString();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adView:
				// A tap on this area toggles the controls through handleContr.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					handleContr.sendEmptyMessage(0);
				else
					handleContr.sendEmptyMessage(0);
				break;
			case R.id.iv_play:
				// With no URL and nothing playing there is nothing to start, so the tap is
				// ignored.
				if (videoView.isPlaying() == false
						&& "".equals(currentPlayUrl)) {
					break;
				}
				if (videoView.isPlaying()) {
					// The icon shows the play image while paused and switches back when playback
					// resumes.
					iv_play.setImageResource(R.drawable.playicon);
					videoView.pause();
				} else {
					iv_play.setImageResource(R.drawable.video02);
					videoView.start();
				}
				break;
			case R.id.btn_back:
				// isClick is set before finish, so further taps while it stays set do nothing.
				if (!isClick) {
					isClick = true;
					unlockHandler.sendEmptyMessageDelayed(1000, 1000);
					finish();
				}
				break;
			}
		}
	};
}
