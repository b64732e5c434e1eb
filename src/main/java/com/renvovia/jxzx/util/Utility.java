/*
 * Collects static helpers for storage folders, string checks, upload file names, folder size and
 * deletion, image download and saving, and hiding the keyboard. The folder helpers catch every
 * Throwable and still return a path. The recursive file helpers use listFiles, which returns null
 * for a missing path or a plain file, so those cases add size 0 or delete nothing below.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

	// 外部存储下的目录，创建失败时仍返回路径（在Constants静态初始化中调用，不抛异常）
	public static String getRoot(String sub) {
		// Starts from the bare sub-path, so if reading the storage directory fails the result is
		// just sub.
		String path = sub;
		try {
			path = Environment.getExternalStorageDirectory().getPath() + sub;
			new File(path).mkdirs();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return path;
	}

	public static String GetFolder(String path) {
		try {
			new File(path).mkdirs();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return path;
	}

	// 非空、非""、非"null"
	public static boolean isShowString(String str) {
		// Counts the literal text "null" as missing as well as null and "".
		return str != null && !"".equals(str) && !"null".equals(str);
	}

	// 上传用的文件名：当前毫秒数加原文件扩展名
	public static String getFileName1(String localPath, int flag) {
		// For "/sd/a.jpg" the name is the current millisecond count followed by ".jpg", and a path
		// with no extension gets no dot. Two calls in the same millisecond produce the same name.
		String name = String.valueOf(System.currentTimeMillis());
		String ext = FileUtil.getFileExtension(new File(localPath).getName());
		if (!"".equals(ext)) {
			name = name + "." + ext;
		}
		return name;
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Directories add only what they contain, found by recursing into them; plain
				// files add their length.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String getFormatSize(double size) {
		double kb = size / 1024;
		// Takes bytes: 1,572,864 gives 1536 KB, which is not under 1024, so it becomes 1.5 MB and
		// "1.50MB". Anything under 1024 KB, 0 included, stays in KB.
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format("%.2fMB", mb);
		}
		return String.format("%.2fGB", mb / 1024);
	}

	/**
	 * Deletes depth first, so each directory is already emptied before its own delete. With
	 * deleteThisPath false only the contents go and the top folder stays. File.delete signals
	 * failure only by its return value, which this method does not read.
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	// 下载网络图片（阻塞）
	public static Bitmap getBitmap(String url) throws IOException {
		// Blocks for up to 15 s to connect and 30 s per read, so it has to run off the main
		// thread; decodeStream returns null for data that is not an image.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// The nested finally blocks close the stream before the connection is released, on success
		// and on failure alike.
		try {
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public static boolean saveOneBimap(Context context, String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			// PNG is lossless, so the quality argument has no effect; an existing file with this
			// name is overwritten.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
