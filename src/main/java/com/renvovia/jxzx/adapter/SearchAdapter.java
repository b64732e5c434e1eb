/*
 * Lists search entries by their keyword text, one inflated row per SearchInfo held in mList.
 * Callers fill the list with AddListInfos or setmList and empty it with RemoveAll.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.node.SearchNode.SearchInfo;

import java.util.LinkedList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	/**
	 * A LinkedList, so each getItem walks the list to reach its index. AddListInfos appends
	 * entries in the order given.
	 */
	private List<SearchInfo> mList = new LinkedList<SearchInfo>(); // 列表信息
	Context mParent;
	public SearchAdapter(Context mParent) {
		super();
		this.mParent =mParent; 
	}
	
	public List<SearchInfo> getmList() {
		return mList;
	}

	public void setmList(List<SearchInfo> mList) {
		// Stores the caller's list itself, so later AddListInfos and RemoveAll change that list; a
		// null list makes getCount report 0.
		this.mList = mList;
	}

	public void AddListInfos(List<SearchInfo> listNodes) {
		mList.addAll(listNodes);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchInfo getItem(int position) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_searchitem, null);

			holderView.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		SearchInfo mBean = getItem(position);
		// Shows the entry's keyword field directly in tv_videoname; rows carry no click handling
		// here.
		holderView.tv_videoname.setText(mBean.keyword);
		return convertView;
	}
	class HolderView {
		private TextView tv_videoname ;
	}
}
