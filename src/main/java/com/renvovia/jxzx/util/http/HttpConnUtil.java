/*
 * Reports whether the active network is connected, and gives false when the connectivity service
 * or any active network is absent.
 */
package com.renvovia.jxzx.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpConnUtil {

	// 是否有可用网络连接
	public static boolean checkNetworkConnectionState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
