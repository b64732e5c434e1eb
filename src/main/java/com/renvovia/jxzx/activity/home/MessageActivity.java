/*
 * Lists the logged-in user's message categories. initView attaches an empty MessageAdapter, then
 * sends one GET built from the user's id. A non-null response is parsed into MessageNode items
 * that replace the adapter's rows. When no user is stored in JXZXApplication, nothing is requested
 * and the list stays empty. The header's left button finishes the activity.
 */
package com.renvovia.jxzx.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.MessageAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.MessageNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.LinkedList;
import java.util.List;

public class MessageActivity extends BaseActivity{

	ListView mListView;
	MessageAdapter mAdapter;

	/**
	 * Replaced by the parsed list on each successful response; the adapter receives its rows
	 * through AddListInfos.
	 */
	private List<MessageNode> mList = new LinkedList<MessageNode>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_message, "消息",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);

		initView();
	}

	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mListView = (ListView)findViewById(R.id.mListView);
		mAdapter = new MessageAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		HttpRequest();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClick)
				return;
			// block repeated clicks for one second
			isClick = true;
			unlockHandler.sendEmptyMessageDelayed(1000, 1000L);
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	//请求数据
	private void HttpRequest() {
		LogionUserNode userNode =JXZXApplication.getInstance().getUserNode();
		// With no logged-in user, no request is sent and no message is shown.
		if(userNode !=null){
			String strUrl = Constants.getGetUsermessCateListURL(userNode.userId);
			HttpManager.getInstance().requestGet(strUrl,"加载中...", new HttpCallBack() {				
				@Override
				public void onRequestFailed() {
					// A failure only shows a toast, so any rows already displayed stay in place.
					ToastUtil.makeText(MessageActivity.this,"失败!");
				}
				@Override
				public void onRequestEnd(String buf) {
					// A null body is ignored, which leaves the current rows unchanged.
					if (buf != null) {
						mList = ParseJson.getMessageNodes(buf);	
						// Clearing before adding makes each response replace the list instead of
						// appending duplicates.
						mAdapter.RemoveAll();
						mAdapter.AddListInfos(mList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}, this);
		}
	}
	
}
