/*
 * Compose screen for a post with text, up to nine images and one video. A grid shows the images
 * held in the application's chosen-image list, followed by an empty add cell; tapping that cell,
 * or the video area, opens a bottom popup. The popup starts one of three flows, each matched in
 * `onActivityResult` by request code. Camera (11) writes to a fixed file and then crops it (33),
 * and the crop is saved under `path`. Gallery (2) replaces the chosen list with the selector's
 * result. Video (101) loads the returned path into the `VideoView`. `onResume` rebuilds the grid
 * from the application list, so changes made by these results appear when the activity comes back.
 */
package com.renvovia.jxzx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.PostingAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.util.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PostActivity extends BaseActivity {

	private Context context = this;
	private EditText et_posting;
	private GridView gv_posting;
	private JXZXApplication m_application;
	private VideoView mVideoView;
	private LinearLayout ll_video;
	private PopupWindow popupWindow1;
	private RelativeLayout btn_take_video;
	private String PIC_PATH;
	// Folder where cropped camera photos are written as `<millis>.jpg`.
	private static String path = "/sdcard/myHead/";
	private PopupWindow popupWindow;
	// Result of `fileMapToPhotos` for the latest gallery pick or crop; it is replaced each time
	// rather than added to.
	List<String> m_imageList = null;
	String timestr = "";
	private PostingAdapter adapter;
	private Bitmap head;// 头像Bitmap
	List<String> file_name;
	Map<String, String> localfilename = new HashMap<String, String>();
	private ArrayList<String> imageList;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_post, "发布", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		imageList = new ArrayList<String>();
		m_imageList = new ArrayList<String>();
		m_application = (JXZXApplication) this.getApplication();
		initView();
		setListener();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While `isClick` is true, further clicks are ignored; each accepted click posts
			// message 1000 to `unlockHandler` with a one-second delay.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {

				case R.id.ll_left:
					finish();
					break;
				case R.id.ll_video:
					initPopuptWindow();
					break;

				default:
					break;
				}
			}
		}

	};

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		et_posting = (EditText) findViewById(R.id.et_posting);
		gv_posting = (GridView) findViewById(R.id.gv_posting);
		gv_posting.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The 9 matches the `max_select_count` passed to the image selector.
		adapter = new PostingAdapter(this, 9);
		gv_posting.setAdapter(adapter);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);

	}

	private void setListener() {
		gv_posting.setOnItemClickListener(onItemClickListener);
		ll_video.setOnClickListener(clickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 9 is never handled. Otherwise, the last position of the adapter's list is
			// the add cell that `showImages` appends, and it hides the keyboard and opens the
			// picker popup. Any other position opens the browser at that index.
			if (position != 9) {
				if (position == adapter.getImagelist().size() - 1) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive(et_posting)) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (m_imageList.size() < 1) {
						initPopuptWindow();
					} else {
						initPopuptWindow();
					}
				} else {
					// ImageBrowserActivity
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("position", position);
					intent.setClass(context, ClassImageBrowserActivity.class);
					startActivity(intent);
				}
			}
		}

	};

	// 弹窗
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.select_photo_menu, null, false);

		Button btn_cancel = (Button) popupWindow_view
				.findViewById(R.id.btn_cancel);
		btn_take_video = (RelativeLayout) popupWindow_view
				.findViewById(R.id.btn_take_video);

		// Full-screen and focusable, so the popup covers the activity and takes input until it is
		// dismissed.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.Animation);
		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			// Touches that no button handles reach the root view and dismiss the popup; returning
			// false leaves the event unconsumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {// 取消按钮
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
		popupWindow_view.findViewById(R.id.btn_take_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 选择视频
						Intent intent = new Intent(PostActivity.this,
								VideoListActivity.class);
						// Request codes tie each flow to its branch in `onActivityResult`: 101
						// video, 11 camera, 2 gallery, 33 crop.
						startActivityForResult(intent, 101);
						popupWindow.dismiss();

					}
				});

		// 拍照
		popupWindow_view.findViewById(R.id.btn_take_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// The camera writes to a fixed `banjiq.jpg` at the storage root, and the
						// request-11 branch rebuilds this same path to crop it.
						File file = new File(Environment
								.getExternalStorageDirectory(), "banjiq.jpg");
						PIC_PATH = file.getPath();
						Uri imageUri = Uri.fromFile(file);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);
						startActivityForResult(openCameraIntent, 11);
						popupWindow.dismiss();

						
					}

				});
		// 从相册选择
		popupWindow_view.findViewById(R.id.btn_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startCreamActivity();

						popupWindow.dismiss();
					}
				});

		// 设置Popwindow显示位置
		popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);

	}

	private void startCreamActivity() {
		// Extras read by `MultiImageSelectorActivity`; the result comes back under "select_result"
		// for request code 2.
		int selectedMode = 1;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);

		// 显示拍摄图片功能
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 9);
		// 选择模式
		intent.putExtra("select_count_mode", selectedMode);

		startActivityForResult(intent, 2);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful capture is not used directly; it is sent to the crop activity, whose result
		// arrives as request 33.
		if (requestCode == 11) {
            if (resultCode == RESULT_OK) {  
            	File temp = new File(Environment.getExternalStorageDirectory()
						+ "/banjiq.jpg");
				cropPhoto(Uri.fromFile(temp));

            }
		}
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// Cleared before adding, so a gallery pick replaces all previously chosen images,
				// including earlier crops.
				m_application.clearSysImgs();// 先清空

				imageList = data
						.getStringArrayListExtra("select_result");
				for (String path : imageList) {
					m_application.addSysImg(path);
				}
				m_imageList = fileMapToPhotos(imageList);
			}
		}
		if (requestCode == 101 && resultCode == RESULT_OK && data !=null) {  
			videoPath = data.getStringExtra("videopath"); 
			mVideoView.setVideoPath(videoPath);
		}
		if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
			// The crop intent asked for "return-data", so the 200×200 bitmap comes back in the
			// result extras under "data".
			head = data.getExtras().getParcelable("data");
			setPicToView(head);
		}
		 
	}

	// 选中的图片加上末尾的添加格
	private void showImages() {
		// The trailing empty `PictureItem` becomes the add cell; with two chosen images, the
		// adapter gets three items and the add cell is at index 2.
		List<PictureItem> items = new ArrayList<PictureItem>();
		for (String p : m_application.getSysImgsChoosed()) {
			PictureItem node = new PictureItem();
			node.setFilename(p);
			items.add(node);
		}
		items.add(new PictureItem());
		adapter.AddListInfos(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Results are delivered before `onResume`, so the grid picks up images added by the
		// gallery or crop flows.
		showImages();
	}

	// Removes by index from the application list, which `showImages` then reads to rebuild the
	// grid.
	public void remove(int position) {
		m_application.getSysImgsChoosed().remove(position);
		showImages();
	}

	public void cropPhoto(Uri uri) {
		// Requests a 1:1 crop scaled to 200×200 pixels, returned as a bitmap rather than written
		// to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}

	// 将剪裁后的图片保存到文件
	private void setPicToView(Bitmap mBitmap) {
		// Does nothing unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(path);
			file.mkdirs();// 创建文件夹
			String fileName = path + System.currentTimeMillis() + ".jpg";
			PIC_PATH = fileName;

			FileOutputStream b = null;

			try {

				// Clearing `imageList` first means only this crop is appended to the application
				// list; entries already chosen stay in place.
				imageList.clear();
				imageList.add(fileName);
				for (String path : imageList) {
					m_application.addSysImg(path);
				}

				m_imageList = fileMapToPhotos(imageList);

				// The file path is registered before the JPEG is written at quality 100; `finally`
				// flushes and closes the stream if it was opened.
				b = new FileOutputStream(fileName);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Asks `PictureUtil` to add every non-empty path to the gallery, and returns all entries, null
	// or empty ones included, in their original order.
	private List<String> fileMapToPhotos(List<String> imageList) {

		List<String> photos = new ArrayList<String>();
		for (String filePath : imageList) {
			if (filePath != null && !"".equals(filePath)) {
				PictureUtil.galleryAddPic(PostActivity.this, filePath);
			}
			photos.add(filePath);
		}
		return photos;
	}

}
