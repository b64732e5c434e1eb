/*
 * Shows how many votes the signed-in user has, fetched once when the screen opens. The header's
 * right icon opens the vote rules page in WebViewActivity. Clicks pass through the isClick /
 * unlockHandler debounce.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

public class VoteNumberActivity extends BaseActivity {
	TextView tv_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_votenumber, "投票次数", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightSG(R.drawable.ruleintroduce);
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		tv_number = (TextView) findViewById(R.id.tv_number);
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		// With no cached user node, no request is made and the count label is not set.
		if (userNode != null) {
			GetOtherVotes(userNode.userId);
		}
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
			case R.id.iv_nessage:
				// WebViewActivity receives the page title and address as the "title" and "url"
				// extras.
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("title", "投票规则");
				intent.putExtra("url", "http://static.example/s/rules/vote.html");
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Requests the vote count for personid. A failure shows a toast. A reply that parses into a
	 * node writes its vote_num, as a string, into tv_number. A null reply or null node leaves the
	 * label unchanged.
	 */
	private void GetOtherVotes(String personid) {
		String strUrl = Constants.getGetVoteNumberURL(personid);
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
			@Override
			public void onRequestFailed() {
				ToastUtil.makeText(VoteNumberActivity.this, "失败!");
			}
			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
					if (mnode != null) {
						tv_number.setText(mnode.getVote_num()+"");
					}
				}
			}
		}, this);
	}
}
