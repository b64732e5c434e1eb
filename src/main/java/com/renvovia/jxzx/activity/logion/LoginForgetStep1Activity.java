/*
 * Forgot-password first step: the user types a phone number, which Telephone formats as they type,
 * and the next button's background is set at 10 and 11 counted characters. Tapping next reads the
 * number and requires exactly 11 characters. It then requests a code with type "forget" and, on
 * success, opens LoginForgetStep2Activity with the number as the "telephone" extra.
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

public class LoginForgetStep1Activity extends BaseActivity implements android.view.View.OnClickListener {
	private Context mContext;
	private TextView tv_rgs_next_login;
	private EditText et_telephone_fpl;
	private String telephone;
	private TextView setphonetext;
	private static final String ACTIVITY_TAG = "手机输入";
	String mstrPhoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_phone_main, "忘记密码", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		
		this.init_bindView();
		this.init_setLisenter();
		this.init_field();
		Telephone.setShow_keyboard(et_telephone_fpl);
	}
	private void init_setLisenter() {
		et_telephone_fpl.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Reformats the editable in place before the length checks below.
				Telephone.setTelephoneDivEditable(s,false);
				// Lengths are counted on DivToString output: 10 sets the background with true and
				// 11 with false. Other lengths leave it as it was, so deleting from 11 to 10
				// switches it back.
				if(Telephone.DivToString(s.toString()).length()==10){
					Telephone.setBackground(tv_rgs_next_login, true, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}else if(Telephone.DivToString(s.toString()).length()==11){
					Telephone.setBackground(tv_rgs_next_login, false, R.drawable.register_bac, R.drawable.login_shape_step_bar2);
				}
			}
		});
	}
	private void init_field() {
		this.mContext = this;
		setphonetext.setText("只支持手机账号找回密码");
	}
	private void init_bindView() {
		tv_rgs_next_login = (TextView)findViewById(R.id.tv_rgs_next_login);tv_rgs_next_login.setOnClickListener(this);
		et_telephone_fpl = (EditText)findViewById(R.id.et_telephone_rgs_login);
		setphonetext= (TextView)findViewById(R.id.setphonetext);
		
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// As in the other steps, a click runs only while isClick is clear; the delayed message to
		// unlockHandler comes one second later.
		if(!isClick){
			isClick=true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.tv_rgs_next_login:event_tv_fpl_next();break;
			case R.id.ll_left: this.finish();break;
			// Tapping the main area hides the keyboard for the phone field.
			case R.id.main: Telephone.exit_keyboard(et_telephone_fpl);break;
			}
		}
	}
	private void event_tv_fpl_next() {
		telephone = Telephone.getTelephone(et_telephone_fpl);
		// Any length but 11 stops here with a toast, so no request is sent for a partial number.
		if(telephone.length()!=11){
			ToastUtil.makeText(mContext, "手机号不全，请重新输入");
		}else{
			httpRuquestCode();
		}
	}
	private void httpRuquestCode() {
		String strURL = Constants.getPhoneCodeURL(telephone, "forget");
		HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
			public void onRequestFailed() {
				ToastUtil.makeText(LoginForgetStep1Activity.this, "请求失败！");
			}
			public void onRequestEnd(String buf) {
				// A null response is ignored; otherwise the parse result chooses between moving to
				// step 2 and showing ParseJson.description.
				if(buf!=null){
					if(ParseJson.parseReqSuccess(buf)){
						nextActivity();
					}else{
						ToastUtil.makeText(LoginForgetStep1Activity.this, ParseJson.description);
					}
				}
			}
		},this);
	}
	private void nextActivity() {
		Intent intent = new Intent(mContext,LoginForgetStep2Activity.class);
		intent.putExtra("telephone", telephone);
		startActivity(intent);
	}
}
