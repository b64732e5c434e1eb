/*
 * Uploads a local file with one HTTP PUT to Constants.COMMON_URL plus type, the logged-in user's
 * id and objectName, starting a new background thread for each call. The three public upload
 * methods all call put, so they behave the same. Request headers come from values the application
 * object holds when upload is called. Progress and the final result reach the listener through the
 * main looper.
 */
package com.renvovia.jxzx.util.oss;

import android.os.Handler;
import android.os.Looper;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// PUTs the file to the configured object store (the server stand-in here) at COMMON_URL + type/userId/objectName.
public class OSSALiUtil {
	private static OSSALiUtil instance = new OSSALiUtil();

	private OSSALiUtil() {
	}

	public static OSSALiUtil getInstance() {
		return instance;
	}

	public void upload(String type, String localPath, String objectName, OSSCompletedListener listener) {
		put(type, localPath, objectName, listener);
	}

	public void uploadWorkPic(String type, String localPath, String objectName, OSSCompletedListener listener) {
		put(type, localPath, objectName, listener);
	}

	public void uploadWorkVideo(String type, String localPath, String objectName, OSSCompletedListener listener) {
		put(type, localPath, objectName, listener);
	}

	// 后台线程上传，回调在主线程
	private void put(final String type, final String localPath, final String objectName,
			final OSSCompletedListener listener) {
		// Reads user, date and content type on the calling thread, before the worker starts. If
		// userNode is null, building the URL throws inside the worker, the catch leaves ok false,
		// and the listener receives completedCallback(false).
		JXZXApplication app = JXZXApplication.getInstance();
		final LogionUserNode userNode = app.getUserNode();
		final String date = app.getDate();
		final String contentType = app.getContenttype();
		final String baseUrl = Constants.COMMON_URL;
		// Bound to the main looper, so both callbacks run on the UI thread whichever thread called
		// upload.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					File file = new File(localPath);
					long total = file.length();
					URL url = new URL(baseUrl + type + "/" + userNode.userId + "/" + objectName);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(60000);
					// Streams the body with the exact file length rather than buffering it all;
					// writing more or fewer bytes than that length makes the connection throw, so
					// the upload reports failure.
					conn.setFixedLengthStreamingMode(total);
					if (date != null) {
						conn.setRequestProperty("Date", date);
					}
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					in = new FileInputStream(file);
					OutputStream out = conn.getOutputStream();
					byte[] buf = new byte[65536];
					long written = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						written += n;
						// One progress post per read of up to 64 KB: a 200,000-byte file typically
						// reports about 0.33, 0.66, 0.98 and then 1.0.
						final float fraction = (float) written / total;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.progressCallback(fraction);
							}
						});
					}
					out.close();
					// getResponseCode waits for the server's reply; only 2xx counts as success, so
					// 403 or 500 reports false.
					int code = conn.getResponseCode();
					ok = code >= 200 && code < 300;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into a final local because the anonymous Runnable can capture only final
				// or effectively final variables.
				final boolean isSuccess = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.completedCallback(isSuccess);
					}
				});
			}
		}).start();
	}
}
