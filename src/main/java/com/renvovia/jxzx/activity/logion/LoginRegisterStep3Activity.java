/*
 * Final registration step: the user types a password twice, and the MD5 hex of both entries is
 * posted with the phone number and the step-2 verification code. On success the activity logs
 * straight in with two chained POSTs, both answered through the activity's own onRequestEnd. The
 * first POST fetches a nonce. The second sends an MD5 of the account, the nonce and the hashed
 * password. httpType records which response is expected, so the calls must run in that order. A
 * successful login saves the account and hashed password in shared preferences and opens the home
 * activity.
 */
package com.renvovia.jxzx.activity.logion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zuv.utility.DigestCoder;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LoginSecondNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.Telephone;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LoginRegisterStep3Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_snpw_login, et_asnpw_login;
	private TextView tv_snpwend_login, tv_showtelephone;
	private Context mContext;
	private String telephone = "";
	private static final int COMPLETE = 17;
	/**
	 * Each flag is set when its field reaches six characters after Telephone.DivToString and
	 * cleared at five; both must be true for the submit button's background to switch.
	 */
	private boolean flag1 = false, flag2 = false;
	/**
	 * Verification code from the "code" extra, posted as the register request's code.
	 */
	String mstrCode = "";
	int user_type = 1;
	/**
	 * MD5 hex of the password, set during registration and reused both for the login digest and
	 * for the saved preference.
	 */
	private String mstrPassword = "";
	
	private String code;
	public Dialog progressDialog2;
	LogionUserNode userNode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_password_main, "注册", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		if (null != getIntent().getStringExtra("code")
				&& !"".equals(getIntent().getStringExtra("code"))) {
			mstrCode = getIntent().getStringExtra("code");
		}
		if (null != getIntent().getStringExtra("telephone")
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			this.telephone = getIntent().getStringExtra("telephone");
		}

		init_bindView();
		init_field();
		init_setLisenter();
		Telephone.setShow_keyboard(et_snpw_login);
	}

	private void init_field() {
		mContext = this;
		tv_showtelephone.setText(" " + Telephone.StringToDiv(telephone, false));
	}

	private void init_setLisenter() {
		et_snpw_login.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only lengths 5 and 6 change the flag, so any other length keeps its last value;
				// the handler then re-evaluates the button.
				if (Telephone.DivToString(s.toString()).length() == 5) {
					flag1 = false;
				} else if (Telephone.DivToString(s.toString()).length() == 6) {
					flag1 = true;
				}
				completeHandler.sendEmptyMessage(COMPLETE);
			}
		});

		et_asnpw_login.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (Telephone.DivToString(s.toString()).length() == 5) {
					flag2 = false;
				} else if (Telephone.DivToString(s.toString()).length() == 6) {
					flag2 = true;
				}
				completeHandler.sendEmptyMessage(COMPLETE);
			}
		});
	}

	/**
	 * Chooses the submit button's background: false when both flags hold, true otherwise.
	 */
	public Handler completeHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE:
				if (flag1 && flag2) {
					Telephone.setBackground(tv_snpwend_login, false,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				} else {
					Telephone.setBackground(tv_snpwend_login, true,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}
			}
		};
	};

	private void init_bindView() {
		et_snpw_login = (EditText) findViewById(R.id.et_snpw_login);
		et_asnpw_login = (EditText) findViewById(R.id.et_asnpw_login);
		tv_snpwend_login = (TextView) findViewById(R.id.tv_snpwend_login);
		tv_snpwend_login.setOnClickListener(this);
		tv_showtelephone = (TextView) findViewById(R.id.tv_showtelephone);
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Drops clicks while isClick is set; the first click sets it and sends what=1000 to
		// unlockHandler after one second.
		if (isClick) {
			return;
		} else {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
		}
		switch (v.getId()) {
		case R.id.ll_left:
			this.finish();
			break;
		case R.id.tv_snpwend_login:
			event_tv_snpwend_login();
			break;
		case R.id.main1:
			Telephone.exit_keyboard(et_snpw_login);
			Telephone.exit_keyboard(et_asnpw_login);
			break;
		}
	}

	private void event_tv_snpwend_login() {
		String password = et_snpw_login.getText().toString();
		String apassword = et_asnpw_login.getText().toString();
		// The request is sent only when both entries match and the password passes
		// Telephone.isPasswordPattern.
		if (Telephone.JudgeEqual(password, apassword, mContext)
				&& Telephone.isPasswordPattern(password, mContext)) {
			RegisterHttpRequet(password, apassword);
		}
	}

	private void RegisterHttpRequet(String strpassword, String strapassword) {
		// Both entries are replaced by their MD5 hex before posting; mstrPassword keeps the hash
		// for the login that follows.
		strpassword = DigestCoder.getHexString(DigestCoder.Digest("MD5",
				strpassword));
		strapassword = DigestCoder.getHexString(DigestCoder.Digest("MD5",
				strapassword));
		mstrPassword = strpassword;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("identifier", telephone);
		params.put("identity_type", "phone");
		params.put("code", mstrCode);
		params.put("credential", strpassword);
		params.put("confirm_credential", strapassword);
		params.put("type", "register");
		String strUrl = Constants.getUserRegisterApiURL();
		HttpManager.getInstance().requestPost(strUrl, params, "验证中...",
				new HttpCallBack(){

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								 // Registration succeeded, so log in with the same phone number
								 // and hashed password.
								 LoginSecond(telephone,mstrPassword);
							} else {
								ToastUtil.makeText(
										mContext,
										ParseJson.description);
							}
						}
					}
			
				},
				mContext);
	}
	
	private String mstrUserName="";
	/**
	 * Tells onRequestEnd which login reply it is handling: 2 for the nonce request, 3 for the
	 * credential request.
	 */
	private int httpType=2;
	
	private void LoginSecond(String account,String password) {
		httpType=2;
		mstrUserName=account;
		mstrPassword=password;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("identifier", mstrUserName);
		String strUrl = Constants.getLogionSeconndURL();
		// The activity itself is the callback, so the reply arrives in onRequestEnd while httpType
		// is 2.
		HttpManager.getInstance().requestPost(strUrl, params, "", this,this);
	}

	// 登录
	private void LoginThree(String usernamem, String nonce, String password) {
		httpType=3;
		// For account 13800000000 and nonce abc, the key is "13800000000:abc:" followed by the
		// hashed password, and its MD5 hex is sent as credentials. usernamem feeds only the key;
		// identifier uses mstrUserName, which holds the same value on this path.
		String key = usernamem + ":" + nonce + ":" + password;
		String strkey = DigestCoder.getHexString(DigestCoder.Digest("MD5", key));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("identifier", mstrUserName);
		params.put("credentials", strkey);
		String strUrl = Constants.getLogionThreeURL();
		HttpManager.getInstance().requestPost(strUrl, params, "", this,this);
	}

	@Override
	public void onRequestEnd(String buf) {
		if(httpType==2){
			LoginSecondNode requestNode = new LoginSecondNode();
			if (buf != null) {
				if (requestNode.DecodeJson(buf)) {
					// Passes the server's nonce on to the credential request.
					LoginThree(mstrUserName, requestNode.mNode.nonce,mstrPassword);
				} else {
					ToastUtil.makeText(this, requestNode.description);
				}
			}
		} else if (httpType == 3) {
			LogionUserNode requestNode = new LogionUserNode();
			if (buf != null) {
				if (requestNode.DecodeJson(buf)) {
					// Persists the logged-in state, the account and the hashed password, and
					// pushes the application's user node to UserAction when one exists. It then
					// opens home and closes this step.
					JXZXApplication.getInstance().setSharedPreference(true);
					JXZXApplication.getInstance().setSharedPreferenceAccount(
							mstrUserName);
					JXZXApplication.getInstance()
							.setSharedPreferenceMDPsw(mstrPassword);
					userNode = JXZXApplication.getInstance().getUserNode();
					if (null != userNode) {
						UserAction.getInstance()
								.updateUserNode(userNode);
					}
					Constants.isVersion = true;
					Intent i_home=new Intent(mContext, HomeActivity.class);
					startActivity(i_home);
					finish();
				} else {
					ToastUtil.makeText(this, requestNode.description);
				}
			}
		}
	}
}
