/*
 * Shows the application's shared list of chosen images in a swipeable pager with a "page/count"
 * label, and lets the user delete the current image after confirming in a bottom popup. onCreate
 * wires the views first, then send() reads the list from the application object and the start
 * index from the intent's "position" extra. The page-change listener and the delete path both keep
 * the 1-based page field (0 when empty) and count in step with the label. Deleting removes the
 * image from the application's list, then either finishes the screen when the list is empty or
 * hands the list back to the adapter. Tapping the image area toggles the upper and lower bars.
 */
package com.renvovia.jxzx.activity;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.ImageBrowserAdapter;
import com.renvovia.jxzx.base.BaseActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 班级图片浏览器
 */
public class ClassImageBrowserActivity extends BaseActivity implements ImageBrowserAdapter.ImageBrowserListener {
	private static final Logger logger = LoggerFactory.getLogger(ClassImageBrowserActivity.class);
	private ViewPager vp_imagebrowser;//图片查看器
	private RelativeLayout rl_imagebrowser_upperpart;//上部嵌入布局
	private RelativeLayout rl_imagebrowser_lowerport;//下部嵌入布局
	private TextView tv_back_imagebrowser;//返回按钮
	private TextView tv_right_imagebrowser;//右上角的页数
	private TextView tv_imagebrowser_checkcount;//选中图片数
	private TextView tv_imagebrowser_complete;//继续返回按钮
	private TextView tv_imagebrowser_del;//删除
	private CheckBox cb_imagebrowser;//是否选择图片
	private ImageBrowserAdapter adapter;//图片查看器-适配器
	/**
	 * position is the 0-based pager index from the intent; page is the 1-based number shown in the
	 * label.
	 */
	private int position = 0;
	private int count = 0;
	private int page = 0;
	/**
	 * Starts false, so the first onIPZClick hides both bars (it reads the value before flipping
	 * it) and the next tap shows them again.
	 */
	private boolean showstate = false;
	private Button bt_deletepost_cancel;
	private Button bt_deletepost_delete;
	private View view;
	private TextView tv_deletepost_hint;
	private PopupWindow popuWindow;
	private List<String> imagelist;//传递进来的总本
	private JXZXApplication m_application;

	private final int TYPEBABY=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetBodyView(R.layout.activity_imagebrowser, "", true, true);
		m_application = (JXZXApplication) getApplication();
		initView();
		send();
	}

	public void initView() {
		vp_imagebrowser = (ViewPager) findViewById(R.id.vp_imagebrowser);
		rl_imagebrowser_upperpart = (RelativeLayout) findViewById(R.id.rl_imagebrowser_upperpart);
		rl_imagebrowser_lowerport = (RelativeLayout) findViewById(R.id.rl_imagebrowser_lowerport);
		tv_back_imagebrowser = (TextView) findViewById(R.id.tv_back_imagebrowser);
		tv_right_imagebrowser = (TextView) findViewById(R.id.tv_right_imagebrowser);
		tv_imagebrowser_del = (TextView) findViewById(R.id.tv_imagebrowser_del);
		tv_imagebrowser_checkcount = (TextView) findViewById(R.id.tv_imagebrowser_checkcount);
		tv_imagebrowser_complete = (TextView) findViewById(R.id.tv_imagebrowser_complete);
		cb_imagebrowser = (CheckBox) findViewById(R.id.cb_right_imagebrowser);
		cb_imagebrowser.setVisibility(View.GONE);

		vp_imagebrowser.setOnPageChangeListener(onPageChangeListener);

	}

	@SuppressWarnings("unused")
	public void send() {
		// The list is the object held by the application, so removals in proc_del_choosed act on
		// this same list.
		imagelist= m_application.getSysImgsChoosed();
		position = getIntent().getIntExtra("position", 0);
		adapter = new ImageBrowserAdapter(ClassImageBrowserActivity.this, imagelist, true);
		adapter.setImageBrowserListener(this);
		vp_imagebrowser.setAdapter(adapter);
		vp_imagebrowser.setCurrentItem(position);

		tv_back_imagebrowser.setOnClickListener(listener);
		tv_imagebrowser_complete.setOnClickListener(listener);
		tv_imagebrowser_del.setOnClickListener(listener);

		count = imagelist != null ? imagelist.size() : 0;
		// Example: position 2 with 5 images gives page 3 and the label "3/5"; an empty list at
		// position 0 gives "0/0".
		page = position == 0 && count == 0 ? 0 : position + 1;
		tv_right_imagebrowser.setText(page + "/" + count);
		tv_imagebrowser_checkcount.setText(String.valueOf(count));

	}

	/**
	 * 处理选中的照片
	 */
	private void proc_del_choosed() {
		// Clamps page to the current size so that get(page-1) stays in range, e.g. page 5 with a
		// list of 4 becomes 4.
		if (page >= m_application.getSysImgsChoosed().size()) {
			page = m_application.getSysImgsChoosed().size();
		}
		if (page > 0) {
			// Removes by value: the adapter's entry at page-1 is looked up and the first equal
			// string is removed from the application's list.
			m_application.getSysImgsChoosed().remove(adapter.getImagelist().get(page-1));
			//删除总本中的照片
			imagelist=m_application.getSysImgsChoosed();
			//当照片本中没有图片时，结束当前页面
			if (imagelist.size()==0) {
				// Deleting the last image closes the browser instead of showing an empty pager.
				finish();
			}else {
				//更新显示数据
				count = imagelist != null ? imagelist.size() : 0;
				tv_right_imagebrowser.setText(page + "/" + count);
				tv_imagebrowser_checkcount.setText(String.valueOf(count));
				//更新原图本数据
				adapter.setImageList(imagelist);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮点击事件
			case R.id.tv_back_imagebrowser:
				finish();
				break;
			// 删除按钮点击事件
			case R.id.tv_imagebrowser_del:
				// Deletion only happens after the user confirms in the popup, which is anchored to
				// the clicked view.
				initPopupWindow(v);
				break;
			default:
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {// 当页面变化的时候调用
			// Same 1-based rule as in send(). index is the 0-based pager index.
			page = index == 0 && count == 0 ? 0 : index + 1;
			tv_right_imagebrowser.setText(page + "/" + count);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	@Override
	public void onIPZClick() {
		// Bars are shown when showstate is true and hidden when false, and the flag is flipped
		// afterwards.
		rl_imagebrowser_upperpart.setVisibility(showstate ? View.VISIBLE : View.GONE);
		rl_imagebrowser_lowerport.setVisibility(showstate ? View.VISIBLE : View.GONE);
		showstate = !showstate;
	}

	@Override
	public void onILClick() {
		Toast.makeText(ClassImageBrowserActivity.this, "弹出菜单", Toast.LENGTH_SHORT).show();
	}

	private void initPopupWindow(View v) {
		view = getLayoutInflater().inflate(R.layout.dialog_deletepost, null, false);
		if (view == null)
			return;
		// The popup is focusable and as wide as its parent; its height comes from its own content.
		popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popuWindow.setOutsideTouchable(true);
		bt_deletepost_delete = (Button) view.findViewById(R.id.bt_deletepost_delete);
		bt_deletepost_cancel = (Button) view.findViewById(R.id.bt_deletepost_cancel);
		tv_deletepost_hint = (TextView) view.findViewById(R.id.tv_deletepost_hint);
		tv_deletepost_hint.setText(R.string.deletephoto);
		bt_deletepost_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is removed first, then the popup is closed.
				proc_del_choosed();
				popuWindow.dismiss();
			}
		});
		bt_deletepost_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow.isShowing()) {
					popuWindow.dismiss();
				}
			}
		});
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
		popuWindow.setBackgroundDrawable(cd);
		// Measuring with unspecified specs gives the popup content's natural height before it is
		// shown, which is needed to place it above the bottom edge.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		Rect rect = new Rect();
		// 必要得到状态栏的大小，否则获取到的高度错误
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int rheight = rect.bottom;// 包含状态栏高度
		WinMan winman=new WinMan(this);
		// The y offset is the visible frame's bottom plus the status bar height minus the popup
		// height, e.g. 1920 + 72 - 300 = 1692, so the popup's bottom lines up with the screen
		// bottom.
		int statusheight = winman.getStatusHeight();// 获取状态栏高度
		// 设置显示popupWindow的坐标
		popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, rheight + statusheight - height);
	}
}
