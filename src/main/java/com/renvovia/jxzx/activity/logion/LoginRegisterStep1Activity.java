/*
 * First registration screen, which collects a phone number and requests a registration SMS code.
 * The input watcher reformats the number with separators and changes the next button's background
 * when the stripped digit count is 10 or 11. On "next", separators are stripped, exactly 11 digits
 * are required, and a "register" code is requested. Success opens LoginRegisterStep2Activity with
 * the plain number.
 */
package com.renvovia.jxzx.activity.logion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class LoginRegisterStep1Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_telephone_rgs_login;
	private TextView tv_rgs_next_login;
	private Context mContext;
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_register_step1_main, "注册", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		init_bindView();
		init_field();
		init_setListener();
		Telephone.setShow_keyboard(et_telephone_rgs_login);
	}

	private void init_field() {
		mContext = this;
	}

	private void init_setListener() {
		et_telephone_rgs_login.addTextChangedListener(new TextWatcher() {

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
				// Editing the Editable inside afterTextChanged makes Android call afterTextChanged
				// again, so the formatting must leave already-formatted text unchanged.
				Telephone.setTelephoneDivEditable(s, false);
				// Counts digits after removing separators. At 11, setBackground gets false; at 10,
				// it gets true. Other counts leave the button as it was.
				if (Telephone.DivToString(s.toString()).length() == 10) {
					Telephone.setBackground(tv_rgs_next_login, true,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				} else if (Telephone.DivToString(s.toString()).length() == 11) {
					Telephone.setBackground(tv_rgs_next_login, false,
							R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}

			}
		});
	}

	private void init_bindView() {
		tv_rgs_next_login = (TextView) findViewById(R.id.tv_rgs_next_login);
		tv_rgs_next_login.setOnClickListener(this);
		et_telephone_rgs_login = (EditText) findViewById(R.id.et_telephone_rgs_login);
		findViewById(R.id.ll_left).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while isClick stays true; a delayed message is posted to unlockHandler
		// after 1000 ms.
		if (!isClick) {
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);

			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_rgs_next_login:
				event_tv_rgs_next_login();
				break;
			}
		}

	}

	// 注册第一步 下一步
	private void event_tv_rgs_next_login() {

		telephone = getTelephone(et_telephone_rgs_login);

		// Ten digits shows the "incomplete" toast and sends nothing; the request goes out only at
		// exactly 11.
		if (telephone.length() != 11) {
			ToastUtil.makeText(mContext, "手机号不全，请重新输入");
		} else {
			httpRuquestCode();
		}
	}

	// 获取验证码
	private void httpRuquestCode() {
		String strURL = Constants.getPhoneCodeURL(telephone,
				"register");

		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(LoginRegisterStep1Activity.this, "请求失败！");
			}

			@Override
			public void onRequestEnd(String buf) {
				// A null body is ignored; a body that is not a success shows the server's
				// description.
				if (null != buf) {
					if (ParseJson.parseReqSuccess(buf)) {
						nextActivity();
					} else {
						ToastUtil.makeText(LoginRegisterStep1Activity.this,
								ParseJson.description);
					}
				}
			}
		}, LoginRegisterStep1Activity.this);
	}

	private void nextActivity() {
		Intent i = new Intent(mContext, LoginRegisterStep2Activity.class); // 开启第二步操作界面
		i.putExtra("telephone", telephone); // 号码
		startActivity(i);
	}

	// 去除-的正确手机号码
	private String getTelephone(EditText view) {
		String atelephone = view.getText().toString().trim();

		// The trimmed text is stripped of separators, and this plain number is used both for the
		// length check and for the request and next screen.
		return Telephone.DivToString(atelephone);
	}

}
