/*
 * Shows one row per VoteZiNode in a vote history list. Each row has the voter's nickname, the time
 * formatted by DateUtil against VoteHistoryActivity, the vote count with the 票 suffix, and an
 * avatar loaded through AsyncImageLoader. Rows are rebuilt from mList on each getView; callers
 * fill the list with setmList or AddListInfos.
 */
package com.renvovia.jxzx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.mine.VoteHistoryActivity;
import com.renvovia.jxzx.node.VoteZiNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VoteHistoryAdapter extends BaseAdapter {

	private List<VoteZiNode> mList = new ArrayList<VoteZiNode>(); // 列表信息
	/**
	 * Context passed to DateUtil.getDate when formatting each row's time.
	 */
	VoteHistoryActivity mActivity;

	public VoteHistoryAdapter(VoteHistoryActivity mParent) {
		super();
		this.mActivity = mParent;
	}

	public List<VoteZiNode> getmList() {
		return mList;
	}

	public void setmList(List<VoteZiNode> mList) {
		this.mList = mList;
	}

	// 添加列表信息
	public void AddListInfos(List<VoteZiNode> listNodes) {
		mList.addAll(listNodes);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public VoteZiNode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 移除列表信息
	public void RemoveAll() {
		mList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// 每次都重新加载布局,不复用 convertView
		if (true) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_votelist, null);

			holderView.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_votenumber = (TextView) convertView.findViewById(R.id.tv_votenumber);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final VoteZiNode mBean = getItem(position);
		holderView.tv_name.setText(mBean.getNickname());
		// getCtime must hold a decimal long. Long.parseLong throws NumberFormatException on a
		// null, empty or non-numeric value, so that row fails to draw.
		holderView.tv_time.setText(DateUtil.getDate(mActivity, Long.parseLong(mBean.getCtime())));
		// The count and suffix are joined as text; for example, a count of 12 gives "12票".
		holderView.tv_votenumber.setText(mBean.getCount() + "票");
		// When the avatar fails Utility.isShowString, an empty address is passed instead of the
		// stored value, so the head view is still handed to displayHeadImage on every row.
		if (Utility.isShowString(mBean.getAvatar())) {
			AsyncImageLoader.getInstance().displayHeadImage(mBean.getAvatar(), holderView.iv_head);
		} else {
			AsyncImageLoader.getInstance().displayHeadImage("", holderView.iv_head);
		}
		return convertView;
	}

	class HolderView {
		public CircleImageView iv_head;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_votenumber;
	}
}
