/*
 * Lists SearchBenDiNode entries by the text from getKeyworld, one freshly inflated row per entry.
 * It uses the same adapter_searchitem row layout and tv_videoname field as SearchAdapter.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.node.SearchBenDiNode;

import java.util.LinkedList;
import java.util.List;

public class SearchBDAdapter extends BaseAdapter {

	private List<SearchBenDiNode> mList = new LinkedList<SearchBenDiNode>(); // 列表信息
	Context mParent;

	public SearchBDAdapter(Context mParent, List<SearchBenDiNode> list) {
		super();
		this.mParent = mParent;
		// The caller's list is kept as is, not copied, so AddListInfos and RemoveAll change it for
		// its owner. When it is null, getCount returns 0, but those two methods throw.
		this.mList = list;
	}

	public List<SearchBenDiNode> getmList() {
		return mList;
	}

	// 添加列表信息
	public void AddListInfos(List<SearchBenDiNode> listNodes) {
		mList.addAll(listNodes);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchBenDiNode getItem(int position) {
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

		SearchBenDiNode mBean = getItem(position);
		// Only the keyword text is bound; clicks are not handled by this adapter.
		holderView.tv_videoname.setText(mBean.getKeyworld());
		return convertView;
	}

	class HolderView {
		private TextView tv_videoname;
	}
}
