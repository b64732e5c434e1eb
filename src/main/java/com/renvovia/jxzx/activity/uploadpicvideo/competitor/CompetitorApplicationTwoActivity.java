/*
 * Runs the second step of a competitor application, in which the user attaches one picture before
 * going on. The grid shows m_imageListAdpter, a list of PictureItem that normally ends with an
 * empty item used as the add tile. Tapping the tile opens the image selector. The picked path then
 * goes through onActivityResult, CommitData (upload to OSS under "life"), upLoadfile and
 * RequetHttpTopics (record posted to the server), which stores the returned attachment id and
 * appends a fresh tile. With type 4 the grid is first filled from the server's existing "life"
 * attachments, and the next button opens step three only once the list holds more than one item.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.competitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.PostingAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.node.PostTopicNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.FileUtil;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.PictureUtil;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.util.oss.OSSALiUtil;
import com.renvovia.jxzx.util.oss.OSSCompletedListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CompetitorApplicationTwoActivity extends BaseActivity {

	private Context context = this;

	TextView tv_two;
	TextView tv_textpic;
	private GridView gv_posting;
	private PostingAdapter adapter;

	private ArrayList<String> imageList; // 存放本地图片的Path

	private JXZXApplication m_application;

	/**
	 * file_name collects names whose OSS upload reported success. file_name2 holds names queued
	 * for upload and file_size their byte counts, index-aligned with file_name2. CommitData
	 * recreates all three.
	 */
	List<String> file_name;
	List<String> file_name2;
	List<String> file_size;
	/**
	 * m_imageList holds the picked local paths. m_imageListAdpter holds the grid items, whose
	 * trailing empty PictureItem is the add tile except while an upload is in progress.
	 */
	List<String> m_imageList = null;
	List<PictureItem> m_imageListAdpter = null;
	// 文件名到本地路径的map
	Map<String, String> localfilename = new HashMap<String, String>();
	/**
	 * GMT timestamp built by the latest CommitData and also handed to the application through
	 * setDate.
	 */
	String timestr = "";

	/**
	 * Taken from the "type" extra only when it is positive, otherwise 1. Value 4 loads existing
	 * attachments, and the value is forwarded to step three.
	 */
	int mitype = 1;
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty title extra leaves "" for both the header and the forwarded extra.
		if (getIntent().getStringExtra("title") != null
				&& !"".equals(getIntent().getStringExtra("title"))) {
			title = getIntent().getStringExtra("title");
		}
		SetBodyView(R.layout.activity_competionapplicationtwo, title, false,
				true);
		SetHeadLeft(R.drawable.jiantou_left0);
		if (getIntent().getIntExtra("type", 0) > 0) {
			mitype = getIntent().getIntExtra("type", 0);
		}
		imageList = new ArrayList<String>();

		m_imageList = new ArrayList<String>();
		m_imageListAdpter = new ArrayList<PictureItem>();

		m_application = (JXZXApplication) this.getApplication();

		initView();
	}

	private void initView() {

		findViewById(R.id.ll_left).setOnClickListener(clickListener);

		findViewById(R.id.tv_next).setOnClickListener(clickListener);

		tv_two = ((TextView) findViewById(R.id.tv_two));
		tv_two.setTextColor(getResources().getColor(R.color.textcolor_four));

		tv_textpic = ((TextView) findViewById(R.id.tv_textpic));
		tv_textpic.setText("*图片比例8:9,最多1张");

		gv_posting = (GridView) findViewById(R.id.gv_posting);
		gv_posting.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new PostingAdapter(this, 1);
		gv_posting.setOnItemClickListener(onItemClickListener);
		gv_posting.setAdapter(adapter);
		// Type 4 waits for the server list, so the grid stays empty until GetInfo answers. Every
		// other type starts with just the add tile.
		switch(mitype){
		case 4:
			GetInfo();
			break;
		default:
			m_imageListAdpter.add(new PictureItem());
			adapter.AddListInfos(m_imageListAdpter);
			break;
		}
			
		gv_posting.setAdapter(adapter);
	}

	/**
	 * Fetches the user's "life" attachments. It does nothing when no user is logged in.
	 */
	private void GetInfo() {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			String strUrl = Constants.getGetAttachInfoURL(userNode.userId,
					"life");
			HttpManager.getInstance().requestGet(strUrl, "加载中...",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(context, "失败!");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {

								List<PictureItem> mlist = ParseJson
										.getPictureItems(buf);
								// Replaces the field with the parsed list, so later tile and
								// next-button checks work on the server's items plus the appended
								// tile.
								m_imageListAdpter = mlist;
								m_imageListAdpter.add(new PictureItem());
								adapter.AddListInfos(mlist);
								adapter.notifyDataSetChanged();
							}
						}
					}, context);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// isClick is set here and a message is posted to unlockHandler after 1000 ms, so only
			// the first click in that window runs.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.tv_next:
					// A list of [tile] (size 1) shows the toast; [picture, tile] (size 2) opens
					// step three.
					if (m_imageListAdpter.size() <= 1) {
						ToastUtil
								.makeText(getApplicationContext(), "还未上传图片");
					} else {
						Intent intent = new Intent(getApplicationContext(),
								CompetitorApplicationThreeActivity.class);
						intent.putExtra("type", mitype);
						intent.putExtra("title", title);
						startActivity(intent);
						// Finishing here keeps this step out of the back stack.
						CompetitorApplicationTwoActivity.this.finish();
					}
					break;
				}
			}
		}
	};

	/**
	 * Uploads the first picked picture to OSS and, on success, hands off to upLoadfile.
	 */
	private void CommitData() {

		file_name = new ArrayList<String>();
		file_name2 = new ArrayList<String>();
		file_size = new ArrayList<String>();
		localfilename = new HashMap<String, String>();

		if (m_imageList.size() > 0) {
			Date date = new Date();
			// HTTP-date layout (weekday, day, month, year, time), formatted with an English locale
			// and a GMT calendar so the output does not depend on the device's language or zone.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			Calendar cl = Calendar
					.getInstance(new SimpleTimeZone(0, "GMT"));
			sdf.setCalendar(cl);
			timestr = sdf.format(date);
			JXZXApplication.getInstance().setDate(timestr);
			// Only the first path is used, matching the selector's limit of one picture.
			String filepathpic = m_imageList.get(0);
			String fileNamepic = Utility.getFileName1(filepathpic, 0);
			file_name2.add(fileNamepic);
			// The recorded size is that of the file uploaded.
			file_size.add("" + new File(filepathpic).length());
			String contentype = FileUtil.getFileExtension(fileNamepic);
			JXZXApplication
					.getInstance()
					.setContenttype(
							JXZXApplication.getInstance()
									.getMimeMap().get(contentype));
			// Maps the generated file name back to its local path, which the upload call reads as
			// its source.
			localfilename.put(fileNamepic, filepathpic);

			final String filename = file_name2.get(0);

			OSSALiUtil.getInstance().upload(
					"life",
					localfilename.get(filename),
					filename,
					new OSSCompletedListener() {
						@Override
						public void progressCallback(float progress) {
						}

						@Override
						public void completedCallback(boolean isSuccess) {
							if (isSuccess) {
								System.out
										.println("completedCallback##isSuccess="
												+ isSuccess);
								file_name.add(filename);
							} else {
								// The picture just added is the last entry. Replacing it puts the
								// add tile back, and file_name stays empty, so no record is
								// posted.
								m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
								ToastUtil.makeText(context, "失败！");
							}

							// With one picked picture, one success makes file_name size 1, which
							// is at least m_imageList size 1, so the record is sent.
							if (file_name.size() >= m_imageList.size()) {

								upLoadfile();
							}
						}
					});
		} else {
			Toast.makeText(context, "请选择图片...",
					100).show();
		}
	}

	private void upLoadfile() {
		// Builds the record and posts the request from the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {

				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				if (userNode != null) {
					List<HashMap<String, Object>> name_list = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					// One record with the uploaded name, an empty old_name, the byte size and a
					// route made of the "life" picture prefix, the user id and a slash.
					map.put("name", file_name.get(0));
					map.put("old_name", "");
					map.put("size", file_size.get(0));
					map.put(
							"route",
							Constants.getGetPicType("life")
									+ userNode.userId + "/");
					name_list.add(map);

					RequetHttpTopics(name_list);// 上传图片信息
				}
			}
		});
	}

	/**
	 * Posts the uploaded file records as "life" attachments for the logged-in user.
	 */
	protected void RequetHttpTopics(List<HashMap<String, Object>> name_list) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("files", name_list);
			params.put("attach_type", "life");

			HttpManager.getInstance().requestPost(
					Constants.getLifePictureApiURL(userNode.userId), params,
					"正在提交...", new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							// Same rollback as a failed upload: the picture item becomes the add
							// tile again.
							m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
							ToastUtil.makeText(context, "失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								PostTopicNode mnode = ParseJson
										.parsePostTopicNode(buf);
								if (mnode != null) {
									// The last entry is the uploaded picture. It gets the
									// attachment id, and a new tile is then appended after it.
									m_imageListAdpter
											.get(m_imageListAdpter.size() - 1)
											.setFileid(mnode.getAttach_id());
									m_imageListAdpter.add(new PictureItem());
									adapter.AddListInfos(m_imageListAdpter);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}, context);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// When the adapter list is [tile], position 0 opens the selector. When it is [picture,
			// tile], the tile sits at position 1 and is ignored, which keeps the limit at one
			// picture.
			if (position == adapter.getImagelist().size() - 1 
					&& position != 1) {

				imageList.clear();
				imageList = new ArrayList<String>();

				startCreamActivity();
			}
		}
	};

	private void startCreamActivity() {

		Intent intent = new Intent(this.context,
				MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 1);
		// 设置模式
		int selectedMode = 1;
		intent.putExtra("select_count_mode",
				selectedMode);
		// Request code 2 is the one matched in onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// Resets the application's selected-image list and refills it with this result's
				// paths.
				m_application.clearSysImgs();
				// Get the result list of select image paths
				imageList = data
						.getStringArrayListExtra("select_result");
				for (String p : imageList) {
					m_application.addSysImg(p);
				}
				m_imageList = fileMapToPhotos(imageList);
				// Drops the trailing add tile before appending the chosen picture. A new tile is
				// appended only after the server returns an attachment id in RequetHttpTopics; a
				// failed upload or record puts the tile back in the picture's place.
				m_imageListAdpter.remove(m_imageListAdpter.size() - 1);
				PictureItem node = new PictureItem();
				// Only the first selected path is shown and uploaded.
				node.setFilename(m_imageList.get(0));
				m_imageListAdpter.add(node);
				CommitData();
			}
		}
	}

	/**
	 * Returns the paths in the same order and count. Null or empty entries are kept but are not
	 * passed to galleryAddPic.
	 */
	private List<String> fileMapToPhotos(List<String> imageList2) {

		List<String> photos = new ArrayList<String>();
		Iterator<String> keys = imageList2.iterator();

		while (keys.hasNext()) {
			// 将图片地址加入list中
			String filePath = keys.next();
			if (filePath != null && !"".equals(filePath)) {

				PictureUtil.galleryAddPic(this, filePath);
			}
			photos.add(filePath);
		}

		return photos;
	}
	
	/**
	 * Removes by index when the list exists. Like List.remove, it throws for an index outside the
	 * list.
	 */
	public void remove(int position) {
		if (m_imageListAdpter != null) {
			m_imageListAdpter.remove(position);
		}
	}
}
