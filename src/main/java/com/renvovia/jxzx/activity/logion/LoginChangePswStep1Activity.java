/*
 * First step of a password change: it takes a phone number, requests a reset code for it with a
 * GET request, and on success opens the second step with the number in the telephone extra. The
 * Next button's look follows the digit count as the user types, and tapping the background hides
 * the keyboard.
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

/**
 * 说明：登陆模块 - 修改密码第一步
 * 
 */
public class LoginChangePswStep1Activity extends BaseActivity implements
		View.OnClickListener {

	private static final String ACTIVITY_TAG = "手机输入";
	private Context mContext;
	
	/** 手机号输入框 */
	private EditText et_telephone_fpl;

	/** 下一步按钮 */
	private TextView tv_rgs_next_login;
	private TextView setphonetext;
	/** 手机号码 */
	String mstrPhoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.login_phone_main,"修改密码", false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		
		init_bindView();
		init_setLisenter();
		init_field();
		Telephone.setShow_keyboard(et_telephone_fpl);
	}

	private void init_setLisenter() {
		et_telephone_fpl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Reformats the text through Telephone.setTelephoneDivEditable, then counts digits
			// with separators removed. At 10 digits the Next button switches to one look, at 11 to
			// the other, and other counts leave it unchanged.
			@Override
			public void afterTextChanged(Editable s) {
				Telephone.setTelephoneDivEditable(s, false);
				if (Telephone.DivToString(s.toString()).length() == 10) {

					Telephone.setBackground(tv_rgs_next_login, true,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}else if (Telephone.DivToString(s.toString()).length() == 11) {

					Telephone.setBackground(tv_rgs_next_login, false,
							R.drawable.register_bac,
							R.drawable.login_shape_step_bar2);
				}

			}
		});
	}

	private void init_field()
	{
		mContext = this;
		setphonetext.setText("只支持手机账号修改密码");
	}

	/** 绑定控件 */
	private void init_bindView() {
		tv_rgs_next_login = ((TextView) findViewById(R.id.tv_rgs_next_login));
		tv_rgs_next_login.setOnClickListener(this);

		et_telephone_fpl = (EditText) findViewById(R.id.et_telephone_rgs_login);
		
		setphonetext=(TextView) findViewById(R.id.setphonetext);
		
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks while isClick is set; the delayed message (what 1000, after 1000 ms) goes
		// to the inherited unlockHandler.
		if(!isClick){
			isClick=true;
			
			unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_rgs_next_login:
				event_tv_fpl_next();
				break;
			case R.id.main:
				Telephone.exit_keyboard(et_telephone_fpl);
				break;
			default:
				break;
			}
		}
		
	}
	private String telephone;

	/**
	 * The number is read through Telephone.getTelephone and must have exactly 11 characters before
	 * any request is made. This stored value is reused for the request URL and for the next
	 * screen's extra.
	 */
	private void event_tv_fpl_next() {
		telephone=Telephone.getTelephone(et_telephone_fpl);

		if (telephone.length() != 11) {
			ToastUtil.makeText(mContext, "手机号不全，请重新输入");
			return;
		} else {
				httpRuquestCode();
		}
	}
	
	private void httpRuquestCode(){
		 String strURL = Constants.getPhoneCodeURL(telephone,"reset");
		 HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {
				
				
				@Override
				public void onRequestFailed()
				{
					ToastUtil.makeText(LoginChangePswStep1Activity.this, "请求失败！");
				}
				
				@Override
				public void onRequestEnd(String buf)
				{
					
					// A null reply shows nothing. A reply that parses as failure shows
					// ParseJson.description, which is read after parseReqSuccess has run.
					if (buf != null)
					{
						if (ParseJson.parseReqSuccess(buf))
						{
						
							nextActivity();
						}
						else
						{
							ToastUtil.makeText(LoginChangePswStep1Activity.this, ParseJson.description);
						}
					}
					
				}
			}, this);
	}
	
	/**
	 * This screen is not finished, so Back from step two returns here.
	 */
	private void nextActivity(){
		Intent intent = new Intent(mContext,
				LoginChangepswStep2Activity.class);		
		intent.putExtra("telephone", telephone);
		startActivity(intent);
		
	}
}
