/*
 * Shows the installed version name and a support phone number, and offers a dial prompt and an
 * update check. Tapping the phone row opens a confirm dialog that places the call. Tapping the
 * update row fetches version info from the server once and caches it in versionNode.
 * compareVersion then checks it against the installed version code and, if newer, opens a dialog
 * whose confirm button views the download URL. Clicks pass through the isClick / unlockHandler
 * debounce.
 */
package com.renvovia.jxzx.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.VersionNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

public class VersionMessageActivity extends BaseActivity {
	private AlertDialog.Builder alert;
	private PopupWindow popupMenu;
	RelativeLayout rl_mine_kefuphone, rl_mine_codeupdate;
	TextView tv_kefuphone;
	/**
	 * Filled by the first reply that parses; later taps reuse it without another request.
	 */
	private VersionNode versionNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_version, "关于极限造型", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.tv_version)).setText("V " + JXZXApplication.getInstance().getVersionname());
		rl_mine_kefuphone = (RelativeLayout) findViewById(R.id.rl_mine_kefuphone);
		rl_mine_codeupdate = (RelativeLayout) findViewById(R.id.rl_mine_codeupdate);
		tv_kefuphone = (TextView) findViewById(R.id.tv_kefuphone);
		tv_kefuphone.setText("4000000000");
		rl_mine_kefuphone.setOnClickListener(clickListener);
		rl_mine_codeupdate.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While isClick is set, further taps are ignored. A message with what 1000 is posted
			// to unlockHandler after 1000 ms.
			if (isClick) return;
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.rl_mine_kefuphone:
				dialog();
				break;
			case R.id.rl_mine_codeupdate:
				// A failed request or an unparsable reply leaves this null, so the next tap
				// requests again.
				if (versionNode == null) {
					String strUrl = Constants.getGetVersionURL();
					HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
						@Override
						public void onRequestFailed() {}
						@Override
						public void onRequestEnd(String buf) {
							versionNode = ParseJson.parseVersionNode(buf);
							if (versionNode != null) {
								// Any exception from compareVersion inside the callback is caught
								// and printed rather than thrown out of the callback.
								try {
									compareVersion();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, VersionMessageActivity.this);
				} else {
					compareVersion();
				}
				break;
			}
		}
	};
	
	/**
	 * Compares the server's vercode, parsed as an int, with the installed version code. For
	 * example, 12 against 11 opens the update dialog, and 11 against 11 shows the up-to-date
	 * toast. A null or non-numeric vercode shows nothing.
	 */
	private void compareVersion() {
		int versionCode = JXZXApplication.getInstance().getVersion();
		if (versionNode.getVercode() != null) {
			try {
				if (Integer.parseInt(versionNode.getVercode()) > versionCode) {
					updateVersion(versionNode);
				} else {
					ToastUtil.makeText(VersionMessageActivity.this, "已是最新版本！");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the server's description. Confirm dismisses the dialog and starts ACTION_VIEW on the
	 * file URL; the delete icon only dismisses.
	 */
	public void updateVersion(final VersionNode versionNode) {
		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.versioupdate);
		ImageView bt_exit_determine = (ImageView) dialog.findViewById(R.id.bt_exit_determine);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		ImageView bt_exit_cancel = (ImageView) dialog.findViewById(R.id.iv_delete);
		desc.setText(versionNode.getDescription());
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri uri = Uri.parse(versionNode.getFileurl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Reuses the exit-dialog layout as a call prompt, relabelling its buttons to confirm and
	 * cancel.
	 */
	public void dialog() {

		final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		((TextView) dialog.findViewById(R.id.tv_exit_dialogcontent)).setText("4000000000");

		bt_exit_determine.setText("确认");
		bt_exit_cancel.setText("取消");

		bt_exit_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
