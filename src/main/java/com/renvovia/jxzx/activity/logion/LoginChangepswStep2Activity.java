/*
 * Collects a six-digit code sent to the phone number passed in the launching intent as
 * "telephone", as the second step of changing a password. A 60-second resend countdown starts in
 * onCreate: a daemon Timer posts message 17 each second to a Handler, which decrements seconds and
 * updates the resend label. Once seconds reaches zero, tapping the label cancels the old timer,
 * requests a new code with type "reset" and restarts the countdown on success. The next button
 * joins the six boxes, checks the code with Telephone.IsDoneWellIdentify, verifies it on the
 * server, then opens LoginChangePswStep3Activity with the phone number and code.
 */
package com.renvovia.jxzx.activity.logion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.Telephone;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

public class LoginChangepswStep2Activity extends BaseActivity implements android.view.View.OnClickListener {
	
	private Context mContext;
	private TextView tv_idfc_next,tv_waittime_login,tv_showtelephone;
	private EditText usercode1,usercode2,usercode3,usercode4,usercode5,usercode6;
	private boolean flag = false;
	private String telephone;
	private TimerTask task;
	private Timer timer;
	/**
	 * Remaining countdown seconds, set to 60 when a countdown starts and lowered by one per tick
	 * until 0; resending is allowed only at 0 or below.
	 */
	private int seconds;
	private Handler handler;
	/**
	 * True while a countdown is running, so event_tv_waittime_login cannot schedule a second one;
	 * cleared at the tick after seconds hits 0, or on resend.
	 */
	private boolean flag_waittime;
	private int httpType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_incode_main, "验证码", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		
		// If the extra is missing or empty, telephone stays null and that null goes to the display
		// and the request URLs.
		if(getIntent().getStringExtra("telephone")!=null&&!"".equals(getIntent().getStringExtra("telephone"))){
			telephone=getIntent().getStringExtra("telephone");
		}
		
		this.init_bindView();
		this.init_field();
		Telephone.setShow_keyboard(usercode1);
		event_tv_waittime_login();
		flag=true;
	}
	private void init_field() {
		this.flag_waittime = false;
		this.mContext = this;
		tv_showtelephone.setText(" +86 "+Telephone.StringToDiv(telephone, true));
	}
	private void init_bindView() {
		tv_idfc_next = (TextView)findViewById(R.id.tv_idfc_next);tv_idfc_next.setOnClickListener(this);
		tv_waittime_login = (TextView)findViewById(R.id.tv_waittime_login);tv_waittime_login.setOnClickListener(this);
		findViewById(R.id.main3).setOnClickListener(this);
		tv_showtelephone = (TextView)findViewById(R.id.tv_showtelephone);
		
		findViewById(R.id.ll_left).setOnClickListener(this);
		usercode1 = (EditText)findViewById(R.id.usercode1);
		usercode2 = (EditText)findViewById(R.id.usercode2);
		usercode3 = (EditText)findViewById(R.id.usercode3);
		usercode4 = (EditText)findViewById(R.id.usercode4);
		usercode5 = (EditText)findViewById(R.id.usercode5);
		usercode6 = (EditText)findViewById(R.id.usercode6);
		
		
		usercode1.addTextChangedListener(tw);
		usercode2.addTextChangedListener(tw);
		usercode3.addTextChangedListener(tw);
		usercode4.addTextChangedListener(tw);
		usercode5.addTextChangedListener(tw);
		usercode6.addTextChangedListener(tw);
		
		// Typing starts in the first box; the shared watcher tw moves focus on from there.
		usercode1.requestFocus();
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored while isClick is set; a message is posted to unlockHandler one second
		// later, and the click is handled only once.
		if(!isClick){
			isClick=true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.tv_idfc_next:event_tv_idfc_next();break;
			case R.id.ll_left:this.finish();break;
			// Resending is allowed only once the countdown reaches zero. The old timer is cancelled
			// (its last tick may not have come yet) and the countdown marked ended; task, timer and
			// handler are cleared so the next countdown builds new ones. A cancelled Timer cannot be
			// scheduled again, and a TimerTask can be scheduled only once.
			case R.id.tv_waittime_login:if(seconds<=0){if(timer!=null){timer.cancel();}flag_waittime=false;task=null;timer=null;handler=null;httpRuquestCode();}break;
			case R.id.main3:exit_keyboards();break;
			}
		}
	}
	/**
	 * Asks the server for a new code for this number; a null response does nothing, a failed parse
	 * shows the server's description, and only success restarts the countdown.
	 */
	private void httpRuquestCode() {
		String strURL = Constants.getPhoneCodeURL(telephone, "reset");
		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			public void onRequestFailed() {
				ToastUtil.makeText(LoginChangepswStep2Activity.this, "请求失败！");
			}
			public void onRequestEnd(String buf) {
				if(buf!=null){
					if(ParseJson.parseReqSuccess(buf)){
						event_tv_waittime_login();
					}else{
						ToastUtil.makeText(LoginChangepswStep2Activity.this, ParseJson.description);
					}
				}
			}
		},this);
	}
	private void exit_keyboards() {
		if(usercode1.isFocused()){
			Telephone.exit_keyboard(usercode1);
		}else if(usercode2.isFocused()){
			Telephone.exit_keyboard(usercode2);
		}else if(usercode3.isFocused()){
			Telephone.exit_keyboard(usercode3);
		}else if(usercode4.isFocused()){
			Telephone.exit_keyboard(usercode4);
		}else if(usercode5.isFocused()){
			Telephone.exit_keyboard(usercode5);
		}else if(usercode6.isFocused()){
			Telephone.exit_keyboard(usercode6);
		}
	}
	/**
	 * Task, timer and handler are each built only if null, which holds on first entry and after a
	 * resend clears them. handler is assigned before the schedule call, so the first tick, one
	 * second later, finds it set. Trace: tick 1 takes 60 to 59, and tick 60 takes 1 to 0 and shows
	 * the bare label. Tick 61 sees 0, cancels the timer and clears flag_waittime.
	 */
	private void event_tv_waittime_login() {
		if(!flag_waittime){
			flag_waittime=true;
			tv_waittime_login.setText("重新获得验证码(60)");
			seconds=60;
			if(task==null){
				task= new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 17;
						handler.sendMessage(message);
					}
				};
			}
			if(timer == null) {
				// true makes the timer thread a daemon, so it does not keep the process alive.
				timer = new Timer(true);
			}
			if(handler==null){
				handler = GreateHandler();
			}	
			timer.schedule(task, 1000, 1000);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from posting to a handler whose views belong to the
		// destroyed activity.
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * new Handler() binds to the Looper of the calling thread; the first call comes from onCreate
	 * on the UI thread, so updateCountdown touches views there.
	 */
	private Handler GreateHandler(){
		Handler handler=new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what){
				case 17:
					updateCountdown();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
			private void updateCountdown() {
				if(seconds<=0){
					timer.cancel();
					flag_waittime=false;
				}
				if(seconds>0){
					seconds=seconds-1;
					tv_waittime_login.setText("重新获得验证码("+seconds+")");
				}else{
					tv_waittime_login.setText("重新获得验证码");
				}
			}
		};
		return handler;
	}
	private void event_tv_idfc_next() {
		// Empty boxes add nothing, so a partly filled code gives a shorter string, such as "123"
		// from three filled boxes; IsDoneWellIdentify then decides whether it is acceptable.
		final String code = usercode1.getText().toString()+usercode2.getText().toString()+usercode3.getText().toString()+
		usercode4.getText().toString()+usercode5.getText().toString()+usercode6.getText().toString();
		if(Telephone.IsDoneWellIdentify(code, mContext)){VerificationCode(code);}
	}
	// Moves focus between the six code boxes as digits are typed or deleted
	TextWatcher tw = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			Log.w("Log", "----" + s);
		}
		// One watcher serves all six boxes, so the focused box tells which one changed. Clearing a
		// box moves focus back one box, and typing a digit moves it forward one. Text of any other
		// length leaves focus alone. Only box 6 changes the next button's background, true when it
		// is emptied and false when it is filled.
		public void afterTextChanged(Editable s) {
			if(s.toString().length()==0){
				if(usercode6.isFocused()){
					usercode6.clearFocus();usercode5.requestFocus();Telephone.setBackground(tv_idfc_next, true, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}else if(usercode5.isFocused()){
					usercode5.clearFocus();usercode4.requestFocus();
				}else if(usercode4.isFocused()){
					usercode4.clearFocus();usercode3.requestFocus();
				}else if(usercode3.isFocused()){
					usercode3.clearFocus();usercode2.requestFocus();
				}else if(usercode2.isFocused()){
					usercode2.clearFocus();usercode1.requestFocus();
				}else if(usercode1.isFocused()){
				}
			}else if(s.toString().length()==1){
				if(usercode1.isFocused()){
					usercode1.clearFocus();usercode2.requestFocus();
				}else if(usercode2.isFocused()){
					usercode2.clearFocus();usercode3.requestFocus();
				}else if(usercode3.isFocused()){
					usercode3.clearFocus();usercode4.requestFocus();
				}else if(usercode4.isFocused()){
					usercode4.clearFocus();usercode5.requestFocus();
				}else if(usercode5.isFocused()){
					usercode5.clearFocus();usercode6.requestFocus();
				}else if(usercode6.isFocused()){
					Telephone.setBackground(tv_idfc_next, false, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}
			}
		}
	};
	/**
	 * Verifies the joined code for this number; only a successful parse moves on, and strcode is
	 * final so the callback can pass it along.
	 */
	private void VerificationCode(final String strcode) {
		String strURL = Constants.getVerificationCodeURL(telephone, strcode);
		HttpManager.getInstance().requestGet(strURL, "验证中...", new HttpCallBack() {
			public void onRequestFailed() {
				ToastUtil.makeText(mContext, "请求失败！");
			}
			public void onRequestEnd(String buf) {
				if(buf!=null){
					if(ParseJson.parseReqSuccess(buf)){
						nextActivity(strcode);
					}else{
						ToastUtil.makeText(mContext, ParseJson.description);
					}
				}
			}
		},this);
	}
	/**
	 * Step 3 receives both the phone number and the verified code as extras.
	 */
	private void nextActivity(String strcode) {
		Intent intent = new Intent(mContext,LoginChangePswStep3Activity.class);
		intent.putExtra("telephone", telephone);
		intent.putExtra("code", strcode);
		startActivity(intent);
	}
}
