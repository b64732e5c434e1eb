package com.renvovia.jxzx.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain Dialog built with the given theme (the callers pass R.style.cDialog); callers set the
 * content view themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
