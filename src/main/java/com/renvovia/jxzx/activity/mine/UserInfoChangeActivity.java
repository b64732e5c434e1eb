/*
 * Lets the signed-in user edit their specialty text, capped at 30 characters, and submit it to the
 * server. onCreate reads any current specialty from the "strgood" extra and initView puts it in
 * the field, or shows a hint. mTextWatcher trims input past the cap and keeps the remaining-count
 * label current through setLeftCount. Tapping the right header button sends the text through
 * changeData. On success, changeData updates the cached user node and closes the screen.
 */
package com.renvovia.jxzx.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class UserInfoChangeActivity extends BaseActivity {
	EditText et_introduceinfo;
	/**
	 * Holds the specialty passed in, or "" when none was given; it is never null.
	 */
	String strGood = "";
	/**
	 * Character cap shared by setLeftCount and the watcher's trimming.
	 */
	int num = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Only a non-null, non-empty extra replaces the "" default.
		if (getIntent().getStringExtra("strgood") != null && !"".equals(getIntent().getStringExtra("strgood"))) {
			strGood = getIntent().getStringExtra("strgood");
		}
		SetBodyView(R.layout.activity_perinfo, "编辑个人特长", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRight("提交");
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_right).setOnClickListener(clickListener);
		et_introduceinfo = (EditText) findViewById(R.id.et_introduceinfo);
		if (!"".equals(strGood)) {
			et_introduceinfo.setText(strGood);
			// The count label is only set here when text was preloaded; with an empty field it is
			// first updated by the watcher on the first edit.
			setLeftCount();
		} else {
			et_introduceinfo.setHint(getString(R.string.mine_goodstay));
		}
		// The watcher is attached after setText, so preloaded text is neither trimmed nor counted
		// by it until the first edit.
		et_introduceinfo.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Shows num minus the current length, clamped at 0: 12 characters show 18, 35 show 0.
	 */
	private void setLeftCount() {
		String strContent = et_introduceinfo.getText().toString();
		if (strContent.length() >= num) {
			((TextView)findViewById(R.id.tv_numbertv)).setText("0");
		} else {
			((TextView)findViewById(R.id.tv_numbertv)).setText((num - strContent.length()) + "");
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Text after the latest change, written in onTextChanged and read in afterTextChanged.
		private CharSequence temp;
		private int ieditStart;
		private int ieditEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s; //用于判断内容是否已经超过30
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			
			ieditStart = et_introduceinfo.getSelectionStart();
			ieditEnd = et_introduceinfo.getSelectionEnd();
			// Collapses any selection to its start, with the watcher detached while the cursor is
			// moved.
			et_introduceinfo.removeTextChangedListener(mTextWatcher);
			et_introduceinfo.setSelection(ieditStart);
			et_introduceinfo.addTextChangedListener(mTextWatcher);
			setLeftCount();
			// Past num, this deletes the characters over num in one pass: those just before the
			// cursor, or from the start when the cursor is nearer the start than that (a longer
			// specialty passed in). Typing a 31st character at position 31 removes range 30..31.
			// setText then re-runs this watcher with length 30, which deletes nothing and
			// refreshes the count.
			if (temp.length() > num) {
				int iStart = Math.max(0, ieditStart - (temp.length() - num));
				s.delete(iStart, iStart + temp.length() - num);
				et_introduceinfo.setText(s);
				// After setText the cursor is placed at the end of the trimmed text.
				et_introduceinfo.setSelection(et_introduceinfo.length());
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.tv_right:
				String strinfo = et_introduceinfo.getText().toString();

				// TextUtils.isEmpty checks only for null or zero length, so whitespace-only text
				// is still submitted.
				if (TextUtils.isEmpty(strinfo)) {
					ToastUtil.makeText(UserInfoChangeActivity.this, "请输入特长!");
					return;
				}
				changeData(strinfo);
				break;
			}
		}
	};
	
	/**
	 * Sends the text as "specialty" in a PUT to the user's info URL. Nothing is sent when there is
	 * no cached user node.
	 */
	protected void changeData(final String strinfo) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("specialty", strinfo);
			String strUrl = Constants.getUserInfoChangeURL(userNode.userId);
			HttpManager.getInstance().requestPut(strUrl, params, "修改中...", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(UserInfoChangeActivity.this, "失败！");
				}
				@Override
				public void onRequestEnd(String buf) {
					// A null reply does nothing and the screen stays open.
					if (buf != null) {
						if (ParseJson.parseReqSuccess(buf)) {
							LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
							if (userNode != null) {
								// Sets PersonMessageActivity's static MINE_USERINFOTWO, then
								// stores the new specialty in the cached node and persists it
								// through UserAction before finishing.
								PersonMessageActivity.MINE_USERINFOTWO = "MINE_USERINFOTWO";
								userNode.specialty = strinfo;
								UserAction.getInstance().updateUserNode(userNode);
								finish();
							}
						} else {
							// A rejected request shows the message held in ParseJson.description.
							ToastUtil.makeText(UserInfoChangeActivity.this, ParseJson.description);
						}
					}
				}
			}, UserInfoChangeActivity.this);
		}
	}
}
