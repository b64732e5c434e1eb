/*
 * Asks the media scanner to index one file by broadcasting its file Uri, so a saved picture can
 * show up in gallery apps.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PictureUtil {

	// 通知媒体扫描新图片
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}
}
