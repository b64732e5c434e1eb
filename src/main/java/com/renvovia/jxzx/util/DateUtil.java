/*
 * Turns second-based server timestamps into date strings in the device's default time zone,
 * multiplying by 1000 because Date counts milliseconds.
 */
package com.renvovia.jxzx.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

// 服务器时间为秒级时间戳
public class DateUtil {

	public static String getDate(Context context, long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
	}

	public static String timeStampDateTw(String seconds) {
		// Long.parseLong throws NumberFormatException for empty or non-numeric text.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000L));
	}
}
