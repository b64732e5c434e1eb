/*
 * Runs one step of an application form in which the user attaches pictures and one video, then
 * sends a finish request that opens the next step. Each picked file is uploaded through OSSALiUtil
 * and then recorded with the server under an entry id. m_imageListAdpter holds the picture items
 * and normally ends with an empty PictureItem that stands for the add cell; the adapter is
 * refreshed from it after each change. Pictures and video share entry_id, and while it is still 0
 * after an upload, HttpWorkId fetches one before the file is recorded. With type 4, existing
 * pictures and video are loaded from the server instead of starting empty.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.competitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.VideoListActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.video.MyVideoThumbLoader;
import com.renvovia.jxzx.adapter.PostingAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.GetWorkIdNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.PersonWorksNode;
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
import com.renvovia.jxzx.view.CircleProgressBar;

import java.io.File;
import java.io.IOException;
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

/***
 * 
 *
 *         候选人申请页面：
 * 
 */
public class CompetitorApplicationThreeActivity extends BaseActivity {

	private Context context = this;
	/**
	 * Local paths of the pictures picked last; CommitData uploads only its first entry.
	 */
	List<String> m_imageList = null;
	List<PictureItem> m_imageListAdpter = null;

	private MyVideoThumbLoader mVideoThumbLoader;
	/**
	 * Maps each generated upload name to its local path; rebuilt on every CommitData call.
	 */
	Map<String, String> localfilename = new HashMap<String, String>();
	String timestr = "";
	/**
	 * Server entry id shared by pictures and video; 0 means none has been obtained yet, which
	 * makes the upload paths call HttpWorkId first.
	 */
	int entry_id = 0;
	/**
	 * Local path of the chosen video, or the server file name for a loaded one; the next button
	 * treats an empty string as no video.
	 */
	String VideoPath = "";
	/**
	 * Defaults to 1; only a positive "type" extra replaces it, and 4 selects loading existing
	 * works.
	 */
	int mitype = 1;
	String title = "";
	/**
	 * True once a video is recorded or loaded, false after deletion; VideoPath alone is not
	 * enough, since it is set before the upload finishes.
	 */
	Boolean isGoNext = false;
	/**
	 * Names whose upload succeeded; its size is compared with m_imageList to decide when to record
	 * the picture.
	 */
	List<String> file_name = null;
	/**
	 * Generated upload names, in the order the files were prepared.
	 */
	List<String> file_name2 = null;
	/**
	 * File sizes in bytes as strings, in the same order as file_name2.
	 */
	List<String> file_size = null;
	private JXZXApplication m_application;
	/**
	 * Item for the current video; its file id is what DeteleVideo sends, and the delete button
	 * does nothing while it is null.
	 */
	PictureItem nvideonode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty or missing "title" extra leaves title as "", and that does not match the title
		// string that selects the 10-picture limit.
		if (getIntent().getStringExtra("title") != null
				&& !"".equals(getIntent().getStringExtra("title"))) {
			title = getIntent().getStringExtra("title");
		}
		SetBodyView(R.layout.activity_competionapplicationthree, title, false,
				true);
		SetHeadLeft(R.drawable.jiantou_left0);
		if (this.getIntent().getIntExtra("type", 0) > 0) {
			mitype = this.getIntent().getIntExtra("type", 0);
		}
		// imageList must exist before any grid click, because the click handler clears it before
		// replacing it.
		imageList = new ArrayList<String>();
		m_imageList = new ArrayList<String>();
		m_imageListAdpter = new ArrayList<PictureItem>();
		m_application = (JXZXApplication) getApplication();
		mVideoThumbLoader = new MyVideoThumbLoader();
		initView();
	}

	TextView iv_tip;
	CircleProgressBar tasks_view;
	FrameLayout fl_videobuju;
	ImageView iv_addvideo;
	ImageView iv_telete;
	TextView tv_three;

	private GridView gv_posting;

	/***
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_next).setOnClickListener(clickListener);
		iv_tip = (TextView) findViewById(R.id.iv_tip);
		tasks_view = (CircleProgressBar) findViewById(R.id.tasks_view);
		fl_videobuju = (FrameLayout) findViewById(R.id.fl_videobuju);
		videoview = (ImageView) findViewById(R.id.videoview);
		iv_addvideo = (ImageView) findViewById(R.id.iv_addvideo);
		iv_addvideo.setOnClickListener(clickListener);
		iv_telete = (ImageView) findViewById(R.id.iv_telete);
		iv_telete.setOnClickListener(clickListener);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_three.setTextColor(getResources().getColor(R.color.textcolor_four));
		gv_posting = (GridView) findViewById(R.id.gv_posting);
		gv_posting.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉GridView选择项的背景色
		// The title decides the picture limit handed to PostingAdapter: 10 for the candidate
		// title, 6 otherwise. The same numbers are checked again in onItemClickListener.
		if ("候选人申请".equals(title)) {
			iv_tip.setText("*图片比例8:9，最多10张;\n视频大小不超过2分钟");
			adapter = new PostingAdapter(this, 10);
		} else {
			iv_tip.setText("*图片比例8:9，最多6张;\n视频大小不超过2分钟");
			adapter = new PostingAdapter(this, 6);
		}

		gv_posting.setOnItemClickListener(onItemClickListener);
		// Type 4 fills the grid asynchronously from the server, with the placeholder added in the
		// callback; every other type starts with only the placeholder.
		switch (mitype) {
		case 4:
			GetInfoPic();
			GetInfoVideo();
			break;
		default:
			m_imageListAdpter.add(new PictureItem());
			adapter.AddListInfos(m_imageListAdpter);
			break;
		}

		gv_posting.setAdapter(adapter);
	}

	/**
	 * Fetches the user's "av" works and, if the first group has an item, treats it as the current
	 * video: it is kept in nvideonode, its file name goes into VideoPath so the next-button checks
	 * pass, and the add button gives way to the video frame. Nothing is shown in videoview here.
	 */
	private void GetInfoVideo() {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			String strUrl = Constants.getGetEntryWorksURL(1, 6, userNode.userId,
					"av");
			HttpManager.getInstance().requestGet(strUrl, "加载中...",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(context, "失败!");
						}

						@Override
						public void onRequestEnd(String buf) {
							PersonWorksNode node = new PersonWorksNode();
							if (buf != null) {
								if (node.PersonWorkJson(buf)) {
									if (node.monelists != null
											&& node.monelists.size() > 0) {
										if (node.monelists.get(0)
												.getMtwolists() != null
												&& node.monelists.get(0)
														.getMtwolists().size() > 0) {
											nvideonode = node.monelists.get(0)
													.getMtwolists().get(0);
											isGoNext = true;
											VideoPath = nvideonode
													.getFilename();
											entry_id = node.monelists.get(0)
													.getEntry_id();
											iv_addvideo
													.setVisibility(View.GONE);
											tasks_view.setVisibility(View.GONE);
											fl_videobuju
													.setVisibility(View.VISIBLE);

										}
									}

								}
							}
						}

					}, context);
		}
	}

	/**
	 * Fetches the user's "img" works and rebuilds the grid from the first group. Each item is
	 * stamped with that group's entry id so later deletes and records use it, and a placeholder is
	 * appended. With no groups, only the placeholder is shown.
	 */
	private void GetInfoPic() {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			String strUrl = Constants.getGetEntryWorksURL(1, 6, userNode.userId,
					"img");
			HttpManager.getInstance().requestGet(strUrl, "加载中...",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(context, "失败!");
						}

						@Override
						public void onRequestEnd(String buf) {
							PersonWorksNode node = new PersonWorksNode();
							if (buf != null) {
								if (node.PersonWorkJson(buf)) {
									if (node.monelists == null
											|| node.monelists.size() <= 0) {
										m_imageListAdpter.add(new PictureItem());
										adapter.AddListInfos(m_imageListAdpter);
										adapter.notifyDataSetChanged();
									} else {
										if (node.monelists.size() > 0
												&& node.monelists != null) {
											entry_id = node.monelists.get(0)
													.getEntry_id();
											for (int i = 0; i < node.monelists
													.get(0).getMtwolists()
													.size(); i++) {
												node.monelists.get(0)
														.getMtwolists().get(i)
														.setEntry_id(entry_id);
											}
											// The list is replaced by the server's own list
											// object, so later appends and sets act on that list.
											m_imageListAdpter = node.monelists
													.get(0).getMtwolists();

											m_imageListAdpter
													.add(new PictureItem());
											adapter.AddListInfos(m_imageListAdpter);
											adapter.notifyDataSetChanged();
										} else {
											m_imageListAdpter.add(new PictureItem());
											adapter.AddListInfos(m_imageListAdpter);
											adapter.notifyDataSetChanged();
										}

									}
								}
							}
						}

					}, context);
		}
	}

	// 申请完成，进入下一步
	protected void ApplFinish() {
		// Sent with empty params; only a successful parse of the reply moves on, and any other
		// reply stays here with the parsed description.
		Map<String, Object> params = new HashMap<String, Object>();
		String strUrl = Constants.getUserApplyFinishURL("life");
		HttpManager.getInstance().requestPost(strUrl, params, "",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						// A failed request, like a reply that is not a success, stays on this page.
						ToastUtil.makeText(context, "失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								Intent intent = new Intent(
										getApplicationContext(),
										CompetitorApplicationFourActivity.class);
								// The title is passed on so the next step can show the same
								// heading.
								intent.putExtra("title", title);
								startActivity(intent);
								finish();
							} else {
								ToastUtil.makeText(context,
										ParseJson.description);
							}
						}
					}

				}, context);
	}

	// 提交图片
	private void CommitData(final int typepicvideo) {

		file_name = new ArrayList<String>();
		file_name2 = new ArrayList<String>();
		file_size = new ArrayList<String>();
		localfilename = new HashMap<String, String>();
		if (m_imageList.size() > 0) {
			Date date = new Date();
			// Formats the current time as an English GMT date string, for example "Mon, 03 Jan
			// 2022 09:05:00 GMT", and stores it on the application together with the content type
			// before the upload starts.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			Calendar cl = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
			sdf.setCalendar(cl);
			timestr = sdf.format(date);
			JXZXApplication.getInstance().setDate(timestr);
			String filepathpic = m_imageList.get(0);
			final String fileNamepic = Utility.getFileName1(filepathpic, 0);
			file_name2.add(fileNamepic);
			file_size.add(new File(filepathpic).length() + "");
			// The content type is looked up in the application's mime map by the generated name's
			// extension.
			String contentype = FileUtil.getFileExtension(fileNamepic);
			JXZXApplication.getInstance().setContenttype(
					JXZXApplication.getInstance().getMimeMap()
							.get(contentype));
			localfilename.put(fileNamepic, filepathpic);
			final String filename = file_name2.get(0);
			OSSALiUtil.getInstance().uploadWorkPic("ent",
					localfilename.get(filename), filename,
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
								// A failed upload turns the picked item back into the placeholder
								// so the add cell returns.
								m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
								ToastUtil.makeText(context, "失败！");
							}
							if (file_name.size() >= m_imageList.size()) {
								// An entry id that is already known is reused; otherwise one is
								// fetched first and the picture is recorded in its callback.
								if (entry_id > 0) {
									RequetHttpTopics();
								} else {
									HttpWorkId(typepicvideo, "");
								}
							}
						}
					});
		} else {
			Toast.makeText(context, "请选择图片...", 100).show();
		}
	}

	/**
	 * Asks the server for a new entry id and then records the pending file: type 1 records the
	 * picture, and any other type records the video named by name. The request is posted with
	 * runOnUiThread so the callbacks that change views and the adapter start from the UI thread. A
	 * reply without a positive id stops the chain silently.
	 */
	protected void HttpWorkId(final int typepicvideo, final String name) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				HttpManager.getInstance().requestPost(
						Constants.getGetJianWorksURL(), params, "",
						new HttpCallBack() {

							@Override
							public void onRequestFailed() {
								ToastUtil.makeText(context, "失败！");
								if (typepicvideo == 1) {
									// Only picture uploads have a grid item to roll back; a failed
									// video path just shows the toast.
									m_imageListAdpter.set(m_imageListAdpter.size() - 1, new PictureItem());
								}
							}

							@Override
							public void onRequestEnd(String buf) {
								if (buf != null) {
									GetWorkIdNode mnode = ParseJson
											.parseGetWorkIdNode(buf);
									if (mnode != null) {
										entry_id = mnode.getEntry_id();
										if (entry_id > 0) {
											switch (typepicvideo) {
											case 1:
												RequetHttpTopics();
												break;

											default:
												RequetHttpVideo(name);
												break;
											}
										}
									}
								}
							}
						}, context);
			}
		});

	}

	// 图片上传服务器后上传作品信息
	protected void RequetHttpTopics() {
		// Records the uploaded picture under entry_id using the first name and size that
		// CommitData collected, so it must run only after file_name has an entry. On success the
		// last item (the picked picture) gets its attachment id and entry id, and a new
		// placeholder is appended behind it.
		runOnUiThread(new Runnable() {
			public void run() {
				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				if (userNode != null) {

					Map<String, Object> params = new HashMap<String, Object>();
					// Reads index 0 of file_name and file_size, both filled by CommitData before
					// this runs.
					params.put("name", file_name.get(0));
					params.put("old_name", "");
					params.put("entry_id", entry_id);
					params.put("size", file_size.get(0));
					params.put("route", Constants.getGetPicType("ent")
							+ userNode.userId + "/");
					HttpManager.getInstance().requestPost(
							Constants.getUploadPicVideoURL("img"), params,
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
											m_imageListAdpter
													.get(m_imageListAdpter
															.size() - 1)
													.setFileid(
															mnode.getAttach_id());
											m_imageListAdpter
													.get(m_imageListAdpter
															.size() - 1)
													.setEntry_id(entry_id);
											m_imageListAdpter
													.add(new PictureItem());
											adapter.AddListInfos(m_imageListAdpter);
											adapter.notifyDataSetChanged();

										}

									}

								}
							}, context);
				}
			}
		});
	}

	// 提交视频
	private void CommitVideoData(final int typepicvideo) {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		Calendar cl = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		sdf.setCalendar(cl);
		timestr = sdf.format(date);
		JXZXApplication.getInstance().setDate(timestr);
		final String filepathpic = VideoPath;
		final String fileNamepic = Utility.getFileName1(filepathpic, 0);
		String contentype = FileUtil.getFileExtension(fileNamepic);
		JXZXApplication.getInstance().setContenttype(
				JXZXApplication.getInstance().getMimeMap()
						.get(contentype));

		iv_addvideo.setVisibility(View.GONE);
		tasks_view.setVisibility(View.VISIBLE);
		OSSALiUtil.getInstance().uploadWorkVideo("ent", filepathpic,
				fileNamepic, new OSSCompletedListener() {

					@Override
					public void progressCallback(float progress) {
						// Progress arrives as a fraction: 0.375 becomes round(37.5) = 38 on the
						// bar.
						tasks_view.setProgress(Math.round(progress * 100));
					}

					@Override
					public void completedCallback(boolean isSuccess) {
						if (isSuccess) {
							if (entry_id > 0) {
								RequetHttpVideo(fileNamepic);
							} else {
								HttpWorkId(typepicvideo, fileNamepic);
							}

						} else {
							iv_addvideo.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	/**
	 * Records the uploaded video under entry_id with an empty size. Any non-null reply sets
	 * isGoNext and switches to the video frame, but nvideonode gets a new item with the attachment
	 * id only when the reply parses, so deletion is possible only in that case.
	 */
	protected void RequetHttpVideo(final String fileNamepic) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogionUserNode userNode = JXZXApplication.getInstance()
						.getUserNode();
				if (userNode != null) {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("name", fileNamepic);
					params.put("old_name", "");
					params.put("entry_id", entry_id);
					params.put("size", "");
					params.put("route", Constants.getGetPicType("ent")
							+ userNode.userId + "/");
					HttpManager.getInstance().requestPost(
							Constants.getUploadPicVideoURL("av"), params,
							"正在提交...", new HttpCallBack() {
								@Override
								public void onRequestFailed() {
									ToastUtil.makeText(context, "失败！");
								}

								@Override
								public void onRequestEnd(String buf) {
									if (buf != null) {
										isGoNext = true;
										PostTopicNode mnode = ParseJson
												.parsePostTopicNode(buf);
										if (mnode != null) {
											nvideonode = new PictureItem();
											nvideonode.setFileid(mnode
													.getAttach_id());
										}
										iv_addvideo.setVisibility(View.GONE);
										tasks_view.setVisibility(View.GONE);
										fl_videobuju
												.setVisibility(View.VISIBLE);
										try {
											MediaMetadataRetriever mmr = new MediaMetadataRetriever();
											// 根据文件路径获取缩略图
											mmr.setDataSource(VideoPath);
											Bitmap bitmap = mmr
													.getFrameAtTime();
											videoview.setImageBitmap(bitmap);
											mmr.release(); // 记得释放资源
											// Glide then loads the same local file into videoview
											// as well, after the frame bitmap has been set.
											Glide.with(context)
													.load(Uri.fromFile(new File(
															VideoPath)))
													.into(videoview);

										} catch (IOException e) {
											throw new RuntimeException(e);
										}
									}
								}

							}, context);
				}
			}
		});

	}

	// 删除视频作品
	protected void DeteleVideo(PictureItem videoNode) {
		Map<String, Object> params = new HashMap<String, Object>();
		String strUrl = Constants.getGetDeleteWorkPicVideoURL(entry_id,
				videoNode.getFileid(), "av");
		HttpManager.getInstance().requestDetele(strUrl, params, "删除中...",
				new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(CompetitorApplicationThreeActivity.this,
								ParseJson.description);
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							if (ParseJson.parseReqSuccess(buf)) {
								VideoPath = "";
								isGoNext = false;
								iv_addvideo.setVisibility(View.VISIBLE);
								fl_videobuju.setVisibility(View.GONE);
								tasks_view.setVisibility(View.GONE);
							} else {
								ToastUtil.makeText(
										CompetitorApplicationThreeActivity.this,
										ParseJson.description);
							}
						}
					}

				});
	}

	ImageView videoview;
	private PostingAdapter adapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are handled only while isClick is false; isClick is set here and a message of
			// what 1000 is sent to unlockHandler after 1000 ms.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000L);

				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.tv_next:
					// A size of 1 or less means the list holds at most the placeholder, so no
					// picture has been recorded.
					if (m_imageListAdpter.size() <= 1) {
						ToastUtil.makeText(getApplicationContext(), "还未上传图片");
					} else if ("".equals(VideoPath)) {
						ToastUtil.makeText(getApplicationContext(), "还未上传视频");
					} else {
						if (!isGoNext) {
							ToastUtil
									.makeText(getApplicationContext(), "还未上传视频");

						} else {
							ApplFinish();
						}

					}
					break;
				case R.id.iv_addvideo:
					Intent intent = new Intent(getApplicationContext(),
							VideoListActivity.class);
					// Request code 3 sends the chosen path back through onActivityResult to
					// CommitVideoData.
					startActivityForResult(intent, 3);
					break;
				case R.id.iv_telete:

					if (nvideonode != null) {
						DeteleVideo(nvideonode);
					}

					break;

				}
			}
		}
	};

	private ArrayList<String> imageList;
	/**
	 * Handles taps on the grid's last cell, the add cell. When the adapter list already holds the
	 * limit plus the add cell, for example 10 pictures plus one giving a last index of 10, no
	 * picker opens.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, // 底部点击添加图片
				long id) {
			if (position == adapter.getImagelist().size() - 1) {
				if("候选人申请".equals(title)){
					if (position != 10) {
						imageList.clear();
						imageList = new ArrayList<String>();
						startCreamActivity();
					}
				}else{
					if (position != 6) {
						imageList.clear();
						imageList = new ArrayList<String>();
						startCreamActivity();
					}
				}
				

			}
		}
	};

	/**
	 * 启动图片选择Activity
	 */
	private void startCreamActivity() {
		// 最多可选的数量
		final int max = 1;
		// 默认选择
		final int mode = 1;
		// Request code 2 routes the result to the picture branch of onActivityResult.
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 显示拍摄按钮
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", max);
		// 选择模式
		intent.putExtra("select_count_mode", mode);

		// 开始可以选择
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 2 returns picked pictures and code 3 returns a video path; a result other than
		// RESULT_OK changes nothing.
		if (requestCode == 2) {

			// 获取选择的图片
			if (resultCode == RESULT_OK) {
				// The application's image list is cleared and refilled so it holds only this pick.
				m_application.clearSysImgs();
				imageList = intent
						.getStringArrayListExtra("select_result");
				for (String p : imageList) {
					m_application.addSysImg(p);
				}

				// Each path is also added to the gallery; the returned list keeps the same order
				// and size.
				m_imageList = fileMapToPhotos(imageList);
				// Drops the trailing placeholder and puts the picked picture in its place.
				// RequetHttpTopics appends a new placeholder only after the server records the
				// picture, so until then the list ends with a real item; a failed upload or record
				// puts the placeholder back in its place.
				m_imageListAdpter.remove(m_imageListAdpter.size() - 1);
				PictureItem node = new PictureItem();
				node.setFilename(m_imageList.get(0));
				m_imageListAdpter.add(node);

				CommitData(1);
			}
		} else if (requestCode == 3) {

			if (resultCode == RESULT_OK) {
				// Setting VideoPath here makes the next button see a video before it is recorded;
				// isGoNext guards against that.
				VideoPath = intent.getStringExtra("videopath");
				CommitVideoData(2);
			}
		}
	}

	/**
	 * Removes an item without refreshing the adapter, so the caller must update the grid.
	 */
	public void remove(int position) {
		if (m_imageListAdpter != null)
			m_imageListAdpter.remove(position);
	}

	/**
	 * Adds every non-empty path to the gallery, but copies all paths into the result, including
	 * null or empty ones, so indexes still match the input.
	 */
	private List<String> fileMapToPhotos(List<String> imageList) {
		List<String> photos = new ArrayList<String>();
		for (String filePath : imageList) {
			if (filePath != null && !"".equals(filePath)) {
				PictureUtil
						.galleryAddPic(CompetitorApplicationThreeActivity.this, filePath);
			}
			photos.add(filePath);
		}
		return photos;
	}

}
