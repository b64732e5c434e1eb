/*
 * Reacts to a server token status code. Code 1006 shows a message and opens LoginActivity;
 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Other codes are ignored.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.content.Intent;

import com.renvovia.jxzx.activity.logion.LoginActivity;

public class TokenControl {

	public static void setConfigControl(Context context, int tokenValue) {
		switch (tokenValue) {
		case 1006:// 如果为1006；则token无效；
			// 退出登陆；且提示；
			ToastUtil.makeText(context, "该账号已在别处登录!");
			if (context != null) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
