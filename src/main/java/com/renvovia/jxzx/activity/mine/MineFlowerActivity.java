/*
 * Shows the signed-in user's flower count and links to the competition screen and a rules web
 * page. initView wires the three clickable views to clickListener and fetches the count only when
 * a user is signed in. The callback parses the reply with ParseJson and writes the vote number
 * into tv_number, which otherwise keeps its layout text.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.StylingCompetitionActivity;
import com.renvovia.jxzx.activity.WebViewActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.VoteFlowerRankNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

public class MineFlowerActivity extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_mineflower,"我的鲜花",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetHeadRightSG(R.drawable.ruleintroduce);
		initView();
	}
	
	TextView tv_number,tv_godishi;
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.iv_nessage).setOnClickListener(clickListener);
		tv_number=(TextView) findViewById(R.id.tv_number);
		tv_godishi=(TextView) findViewById(R.id.tv_godishi);
		tv_godishi.setOnClickListener(clickListener);
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			GetOtherFlowers(userNode.userId);
		}
	}

	private void GetOtherFlowers(String personid) {
		String strUrl = Constants.getGetFolwerNumberURL(personid);
		HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {

			@Override
			public void onRequestFailed() {
				// A failure only shows a toast; tv_number is left as it was.
				ToastUtil.makeText(MineFlowerActivity.this, "失败!");
			}

			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					VoteFlowerRankNode mnode = ParseJson.parseVoteFlowerRankNode(buf);
					
					// A null parse result, like a null reply, leaves the number unchanged.
					if (mnode  != null) {
						tv_number.setText("" + mnode .getVote_num());
					}
				}
			}
		}, MineFlowerActivity.this);
	}
	
	
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored while isClick is true; each accepted tap sets it and queues message
			// 1000 to unlockHandler one second later.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);// 1秒后解锁
				switch (v.getId()) {
				case R.id.tv_godishi:
					Intent intent=new Intent(MineFlowerActivity.this,StylingCompetitionActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_left:
					finish();
					break;
				case R.id.iv_nessage:
					// The rules page is shown in WebViewActivity, which receives its title and
					// address through the "title" and "url" extras.
					Intent intent2=new Intent(MineFlowerActivity.this,WebViewActivity.class);
					intent2.putExtra("title", "投递鲜花规则");
					intent2.putExtra("url", "http://app.example/s/rules/flower.html");
					startActivity(intent2);
					break;
				}
			}
		}
	};
}
