/*
 * Shows toasts centred on screen. The first variant shows plain text and does nothing for a null
 * Context. The second shows a long toast with an image placed before the text in the toast's
 * layout.
 */
package com.renvovia.jxzx.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
	public static void makeText(Context context, String strText) {
		if (context != null) {
			Toast mToast = Toast.makeText(context, strText, 80);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

	public static void makeText(String strText, int iResID, Activity parent) {
		Toast mToast = Toast.makeText(parent, strText, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout lineLayout = (LinearLayout) mToast.getView();
		ImageView imageView = new ImageView(parent);
		imageView.setImageResource(iResID);
		// Index 0 places the image ahead of the existing text view.
		lineLayout.addView(imageView, 0);
		mToast.show();
	}
}
