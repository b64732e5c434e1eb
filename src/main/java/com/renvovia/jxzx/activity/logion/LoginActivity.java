/*
 * Validates a phone number and password, then logs in through two POST requests that share this
 * activity as their callback. The first request sends the identifier and gets back a nonce. The
 * second sends an MD5 built from the identifier, the nonce and the MD5 of the password. The
 * httpType field records which request is pending, so onRequestEnd knows how to decode the reply.
 * On success the account and hashed password are stored in the application's preferences and
 * HomeActivity replaces this screen. The type intent extra decides whether a back arrow is shown
 * and whether Back finishes the screen or needs a double press to exit the app.
 */
package com.renvovia.jxzx.activity.logion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvovia.jxzx.util.Telephone;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private static final String ACTIVITY_TAG = "登录主页";
    private Context mContext;
    /**
     * Loading dialog shown during login; it is null whenever none is held, and initLoading and
     * closeLoading2 use that null check to avoid building or dismissing twice.
     */
    public Dialog progressDialog2;
    /**
     * Selects the branch taken in onRequestEnd: 2 while the nonce request is pending, 3 while the
     * credentials request is pending.
     */
    private int httpType = 2;
    /**
     * Identifier from the latest attempt; it is kept between the two requests and saved to
     * preferences on success.
     */
    private String mstrUserName = "";
    /**
     * MD5 hex of the entered password, not the plain text; it feeds the second request and is
     * saved on success.
     */
    private String mstrPassword = "";
    
    Context context=this;

    private EditText et_account_login, et_password_login;

    private ImageView iv_back,iv_shanchu_account,iv_shanchu_password;
    /**
     * Zero, the default when the extra is missing, marks this as the root login screen: the back
     * arrow is hidden and Back needs a double press to exit.
     */
    int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.login_main, "", true, true);
        // Only a positive extra replaces the default, so zero or negative values leave type at 0.
        // It must be set before init_bindView, which reads it.
        if(getIntent().getIntExtra("type", 0)>0){
        	type=getIntent().getIntExtra("type", 0);
        }
     
        init_bindView();
        init_setLisenter();
        init_field();
    }

    /**
     * After every edit, each field shows or hides its clear icon through
     * Telephone.setVisibilityOfImageView, based on the new text.
     */
    private void init_setLisenter(){
    	et_account_login.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				Telephone.setVisibilityOfImageView(s, iv_shanchu_account);
				
			}
		});
    	et_password_login.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				Telephone.setVisibilityOfImageView(s, iv_shanchu_password);
				
			}
		});
    }
    private void init_field()
    {
        mContext = this;
    }
    
    /** 绑定控件 */
    private void init_bindView()
    {
    	iv_back=(ImageView)findViewById(R.id.iv_back);
    	iv_back.setOnClickListener(this);
			// Example: opened with type=1, the arrow is visible, and tapping it calls back(),
			// which finishes the activity.
			switch(type){
			case 0:iv_back.setVisibility(View.GONE);break;
			default:iv_back.setVisibility(View.VISIBLE);
			}
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_forgetpassword_login).setOnClickListener(this);
        findViewById(R.id.tv_register_login).setOnClickListener(this);
        iv_shanchu_account=(ImageView) findViewById(R.id.iv_shanchu_account);
        
        iv_shanchu_account.setOnClickListener(this);
        
        iv_shanchu_password=(ImageView) findViewById(R.id.iv_shanchu_password);
        iv_shanchu_password.setOnClickListener(this);
        
        et_account_login = (EditText) findViewById(R.id.et_account_login);
        et_password_login = (EditText) findViewById(R.id.et_password_login);
        
        et_password_login.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefills the account that a previous successful login saved in onRequestEnd.
        et_account_login.setText(JXZXApplication.getInstance().getSharedPreferenceLogionAccount());
        
    }

    @Override
    public void onClick(View v)
    {
    	// Debounce: clicks are ignored while isClick is true. This sets it and posts a delayed
    	// message (what 1000, after 1000 ms) to the inherited unlockHandler.
    	if(!isClick){
    		isClick=true;
    		unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
    		
    	
        switch (v.getId())
        {
        case R.id.iv_back:
			back();
			break;
		case R.id.iv_shanchu_account:
			event_iv_shanchu_account();
			break;
		case R.id.iv_shanchu_password:
			event_iv_shanchu_password();
			break;
		case R.id.tv_login:
            event_tv_login();
            break;
        case R.id.tv_register_login:
            event_tv_register_login();
            break;
        case R.id.tv_forgetpassword_login:
            event_tv_forgetpassword_login();
        default:
            break;
        }
    	}
    }

    private void event_iv_shanchu_password()
	{
		et_password_login.setText("");
	}
    
    private void event_iv_shanchu_account()
	{
		et_account_login.setText("");
	}

	private void event_tv_register_login()
    {
        startActivity(new Intent(mContext, LoginRegisterStep1Activity.class));
    }

    private void event_tv_forgetpassword_login()
    {
        startActivity(new Intent(mContext, LoginForgetStep1Activity.class));
    }

    /**
     * Checks run in order and stop at the first failure, each with a toast. Both values are
     * trimmed first, so surrounding spaces don't count. Example: account "1380013800" has 10
     * characters and fails the length check; password "abc" fails the minimum of 4.
     */
    private void event_tv_login()
    {
        String phoneOrEmail = et_account_login.getText().toString().trim();
        String passWord = et_password_login.getText().toString().trim();
        if ("".equals(phoneOrEmail))
        {
        	ToastUtil.makeText(mContext, "输入手机！");
            return;
        }
        
        
        if (phoneOrEmail.length() != 11)
		{
			ToastUtil.makeText(this, "请输入正确的手机号码!");
			return;
		}
        if ("".equals(passWord))
        {
        	ToastUtil.makeText(mContext, "输入密码！");
            return;
        }
        if (passWord.length() < 4)
		{
			ToastUtil.makeText(this, "密码不能少于4位!");
			return;
		}
		if (passWord.length() > 20)
		{
			ToastUtil.makeText(this, "密码不能大于20位!");
			return;
		}
        LoginSecond(phoneOrEmail, passWord);
        // The dialog is created after the first request is issued. It is closed on a failed nonce
        // reply, or once the credential reply has been handled.
        initLoading();
    }

    /**
     * First step: only the identifier is sent. The password is hashed here and the hash is kept
     * for the second step, so no field holds the plain text.
     */
    private void LoginSecond(String account, String password)
    {
        httpType = 2;
        String md5Password = DigestCoder.getHexString(DigestCoder.Digest("MD5", password));
        mstrUserName = account;
        mstrPassword = md5Password;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", mstrUserName);
        String strUrl = Constants.getLogionSeconndURL();
        HttpManager.getInstance().requestPost(strUrl, params, "", this, this);
    }

    private void LoginThree(String usernamem, String nonce, String password)
    {
        httpType = 3;
        // Example: account 13800138000, nonce n and stored hash h give the string
        // "13800138000:n:h", whose MD5 hex is sent as credentials.
        String credentials = usernamem + ":" + nonce + ":" + password;
        String md5Credentials = DigestCoder.getHexString(DigestCoder.Digest("MD5", credentials));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", mstrUserName);
        params.put("credentials", md5Credentials);
        String strUrl = Constants.getLogionThreeURL();
        HttpManager.getInstance().requestPost(strUrl, params, "", this, this);
    }

    @Override
    public void onRequestEnd(String buf)
    {
        // A null reply does nothing in either branch.
        if (httpType == 2)
        {
            LoginSecondNode node = new LoginSecondNode();
            if (buf != null)
            {
                if (node.DecodeJson(buf))
                {
                    // A decoded reply chains straight into the second request. httpType becomes 3
                    // there, so the next callback takes the other branch, and the dialog stays up
                    // meanwhile.
                    LoginThree(mstrUserName, node.mNode.nonce, mstrPassword);
                }
                else
                {
                    closeLoading2();
                    ToastUtil.makeText(this, node.description);
                }
            }
        }
        else if (httpType == 3)
        {
            LogionUserNode node = new LogionUserNode();
            if (buf != null)
            {
                if (node.DecodeJson(buf))
                {
                    // Persists the logged-in flag, the account and the hashed password, then
                    // pushes the application's user node to UserAction when one exists.
                    JXZXApplication.getInstance().setSharedPreference(true);
                    JXZXApplication.getInstance().setSharedPreferenceAccount(mstrUserName);
                    JXZXApplication.getInstance().setSharedPreferenceMDPsw(mstrPassword);
                    userNode = JXZXApplication.getInstance().getUserNode();
                    if (userNode != null)
                    {
                        UserAction.getInstance().updateUserNode(userNode);
                    }
                    Constants.isVersion = true;
                    startActivity(new Intent(mContext, HomeActivity.class));
                    finish();
                }
                else
                {
                    ToastUtil.makeText(this, node.description);
                }
                // Runs after both success and failure of the credential step.
                closeLoading2();
            }

        }
    }
    
    /**
     * Does nothing when no dialog is held. If dismiss throws, the exception is printed and the
     * reference is not cleared.
     */
    private void closeLoading2()
	{
		try
		{
			if (progressDialog2 != null)
			{
				progressDialog2.dismiss();
				progressDialog2 = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
	public void initLoading()
	{
		if (progressDialog2 == null)
		{
			View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
			progressDialog2 = new Dialog(context, R.style.loading_dialog);
			progressDialog2.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			TextView textView = (TextView) v.findViewById(R.id.txt_msg);
			textView.setText("正在登录...");
			progressDialog2.setCanceledOnTouchOutside(false);
			progressDialog2.setCancelable(false);
			progressDialog2.show();
			// Clears the field whenever the dialog goes away by other means, such as the Back
			// handler below, so a later initLoading builds a new one.
			progressDialog2.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface arg0)
				{
					closeLoading2();
				}
			});
			progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Back is acted on only at key release; returning false leaves the event
					// unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
					{
						dialog.dismiss();
					}
					return false;
				}
			});
		}
	}
    LogionUserNode userNode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Example with type 0: a first Back at t=10000 ms, with exitTime 0, shows the prompt and
		// records 10000. A second Back at 11500 is within 2000 ms and closes every activity
		// through the application. Any other type simply finishes. The event is consumed either
		// way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
		{

			switch(type){
			case 0:
				if ((System.currentTimeMillis() - exitTime) > 2000)
				{
					ToastUtil.makeText(this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				}
				else
				{
					JXZXApplication App = (JXZXApplication) getApplicationContext();
					App.RemoveAllActivity();

				}
				break;
			default:	
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	void back(){
		finish();
	}
}
