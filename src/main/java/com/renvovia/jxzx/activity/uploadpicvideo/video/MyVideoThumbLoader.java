package com.renvovia.jxzx.activity.uploadpicvideo.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;

/**
 * Shows a frame of a video (local path or http url) in an ImageView. Frames are taken off the UI
 * thread and kept in a memory cache; the ImageView's tag holds the path last asked for, so a
 * recycled view only gets its own frame.
 */
public class MyVideoThumbLoader {
	private final LruCache<String, Bitmap> mCache;

	public MyVideoThumbLoader() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public void showThumbByAsynctack(String path, ImageView imageView) {
		imageView.setTag(path);
		Bitmap bitmap = mCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			new ThumbTask(imageView, path).execute();
		}
	}

	private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView mImageView;
		private final String mPath;

		ThumbTask(ImageView imageView, String path) {
			mImageView = imageView;
			mPath = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				if (mPath.startsWith("http")) {
					retriever.setDataSource(mPath, new HashMap<String, String>());
				} else {
					retriever.setDataSource(mPath);
				}
				return retriever.getFrameAtTime();
			} catch (RuntimeException e) {
				return null;
			} finally {
				try {
					retriever.release();
				} catch (IOException e) {
					// nothing left to free
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			mCache.put(mPath, bitmap);
			if (mPath.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
