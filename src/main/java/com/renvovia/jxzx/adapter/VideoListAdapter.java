/*
 * Adapts a list of VideoInfoNode to rows of item_video_list and recycles row views through a
 * holder kept in each view's tag. Bitmap, title, length and size are shown exactly as the node
 * stores them, with no loading or formatting here.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.node.VideoInfoNode;

import java.util.List;

/**
 * Shows one row per local video: thumbnail, title, length and size.
 */
public class VideoListAdapter extends BaseAdapter {

	private List<VideoInfoNode> mList; // 列表信息
	Context mContext;

	public VideoListAdapter(Context mContext, List<VideoInfoNode> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public VideoInfoNode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A new row looks up its four views once and stores them in its tag; a recycled row reads
		// them back, so every row passed in must come from this layout.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_list, null);

			holderView.video_img = (ImageView) convertView.findViewById(R.id.video_img);
			holderView.video_title = (TextView) convertView.findViewById(R.id.video_title);
			holderView.video_time = (TextView) convertView.findViewById(R.id.video_time);
			holderView.video_size = (TextView) convertView.findViewById(R.id.video_size);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		VideoInfoNode mBean = getItem(position);
		// All four views are set on every call, so a recycled row keeps nothing from the item it
		// showed before.
		holderView.video_img.setImageBitmap(mBean.getB());
		holderView.video_title.setText(mBean.getTitle());
		holderView.video_time.setText(mBean.getTime());
		holderView.video_size.setText(mBean.getSize());
		return convertView;
	}

	class HolderView {
		public ImageView video_img;
		public TextView video_title;
		public TextView video_time;
		public TextView video_size;
	}
}
