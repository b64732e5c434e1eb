/*
 * Runs the certificate step of a judge-accreditation flow: the user picks one picture into a grid,
 * it is uploaded to OSS storage, registered with the server as a "cer" attachment, and the next
 * button asks the server to finish the step before opening AccreditationActivityThree. The grid
 * list m_imageListAdpter is kept ending with an empty PictureItem that works as the add tile.
 * Picking a photo swaps that tile for the chosen file, and a successful registration stores its
 * file id and appends a fresh tile. In type 4 the grid starts from attachments already saved on
 * the server.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.accreditaion;

import android.app.Activity;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class AccreditationActivityTwo extends BaseActivity {

	private Context context = this;
	private ArrayList<String> imageList;
	private PostingAdapter adapter;
	private GridView gv_posting;
	private JXZXApplication m_application;
	/**
	 * Paths from the latest picker result; only the first entry is uploaded.
	 */
	List<String> m_imageList = null;
	List<PictureItem> m_imageListAdpter = null;
	/**
	 * Maps an upload file name to its local path, rebuilt on every upload.
	 */
	Map<String, String> localfilename = new HashMap<String, String>();
	String timestr = "";

	/**
	 * Index-parallel lists: file_name holds names whose upload succeeded, file_name2 names queued
	 * for upload, file_size their byte lengths as strings.
	 */
	List<String> file_name;
	List<String> file_name2;
	List<String> file_size;
	TextView tv_textpic;
	TextView tv_two;
	TextView tv_next;
	/**
	 * Starts at 1 and is replaced only by a positive "type" extra; 4 loads saved attachments.
	 */
	int mitype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_accreditationtwo, "评委认证", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		if (getIntent().getIntExtra("type", 0) > 0) {
			mitype = getIntent().getIntExtra("type", 0);
		}
		imageList = new ArrayList<String>();
		m_imageList = new ArrayList<String>();
		m_imageListAdpter = new ArrayList<PictureItem>();
		m_application = (JXZXApplication) getApplication();
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(clickListener);
		gv_posting = (GridView) findViewById(R.id.gv_posting);
		gv_posting.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The same 6 appears in the grid click check, which never opens the picker at position 6.
		adapter = new PostingAdapter(this, 6);
		gv_posting.setOnItemClickListener(onItemClickListener);

		tv_textpic = (TextView) findViewById(R.id.tv_textpic);
		tv_textpic
				.setText("*图片比例8:9;\n上传本人美容行业证书或相关行业工作证件");
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_two.setTextColor(getResources().getColor(R.color.textcolor_four));
		switch (mitype) {
		case 4:
			GetInfo();
			break;
		default:
			// A lone empty item makes the grid show just the add tile.
			m_imageListAdpter.add(new PictureItem());
			adapter.AddListInfos(m_imageListAdpter);
			break;
		}
		gv_posting.setAdapter(adapter);
	}

	private void CommitData() {

		// The lists are reset so results from an earlier upload cannot count toward this one.
		file_name = new ArrayList<String>();
		file_name2 = new ArrayList<String>();
		file_size = new ArrayList<String>();
		localfilename = new HashMap<String, String>();
		if (m_imageList.size() > 0) {

			Date date = new Date();
			// English locale and a GMT calendar keep day and month names and the hour independent
			// of the device settings; the string and the extension-based content type are stored
			// on the application.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			Calendar cl = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			sdf.setCalendar(cl);
			timestr = sdf.format(date);
			JXZXApplication.getInstance().setDate(timestr);
			String filepathpic = m_imageList.get(0);
			String fileNamepic = Utility.getFileName1(filepathpic, 0);
			file_name2.add(fileNamepic);
			// File.length gives 0 for a missing file, so the size is then "0".
			file_size.add(new File(filepathpic).length() + "");
			String contentype = FileUtil.getFileExtension(fileNamepic);
			JXZXApplication.getInstance().setContenttype(
					JXZXApplication.getInstance().getMimeMap().get(contentype));
			localfilename.put(fileNamepic, filepathpic);
			final String filename = file_name2.get(0);
			OSSALiUtil.getInstance().upload("life", localfilename.get(filename), filename, new OSSCompletedListener() {
				
				@Override
				public void progressCallback(float progress) {
					
					
				}
				
				@Override
				public void completedCallback(boolean isSuccess) {
					if (isSuccess) {
						System.out.println("completedCallback##isSuccess="+isSuccess);
						file_name.add(filename);
					} else {
						// A failed upload puts an empty item back at the last position, turning
						// the chosen picture back into the add tile.
						m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
						ToastUtil.makeText(context, "失败！");
					}
					// With one path selected, the first success gives 1 >= 1 and starts
					// registration; after a failure file_name stays empty and nothing is
					// registered.
					if (file_name.size() >= m_imageList.size()) {
						upLoadfile();
					}
					
				}
			});
		} else {
			Toast.makeText(context, "请选择图片...", 100).show();
		}
	}

	private void upLoadfile() {
		// Registration and the later list and adapter changes run on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				if (userNode != null) {
					List<HashMap<String, Object>> name_list = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", file_name.get(0));
					// Only index 0 is sent, with an empty old_name and the route built from the
					// "life" prefix and the user id.
					map.put("old_name", "");
					map.put("size", file_size.get(0));
					map.put("route", Constants.getGetPicType("life")
							+ userNode.userId + "/");
					name_list.add(map);
					RequetHttpTopics(name_list);
				}
			}
		});
	}

	/**
	 * Posts the file list under "files" with attach_type "cer"; nothing is sent when no user is
	 * logged in.
	 */
	protected void RequetHttpTopics(List<HashMap<String, Object>> name_list) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("files", name_list);
			params.put("attach_type", "cer");
			HttpManager.getInstance().requestPost(
					Constants.getLifePictureApiURL(userNode.userId), params,
					"正在提交...", new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
							ToastUtil.makeText(context, "失败！");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								PostTopicNode mnode = ParseJson
										.parsePostTopicNode(buf);

								if (mnode != null) {
									// The server's attach_id goes onto the last item, the picture
									// just chosen, and a new empty item is appended so another
									// picture can be added.
									m_imageListAdpter.get(
											m_imageListAdpter.size() - 1)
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

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Click gate: the first click sets isClick and sends message 1000 to unlockHandler
			// after 1000 ms; clicks while isClick is set, back included, return here.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			} else {
				return;
			}
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;

			case R.id.tv_next:
				// More than one item means something besides the add tile: [picture, tile] has
				// size 2 and passes, [tile] alone has size 1 and fails.
				if (m_imageListAdpter.size() > 1) {
					ApplFinish();
				} else {
					ToastUtil.makeText(AccreditationActivityTwo.this, "还未上传图片");
				}
				break;
			default:
				break;
			}
		};
	};

	protected void ApplFinish() {
		// Sends no parameters; on success opens the next step and closes this screen, otherwise
		// shows ParseJson.description.
		Map<String, Object> params = new HashMap<String, Object>();
		String strUrl = Constants.getUserApplyFinishURL("cer");
		HttpManager.getInstance().requestPost(strUrl, params, "",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(context, "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								Intent intent = new Intent(
										getApplicationContext(),
										AccreditationActivityThree.class);
								startActivity(intent);
								finish();

							} else {
								ToastUtil
										.makeText(context, ParseJson.description);
							}
						}

					}

				}, context);
	}

	/** 选择图片 */
	private void startCreamActivity() {
		// Allows one picture with the camera offered; request code 2 is what onActivityResult
		// checks.
		int selectedMode = 1;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode",
				selectedMode);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取用户选择的图片
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks are ignored.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The application's image list is replaced by this selection.
			m_application.clearSysImgs();
			imageList = data
					.getStringArrayListExtra("select_result");
			for (String p : imageList) {
				m_application.addSysImg(p);
			}

			m_imageList = fileMapToPhotos(imageList);
			// The trailing add tile is swapped for the chosen path, so callbacks that use size() -
			// 1 reach this item; select_result must hold at least one path for get(0).
			m_imageListAdpter.remove(m_imageListAdpter.size() - 1);
			PictureItem node = new PictureItem();
			node.setFilename(m_imageList.get(0));
			m_imageListAdpter.add(node);
			CommitData();

		}
	}

	/**
	 * Removes the item at position from the grid list; a null list is skipped.
	 */
	public void remove(int position) {
		if (m_imageListAdpter != null) {
			m_imageListAdpter.remove(position);

		}
	}

	private List<String> fileMapToPhotos(List<String> imageList) {
		List<String> photos = new ArrayList<String>();
		// Only non-empty paths are passed to galleryAddPic, but every path, null or empty
		// included, is kept in order.
		for (String filePath : imageList) {
			if (filePath != null && !"".equals(filePath)) {
				PictureUtil.galleryAddPic(this, filePath);
			}
			photos.add(filePath);
		}
		return photos;
	}

	/** 加载已上传的认证图片 */
	private void GetInfo() {
		// Nothing is requested when no user is logged in.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			String strUrl = Constants.getGetAttachInfoURL(userNode.userId,
					"cer");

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
								// The parsed list replaces the grid list and gets the trailing add
								// tile; that same object is handed to the adapter.
								m_imageListAdpter = mlist;
								m_imageListAdpter.add(new PictureItem());
								adapter.AddListInfos(mlist);
								adapter.notifyDataSetChanged();
							}
						}
					}, context);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the last position, the add tile, opens the picker: with three items, tapping 2
			// opens it while 0 and 1 do nothing.
			if (position == adapter.getImagelist().size() - 1
					&& position != 6) {
				imageList.clear();
				imageList = new ArrayList<String>();
				startCreamActivity();
				return;

			}
		}
	};
}
