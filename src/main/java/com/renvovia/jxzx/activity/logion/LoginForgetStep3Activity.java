/*
 * Final screen of the password reset. It receives the phone number and verified code from step 2
 * and collects the new password twice. A watcher on each field sets flag1 or flag2 and posts
 * COMPLETE, and completeHandler sets the submit button's background from both flags. On submit, if
 * the two entries are equal and match the password pattern, it POSTs the phone, code and MD5 hex
 * digests of both entries. On success it opens LoginActivity and finishes.
 */
package com.renvovia.jxzx.activity.logion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zuv.utility.DigestCoder;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.Telephone;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LoginForgetStep3Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_snpw_login, et_asnpw_login;
	private TextView tv_snpwend_login;
	private Context mContext;
	private TextView tv_showtelephone;
	/**
	 * Defaults to "", whereas mstrVcode stays null when the "code" extra is missing or empty.
	 */
	private String telephone = "";
	private String mstrVcode;
	/**
	 * flag1 belongs to the first field and flag2 to the confirm field. Each becomes true only when
	 * its separator-stripped length is exactly 6 and false only at exactly 5. Other lengths keep
	 * the old value, so pasting eight characters into an empty field leaves it false.
	 */
	private boolean flag1 = false, flag2 = false;

	private static final int COMPLETE = 0x11;

	public Handler completeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COMPLETE) {
				// With both flags true, setBackground gets false; any other combination gets true.
				if (flag1 && flag2) {
					Telephone.setBackground(tv_snpwend_login, false,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				} else {
					Telephone.setBackground(tv_snpwend_login, true,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_password_main, "新密码", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		if (getIntent().getStringExtra("code") != null
				&& !"".equals(getIntent().getStringExtra("code"))) {
			mstrVcode = getIntent().getStringExtra("code");
		}

		if (getIntent().getStringExtra("telephone") != null
				&& !"".equals(getIntent().getStringExtra("telephone"))) {
			telephone = getIntent().getStringExtra("telephone");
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
				if (Telephone.DivToString(s.toString()).length() == 5) {
					flag1 = false;
				} else if (Telephone.DivToString(s.toString()).length() == 6) {
					flag1 = true;
				}

				// Posted after every change, so the button reflects both flags even when only one
				// field changed.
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
		// There is no debounce here; the submit path applies its own isClick guard in
		// event_tv_snpwend_login.
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_snpwend_login:
			event_tv_snpwend_login();
			break;
		case R.id.main1:
			// Both fields are asked to hide the keyboard, because either one may hold focus.
			Telephone.exit_keyboard(et_snpw_login);
			Telephone.exit_keyboard(et_asnpw_login);
			break;
		}
	}

	// 第三步 点击完成
	private void event_tv_snpwend_login() {

		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);

			final String password = et_snpw_login.getText().toString();
			final String apassword = et_asnpw_login.getText().toString();
			// The request goes out only when both checks pass: first the two entries must be
			// equal, then the password must fit the pattern.
			if (Telephone.JudgeEqual(password, apassword, mContext)) {// 相同密码
				if (Telephone.isPasswordPattern(password, mContext)) {// 密码正则
					// 重置
					PasswordBySmsCode(telephone, mstrVcode, password, apassword);
				}
			}

		}
	}

	private void PasswordBySmsCode(String mstrmobilephone, String mstrVcode,
			String password, String apassword) {
		// Each entry is hashed on its own and sent as a hex MD5 digest, so the plain text never
		// enters the request parameters.
		String hexStr = DigestCoder.getHexString(DigestCoder.Digest("MD5",
				password));
		String ahexStr = DigestCoder.getHexString(DigestCoder.Digest("MD5",
				apassword));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("identifier", mstrmobilephone);
		params.put("code", mstrVcode);
		// "forget" matches the type used when step 2 requested the SMS code.
		params.put("type", "forget");
		params.put("credential", hexStr);
		params.put("confirm_credential", ahexStr);

		String strUrl = Constants.getResetPasswordBySmsCodeURL();

		HttpManager.getInstance().requestPost(strUrl, params, "正在重置...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(mContext, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (null != buf) {
							if (ParseJson.parseReqSuccess(buf)) {

								// Only this screen is finished here.
								startActivity(new Intent(mContext,
										LoginActivity.class));

								finish();
							} else {
								ToastUtil.makeText(mContext,
										ParseJson.description);
							}
						}
					}
				}, mContext);

	}

}
