/*
 * Creates the app folders and offers file-name and bitmap helpers; Utility.getFileName1 relies on
 * getFileExtension.
 */
package com.renvovia.jxzx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtil {

	// 创建应用目录
	public static void CreateFold() {
		new File(Constants.SD_ROOT).mkdirs();
		new File(Constants.SD_DBROOT).mkdirs();
	}

	// 扩展名（不带点），没有时返回""
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// "photo" and "photo." both give ""; "a.tar.gz" gives "gz", since only the last dot
		// counts.
		if (dot < 0 || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	// 按480x800压缩采样读取
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the factor only while halving both sides again still leaves at least 480 by 800.
		// A 2000x3000 image stops at 2, because 3000/4=750 is under 800, and decodes at 1000x1500;
		// an unreadable file leaves the sizes non-positive, so the factor stays 1.
		while (options.outWidth / (inSampleSize * 2) >= 480 && options.outHeight / (inSampleSize * 2) >= 800) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static long getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		return bitmap.getByteCount();
	}
}
