/*
 * Helpers for entering and checking phone numbers and other login fields. Eleven-digit numbers are
 * shown as space-separated groups of 3, 4 and 4 and stripped back to plain digits. Validators
 * check phone, email, password, verification code and password confirmation, and report the reason
 * through ToastUtil.makeText, which itself skips a null Context. The remaining methods control the
 * soft keyboard and view visibility or background.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Telephone {

	/**
	 * 将telephone转换成Div;
	 */
	public static String StringToDiv(String telephone, boolean isDiv) {
		String resDiv;

		if (isDiv) {
			if (telephone.length() != 11) {
				// Any length other than 11 returns the literal text "error", not null.
				return "error";
			} else {
				StringBuilder strBuffer = new StringBuilder(telephone);
				// The later space goes in first so index 3 still points at the original digits:
				// "13812345678" becomes "1381234 5678", then "138 1234 5678".
				strBuffer.insert(7, " ");
				strBuffer.insert(3, " ");
				resDiv = strBuffer.toString();
			}
		} else {
			// Without division the input comes back unchanged.
			resDiv = telephone.toString();
		}

		return resDiv;
	}

	/**
	 * 将Div字符串转换成正常显示的字符串;
	 */
	public static String DivToString(String Div) {
		// Only spaces are removed: "138 1234 5678" becomes "13812345678".
		return Div.replace(" ", "");
	}

	/**
	 * 判断带分隔符的字符串是否为电话号码格;
	 */
	public static boolean isTelephonePattern(String value, Context mContext) {
		// matches() requires the whole space-stripped value to fit, so only 11 digits starting
		// with 13 or one of the listed 14x, 15x, 18x or 17x prefixes pass.
		Pattern r = Pattern
				.compile("13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[01256789]\\d{8}|17[0678]\\d{8}");
		Matcher m = r.matcher(DivToString(value));
		boolean isMatch = m.matches();
		if (!isMatch && mContext != null) {
			// Lengths are measured on the raw value, spaces included, so a failing 13-character
			// spaced entry gets the incomplete-number message.
			if (value.length() == 0)
				ToastUtil.makeText(mContext, "手机号为空，请重新输入");
			else if (value.length() != 11)
				ToastUtil.makeText(mContext, "手机号不全，请重新输入");
			else
				ToastUtil.makeText(mContext, "手机号格式错误");
		}
		return isMatch;
	}

	/**
	 * 判断字符串是否为邮箱格;
	 */
	public static boolean isEmailPattern(String value) {
		// Only lowercase letters and digits are allowed, so an address containing capitals fails.
		Pattern r = Pattern
				.compile("^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$");
		Matcher m = r.matcher(value);
		return m.matches();
	}

	/**
	 * 判断字符串是否为密码格式;
	 */
	public static boolean isPasswordPattern(String password, Context mContext) {
		// At least one character is required, from letters, digits, underscore or hyphen; an empty
		// password fails and gets the empty message.
		Pattern r = Pattern.compile("^[0-9a-zA-Z_-]+$");
		Matcher m = r.matcher(password);
		boolean isMatch = m.matches();
		if (!isMatch && mContext != null) {
			if (password.length() == 0)
				ToastUtil.makeText(mContext, "密码为空，请重新输入");
			else
				ToastUtil.makeText(mContext, password + "密码格式有误，请重新输入");
		}

		return isMatch;
	}

	/**
	 * 判断是不是手机号;
	 */
	public static boolean isMobile(String strPhoneNum) {
		boolean isMobileNo = false;

		// Only the prefix is checked, not the length or the remaining characters, so "188" alone
		// returns true; all four branches give the same result.
		if (strPhoneNum.startsWith("134") || strPhoneNum.startsWith("135")
				|| strPhoneNum.startsWith("136")
				|| strPhoneNum.startsWith("137")
				|| strPhoneNum.startsWith("138")
				|| strPhoneNum.startsWith("139")
				|| strPhoneNum.startsWith("147")
				|| strPhoneNum.startsWith("150")
				|| strPhoneNum.startsWith("151")
				|| strPhoneNum.startsWith("139")
				|| strPhoneNum.startsWith("170")
				|| strPhoneNum.startsWith("176")
				|| strPhoneNum.startsWith("157")
				|| strPhoneNum.startsWith("158")
				|| strPhoneNum.startsWith("159")
				|| strPhoneNum.startsWith("182")
				|| strPhoneNum.startsWith("183")
				|| strPhoneNum.startsWith("184")
				|| strPhoneNum.startsWith("187")
				|| strPhoneNum.startsWith("188")) {
			isMobileNo = true;
		} else if (strPhoneNum.startsWith("130")
				|| strPhoneNum.startsWith("131")
				|| strPhoneNum.startsWith("132")
				|| strPhoneNum.startsWith("152")
				|| strPhoneNum.startsWith("155")
				|| strPhoneNum.startsWith("156")
				|| strPhoneNum.startsWith("185")
				|| strPhoneNum.startsWith("186")) {
			isMobileNo = true;
		} else if (strPhoneNum.startsWith("133")
				|| strPhoneNum.startsWith("153")
				|| strPhoneNum.startsWith("177")
				|| strPhoneNum.startsWith("180")
				|| strPhoneNum.startsWith("181")
				|| strPhoneNum.startsWith("189")
				|| strPhoneNum.startsWith("1349")) {
			isMobileNo = true;
		} else if (strPhoneNum.startsWith("171")
				|| strPhoneNum.startsWith("172")
				|| strPhoneNum.startsWith("173")
				|| strPhoneNum.startsWith("174")
				|| strPhoneNum.startsWith("175")
				|| strPhoneNum.startsWith("179")
				|| strPhoneNum.startsWith("178")) {
			isMobileNo = true;
		}

		return isMobileNo;
	}

	/**
	 * 判断输入框是否只有电话，并且是手机号码;
	 */
	public static boolean isTelephone(String atelephone, Context context) {
		boolean isTelephonePhone = false;
		// Checks run in order, empty, prefix, then length, and only the first failure is shown:
		// "1881234" passes the prefix but fails on length.
		if (TextUtils.isEmpty(atelephone)) {
			ToastUtil.makeText(context, "请输入手机号码!");
		} else if (!isMobile(atelephone)) {
			ToastUtil.makeText(context, "请输入有效手机号码!");
		} else if (atelephone.length() != 11) {
			ToastUtil.makeText(context, "请输入正确的手机号码!");
		} else
			isTelephonePhone = true;

		return isTelephonePhone;
	}

	/**
	 * 动电话号码输入框;
	 * 
	 */
	public static void setTelephoneDivEditable(Editable s, boolean isDiv) {
		if (isDiv) {
			// Content made only of whitespace, such as a typed leading space, loses its first
			// character.
			if (s.length() > 0 && s.toString().trim().length() == 0) {
				s.delete(0, 1);
			} else if (s.length() == 4 && s.toString().trim().length() == 4) {
				// On the fourth digit a space goes in after the first three: "1381" becomes "138
				// 1".
				s.insert(3, " ");
			} else if (s.length() == 9 && s.toString().trim().length() == 9) {
				// trim() keeps inner spaces, so "138 12345" has length 9 and becomes "138 1234 5".
				s.insert(8, " ");
			} else if (s.length() >= 14) {
				// The divided form is capped at 13 characters by dropping the 14th; each call
				// removes at most one character.
				s.replace(13, 14, "");
			}
		} else {
			if (s.length() >= 12) {
				s.replace(11, 12, "");
			}
		}
	}

	/**
	 * 判断两个字符串是否相等;
	 */
	public static boolean JudgeEqual(String password, String apassword,
			Context mContext) {
		boolean isequal = true;
		// Equal strings return true whatever their length; length messages appear only on a
		// mismatch and use the first argument.
		if (!password.equals(apassword)) {
			isequal = false;
			if (mContext != null) {
				if (password.length() == 0) {
					ToastUtil.makeText(mContext, "密码为空，请重新设置");
				} else if (password.length() < 6) {
					ToastUtil.makeText(mContext, "密码太短，请重新设置");
				} else {
					ToastUtil.makeText(mContext, "两个密码不相同，请重新设置");
				}
			}
		}

		return isequal;
	}

	/**
	 * 获取电话号码并不带分隔符;
	 * 
	 * @param editText
	 */
	public static String getTelephone(EditText editText) {
		// The text is trimmed, then its inner spaces are removed, giving plain digits.
		String atelephone = editText.getText().toString().trim();
		return DivToString(atelephone);
	}

	/**
	 * 判断带分隔符的电话号码和清除密码是否可见;
	 * 
	 */
	public static void setVisibilityOfImageView(Editable s, ImageView view) {

		if (s.length() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断验证码是否输入完整;
	 */
	public static boolean IsDoneWellIdentify(String identifyCode,
			Context mContext) {
		boolean IsDoneWell = false;
		// Exactly six characters are required; their content is not checked.
		if (identifyCode.length() == 0) {
			ToastUtil.makeText(mContext, "验证码为空，请输入");
		} else if (identifyCode.length() != 6) {
			ToastUtil.makeText(mContext, "验证码不全，请输入");
		} else {
			IsDoneWell = true;
		}
		return IsDoneWell;
	}

	/**
	 * 弹出系统的输入;
	 * 
	 * @param editText
	 */
	public static void setShow_keyboard(final EditText editText) {
		// The view must be focusable in touch mode before requestFocus can give it focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		// The keyboard request runs on a Timer thread 500 ms after focus is requested; the timer
		// is cancelled once it has run, which ends its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * 退出系统的输入软键盘;
	 * 
	 * @param editText
	 */
	public static void exit_keyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the given view.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void setBackground(TextView tv, boolean isEnable, int normal,
			int disabled) {
		if (isEnable) {
			tv.setBackgroundResource(normal);
		} else {
			tv.setBackgroundResource(disabled);
		}
	}
}
