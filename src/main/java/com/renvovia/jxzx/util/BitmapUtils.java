/*
 * Decodes bitmaps from a raw resource or from a file path, and both overloads share the same
 * option set.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	// 以RGB_565读取资源图片，省内存
	public static Bitmap ReadBitMap(Context context, int resId) {
		// openRawResource hands back a stream that this method must close; the finally block
		// closes it even when decoding throws, and a failed close is only logged.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, options());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap ReadBitMap(Context context, String path) {
		return BitmapFactory.decodeFile(path, options());
	}

	private static BitmapFactory.Options options() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and keeps no alpha channel, so
		// transparency is lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return opt;
	}
}
