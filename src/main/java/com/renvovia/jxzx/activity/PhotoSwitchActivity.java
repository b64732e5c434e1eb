/*
 * Full-screen image pager that opens on a chosen index and shows a "current/total" counter. The
 * caller passes the image paths or URLs in the `PHOTOSWITCH_NAME` extra and the start index in
 * `PHOTOSWITCH_CURSEL`. One page view is inflated per image up front and kept in `mVpListViews`;
 * the adapter adds and removes these same views as the pager scrolls. A tap on a page closes the
 * activity. A long press opens a dialog that downloads that page's image and saves it as a PNG
 * under `ALBUM_PATH`.
 */
package com.renvovia.jxzx.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.showgridviewpic.PhotoView;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.BitmapUtils;
import com.renvovia.jxzx.util.Utility;

import java.util.LinkedList;
import java.util.List;

public class PhotoSwitchActivity extends BaseActivity {
	public static final String PHOTOSWITCH_NAME = "PHOTOSWITCH_NAME";
	public static final String PHOTOSWITCH_CURSEL = "PHOTOSWITCH_CURSEL";
	/**
	 * Folder on external storage where long-press saves go; each file is named "image" plus the
	 * current milliseconds plus ".png".
	 */
	private static String ALBUM_PATH = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "Jixianzaoxing"
			+ "/"
			+ "Cache" + "/";
	private String strUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 直接添加layout
		SetBodyView(R.layout.activity_photoswitch, "图片查看", true, true);
		SetBackGroundColor(Color.BLACK);
		// 获取intent传过来的值
		String[] ImgArray = getIntent().getStringArrayExtra(
				PHOTOSWITCH_NAME);
		// 设置图片
		for (int i = 0; i < ImgArray.length; ++i) {
			// Each path is stored as the tag of its page's image view, and `instantiateItem` reads
			// it back from there.
			AddView(ImgArray[i]);
		}
		// 当前选择图片
		int iCurItem = getIntent().getIntExtra(PHOTOSWITCH_CURSEL, 1);

		((TextView) findViewById(R.id.tv_main)).setText(String
				.valueOf(iCurItem + 1)
				+ "/"
				+ String.valueOf(mVpListViews.size()));
		ViewPager mPager = (ViewPager) findViewById(R.id.vp_main);
		mPageAdapter pageAdapter = new mPageAdapter();
		mPager.setAdapter(pageAdapter);// 把准备好的数据灌进去
		mPager.setCurrentItem(iCurItem);
		mPager.setOnPageChangeListener(new ViewPageChangeListener());

	}

	/**
	 * Views are created once by `AddView` and reused, so the list's order and size define the
	 * pager's pages and count.
	 */
	List<View> mVpListViews = new LinkedList<View>();

	void AddView(String strName) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_photoswitch, null);
		mVpListViews.add(view);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.img_main);
		imageView.setTag(strName);
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			((TextView) findViewById(R.id.tv_main)).setText(String
					.valueOf(position + 1)
					+ "/" + String.valueOf(mVpListViews.size()));
		}
	}

	public class mPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mVpListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// `instantiateItem` returns the page view itself, so a page matches its key only by
			// identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the container; it stays in `mVpListViews` so
			// `instantiateItem` can attach it again later.
			container.removeView(mVpListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mVpListViews.get(position);
			container.addView(view, 0);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_main);
			// `strUrl` is overwritten by every page the pager instantiates, including neighbours
			// prepared off-screen. Each page therefore copies its own address into `pageUrl` for
			// its long-press handler.
			strUrl = (String) imageView.getTag();
			// 本页图片地址，供长按保存使用
			final String pageUrl = strUrl;
			// A leading "/" marks a local file, which is decoded directly. Anything else first
			// shows the error drawable and is then loaded from the URL by `AsyncImageLoader`.
			if (strUrl.substring(0, 1).equals("/")) {
				imageView
						.setImageBitmap(BitmapUtils.ReadBitMap(
								PhotoSwitchActivity.this, strUrl));
			} else {
				imageView.setImageBitmap(BitmapUtils.ReadBitMap(
						PhotoSwitchActivity.this, R.drawable.default_error));
				AsyncImageLoader.getInstance().displaypptImage(strUrl,
						imageView);
			}
			view.findViewById(R.id.v_main).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoSwitchActivity.this.finish();
						}
					});
			view.findViewById(R.id.v_main).setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							final Dialog dialog = new Dialog(
									PhotoSwitchActivity.this,
									R.style.comment_dialog);
							dialog.setContentView(R.layout.dialog_comment);
							Window dialogWindow = dialog.getWindow();
							WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
							WindowManager.LayoutParams p = dialogWindow
									.getAttributes(); // 获取对话框当前的参数值
							// The dialog takes 65% of the screen width; for example, a
							// 1080-pixel-wide display gives 702 pixels.
							p.width = (int) (d.getWidth() * 0.65);
							dialogWindow.setGravity(Gravity.CENTER);
							dialogWindow.setAttributes(p);

							TextView copyTv = (TextView) dialog
									.findViewById(R.id.copyTv);
							TextView deleteTv = (TextView) dialog
									.findViewById(R.id.deleteTv);
							copyTv.setText("保存到手机");
							// The shared comment dialog layout is reused with only its first
							// action kept, relabelled as save.
							deleteTv.setVisibility(View.GONE);

							copyTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The bitmap is fetched from this page's address, and
									// `saveOneBimap`'s boolean result picks the toast. Exceptions
									// are only printed, and the dialog is dismissed either way.
									if (!pageUrl.equals("")) {
										try {
											Bitmap bitmap = Utility
													.getBitmap(pageUrl);
											boolean flag = Utility
													.saveOneBimap(
															PhotoSwitchActivity.this,
															ALBUM_PATH,
															"image"
																	+ System
																			.currentTimeMillis()
																	+ ".png",
															bitmap);
											if (flag) {
												Toast.makeText(
														PhotoSwitchActivity.this,
														"图片已保存至" + ALBUM_PATH
																+ "文件夹下",
														Toast.LENGTH_LONG)
														.show();
											} else {
												Toast.makeText(
														PhotoSwitchActivity.this,
														"图片保存失败！",
														Toast.LENGTH_LONG).show();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									dialog.dismiss();
								}
							});
							// 设置Cancelable为false后，Dialog既不能用Back键取消，也不能点击旁白取消
							dialog.setCancelable(true);
							dialog.show();
							return true;
						}
					});
			return mVpListViews.get(position);
		}
	}
}
