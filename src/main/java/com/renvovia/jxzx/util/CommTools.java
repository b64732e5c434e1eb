/*
 * Turns millisecond durations and byte counts into short display strings.
 */
package com.renvovia.jxzx.util;

public class CommTools {

	// 毫秒转为 mm:ss（超过一小时为 HH:mm:ss）
	public static String LongToHms(int durationMs) {
		// Integer division drops leftover milliseconds: 3,725,999 ms gives 3725 s, so h=1, m=2,
		// s=5 and the result is 01:02:05.
		int total = durationMs / 1000;
		int h = total / 3600;
		int m = total % 3600 / 60;
		int s = total % 60;
		if (h > 0) {
			return String.format("%02d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}

	// 字节转为 "12.3M"
	public static String LongToPoint(long bytes) {
		return String.format("%.1fM", LongToPoint2(bytes));
	}

	// 字节转为MB
	public static double LongToPoint2(long bytes) {
		// 1,572,864 bytes gives 1.5 here, which LongToPoint shows as 1.5M.
		return bytes / 1024.0 / 1024.0;
	}
}
