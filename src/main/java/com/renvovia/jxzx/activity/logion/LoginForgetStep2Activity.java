/*
 * Second screen of the password-reset flow, which checks the SMS code sent to the phone number
 * passed in by the previous screen. The code is typed into six one-character fields that share one
 * TextWatcher: focus moves forward on input and back on deletion. A 60-second countdown runs on a
 * daemon Timer that posts messages to a main-thread Handler, which updates the resend label. When
 * the count reaches zero, tapping the label requests a new "forget" code and restarts the
 * countdown. "Next" joins the six fields and verifies the code with the server; on success it
 * opens LoginForgetStep3Activity with the phone number and code.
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

public class LoginForgetStep2Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_showtelephone;// 手机号
	/**
	 * The watcher moves focus through these fields in numeric order, so the layout's fields must
	 * match usercode1 to usercode6.
	 */
	private EditText usercode1, usercode2, usercode3, usercode4, usercode5,
			usercode6;
	private TextView tv_idfc_next;
	private String telephone; // 手机号
	private Context mContext;

	private TextView tv_waittime_login;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left before a resend is allowed: set to 60 at start and lowered by one on each
	 * Handler tick; onClick allows a resend only when this is 0 or less.
	 */
	private int seconds;
	private Handler handler;
	/**
	 * Guards event_tv_waittime_login so a second call during a running countdown schedules
	 * nothing. It is cleared by the tick after zero, or just before a resend.
	 */
	private boolean flag_waittime;
	private boolean flag = false;

	private int httpType;

	/**
	 * One watcher serves all six fields, and it cannot tell which field fired. It therefore acts
	 * on whichever field has focus, which is the field being edited.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.w("Log", "----" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 删除
			if (s.toString().length() == 0) {
				if (usercode6.isFocused()) {
					usercode6.clearFocus();
					usercode5.requestFocus();
					Telephone.setBackground(tv_idfc_next, true,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);

				} else if (usercode5.isFocused()) {
					usercode5.clearFocus();
					usercode4.requestFocus();
				} else if (usercode4.isFocused()) {
					usercode4.clearFocus();
					usercode3.requestFocus();
				} else if (usercode3.isFocused()) {
					usercode3.clearFocus();
					usercode2.requestFocus();
				} else if (usercode2.isFocused()) {
					usercode2.clearFocus();
					usercode1.requestFocus();
				} else if (usercode1.isFocused()) {

				}
			} else if (s.toString().length() == 1) {
				// 输入
				if (usercode1.isFocused()) {
					usercode1.clearFocus();
					usercode2.requestFocus();
				} else if (usercode2.isFocused()) {
					usercode2.clearFocus();
					usercode3.requestFocus();

				} else if (usercode3.isFocused()) {
					usercode3.clearFocus();
					usercode4.requestFocus();
				} else if (usercode4.isFocused()) {
					usercode4.clearFocus();
					usercode5.requestFocus();
				} else if (usercode5.isFocused()) {
					usercode5.clearFocus();
					usercode6.requestFocus();
				} else if (usercode6.isFocused()) {
					Telephone.setBackground(tv_idfc_next, false,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_incode_main, "验证码", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// The phone number is read only when the extra is present and non-empty; otherwise
		// telephone stays null for display and for both request URLs.
		if (getIntent().getStringExtra("telephone") != null
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			telephone = getIntent().getStringExtra("telephone");
		}
		// The views must be bound before init_field, because init_field writes into
		// tv_showtelephone.
		init_bindView();
		init_field();
		Telephone.setShow_keyboard(usercode1);
		// The countdown starts on entry, so a resend is blocked for the first 60 seconds.
		event_tv_waittime_login();
		flag = true;
	}

	private void init_field() {

		flag_waittime = false;
		mContext = this;

		tv_showtelephone.setText(" +86 "
				+ Telephone.StringToDiv(telephone, true));

	}

	private void init_bindView() {

		tv_idfc_next = (TextView) findViewById(R.id.tv_idfc_next);
		tv_idfc_next.setOnClickListener(this);

		tv_waittime_login = (TextView) findViewById(R.id.tv_waittime_login);

		tv_waittime_login.setOnClickListener(this);

		findViewById(R.id.main3).setOnClickListener(this);

		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		findViewById(R.id.ll_left).setOnClickListener(this);

		usercode1 = (EditText) findViewById(R.id.usercode1);
		usercode2 = (EditText) findViewById(R.id.usercode2);
		usercode3 = (EditText) findViewById(R.id.usercode3);
		usercode4 = (EditText) findViewById(R.id.usercode4);
		usercode5 = (EditText) findViewById(R.id.usercode5);
		usercode6 = (EditText) findViewById(R.id.usercode6);

		// 添加监听
		usercode1.addTextChangedListener(tw);
		usercode2.addTextChangedListener(tw);
		usercode3.addTextChangedListener(tw);
		usercode4.addTextChangedListener(tw);
		usercode5.addTextChangedListener(tw);
		usercode6.addTextChangedListener(tw);

		usercode1.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Sets isClick so that taps are ignored while it stays true, and posts a delayed what=1000
		// message to BaseActivity's unlockHandler after 1000 ms.
		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_idfc_next:
				event_tv_idfc_next();
				break;
			case R.id.tv_waittime_login:

				// A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be
				// scheduled twice. So the old timer, task and handler are dropped, and
				// event_tv_waittime_login builds fresh ones.
				if (seconds <= 0) {
					if (timer != null) {
						timer.cancel();
					}
					flag_waittime = false;
					task = null;
					timer = null;
					handler = null;
					// The countdown restarts only once the server reports success; on failure the
					// label stays clickable.
					httpRuquestCode();
				}
				break;

			case R.id.main3:
				exit_keyboards();
				break;
			}
		}
	}

	// 重新获取验证码
	private void httpRuquestCode() {
		String strURL = Constants.getPhoneCodeURL(telephone,
				"forget");

		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(LoginForgetStep2Activity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				// A null body is ignored without a message; a body that is not a success shows the
				// server's description.
				if (null != buf) {
					if (ParseJson.parseReqSuccess(buf)) {

						event_tv_waittime_login();
					} else {
						ToastUtil.makeText(LoginForgetStep2Activity.this,
								ParseJson.description);
					}
				}
			}
		}, LoginForgetStep2Activity.this);
	}

	private void exit_keyboards() {
		if (usercode1.isFocused()) {
			Telephone.exit_keyboard(usercode1);
		} else if (usercode2.isFocused()) {
			Telephone.exit_keyboard(usercode2);
		} else if (usercode3.isFocused()) {
			Telephone.exit_keyboard(usercode3);
		} else if (usercode4.isFocused()) {
			Telephone.exit_keyboard(usercode4);
		} else if (usercode5.isFocused()) {
			Telephone.exit_keyboard(usercode5);
		} else if (usercode6.isFocused()) {
			Telephone.exit_keyboard(usercode6);
		}
	}

	// 等待验证码
	private void event_tv_waittime_login() {

		if (flag_waittime == false) {
			flag_waittime = true;
			tv_waittime_login.setText("重新获得验证码(60)");
			seconds = 60;

			// Each object is created only if it is null, so after a resend has nulled all three,
			// the next countdown gets new instances.
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// run() executes on the Timer's background thread, so it only posts 0x11;
						// the Handler updates the label on the thread that created it.
						Message message = new Message();
						message.what = 0x11;
						handler.sendMessage(message);
					}
				};
			}

			if (timer == null) {
				// The true argument makes this a daemon timer, so it does not keep the process
				// alive.
				timer = new Timer(true);
			}

			if (handler == null) {
				handler = GreateHandler();
			}
			// The first tick comes after 1 s, then one every second.
			timer.schedule(task, 1000, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from reaching the handler and the views after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private Handler GreateHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0x11:
					updateCountdown();
					break;
				}
				super.handleMessage(msg);

			}

			private void updateCountdown() {
				// Trace: the count starts at 60 and the label shows (60). The 60th tick brings
				// seconds to 0 and shows (0), which already allows a resend. The 61st tick cancels
				// the timer, clears flag_waittime, and shows the label without a number.
				if (seconds <= 0) {
					timer.cancel();

					flag_waittime = false;
				}

				if (seconds > 0) {
					seconds--;
					tv_waittime_login.setText("重新获得验证码(" + seconds + ")");
				} else {
					tv_waittime_login.setText("重新获得验证码");
				}
			}
		};

		return handler;
	}

	// 第二步
	private void event_tv_idfc_next() {
		// Empty fields add nothing to the string, so five filled fields give a five-character
		// code. Judging whether the code is complete is left to IsDoneWellIdentify.
		String code = usercode1.getText().toString()
				+ usercode2.getText().toString() + usercode3.getText()
				+ usercode4.getText() + usercode5.getText()
				+ usercode6.getText();
		if (Telephone.IsDoneWellIdentify(code, mContext)) {
			VerificationCode(code);
		}

	}

	// 验证验证码
	private void VerificationCode(final String strcode) {
		String strURL = Constants.getVerificationCodeURL(telephone, strcode);

		HttpManager.getInstance().requestGet(strURL, "验证中...",
				new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (null != buf) {
							if (ParseJson.parseReqSuccess(buf)) {
								// The verified code is forwarded because step 3 sends it again
								// with the new password.
								nextActivity(strcode);

							} else {
								ToastUtil.makeText(mContext,
										ParseJson.description);
							}
						}
					}
				}, LoginForgetStep2Activity.this);
	}

	private void nextActivity(String strcode) {
		Intent intent = new Intent(mContext, LoginForgetStep3Activity.class);
		intent.putExtra("telephone", telephone); // 号码
		intent.putExtra("code", strcode);
		startActivity(intent);
	}

}
