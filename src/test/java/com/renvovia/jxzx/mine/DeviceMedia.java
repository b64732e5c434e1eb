package com.renvovia.jxzx.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's media store as the pickers read it: image and video files on disk, one row each. */
public class DeviceMedia extends ContentProvider {
	private static final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	/** Registers an empty media store for this test. */
	static void install() {
		rows.clear();
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	/** Writes a picture file of these bytes and lists it in the store. */
	static String image(String name, byte[] bytes) throws IOException {
		String path = write(name, bytes);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Images.Media.DATA, path);
		rows.add(0, row);
		return path;
	}

	/** Writes a small video file and lists it with the size and length (ms) the store reports. */
	static String video(String name, long size, int durationMs) throws IOException {
		String path = write(name, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Video.Media.DATA, path);
		row.put(MediaStore.Video.Media._ID, rows.size() + 1);
		row.put(MediaStore.Video.Media.TITLE, name);
		row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		row.put(MediaStore.Video.Media.DURATION, durationMs);
		row.put(MediaStore.Video.Media.SIZE, size);
		rows.add(row);
		return path;
	}

	private static String write(String name, byte[] bytes) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		boolean video = uri.getPathSegments().contains("video");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			if (row.containsKey(MediaStore.Video.Media.DURATION) == video) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	/** The scan the platform asks for when a file: URI is handed to the camera. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
