/*
 * Renders message rows for MessageDetailsActivity from a list of MessageDetailsItemNode that the
 * activity fills through setmList, AddListInfos and RemoveAll. getView picks one of two row
 * layouts by the item's category: category 2 shows a cover image and its send time, and any other
 * category shows its text content and send time. Each row's click listener checks the category
 * again and opens a news detail screen only for category 2, choosing the video or picture screen
 * by news type. The activity given to the constructor serves both as the Context for date
 * formatting and as the starter of those screens.
 */
package com.renvovia.jxzx.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.home.MessageDetailsActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.node.MessageDetailsItemNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewHolder")
public class MessageDetailsAdapter extends BaseAdapter{
	/**数据源*/
	private List<MessageDetailsItemNode> mList = new ArrayList<MessageDetailsItemNode>();
	/**页面*/
	MessageDetailsActivity mactivity;
	
	
	public MessageDetailsAdapter(MessageDetailsActivity mParent){
		mactivity = mParent;
	}
	
	
	/**
	 * 返回数据源 
	 * @return
	 */
	public List<MessageDetailsItemNode> getmList() {
		// Returns the live list, not a copy, so a caller's changes show on the next redraw.
		return mList;
	}

	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<MessageDetailsItemNode> mList) {
		// Replaces the list by reference; with null, getCount reports 0, while AddListInfos and
		// RemoveAll would throw NullPointerException.
		this.mList = mList;
	}

	/**
	 * 给数据源添加数据
	 * @param listNodes
	 */
	public void AddListInfos(List<MessageDetailsItemNode> listNodes){
		// Appends in order without notifying; the caller must call notifyDataSetChanged for the
		// list to redraw.
		this.mList.addAll(listNodes);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MessageDetailsItemNode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are added or cleared.
		return position;
	}

	/**
	 * 清除数据源
	 */
	public void RemoveAll(){
		mList.clear();
	}
	
	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		ViewHolderTwo holderViewTwo;
		// Final so the click listener below can still read this row's item when tapped.
		final MessageDetailsItemNode mBean = getItem(position);
		
		switch (mBean.getCategory()) {
		case 2:
			// Each call inflates a fresh row instead of reusing convertView, so a recycled row of
			// the other layout never reaches the wrong holder.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_messagedetails1item, null);
			holderView = new ViewHolder(convertView);
			convertView.setTag(holderView);
			
			// A time is skipped when null, empty or the literal text "null"; any other non-numeric
			// value makes Long.parseLong throw NumberFormatException.
			if(mBean.getCreate_time()!=null && !"".equals(mBean.getCreate_time()) && !"null".equals(mBean.getCreate_time()))
				holderView.tv_timemess.setText(DateUtil.getDate(mactivity, Long.parseLong(mBean.getCreate_time())));
			
			// In this layout the send time is written into tv_content, not into a separate time
			// view.
			if(mBean.getSend_time()!=null && !"".equals(mBean.getSend_time()) && !"null".equals(mBean.getSend_time()))
				holderView.tv_content.setText(DateUtil.getDate(mactivity, Long.parseLong(mBean.getSend_time())));
			
			holderView.tv_title.setText(mBean.getTitle());
			if(Utility.isShowString(mBean.getCover())){
				AsyncImageLoader.getInstance().displayImage(mBean.getCover(), holderView.iv_image);
			}else{
				AsyncImageLoader.getInstance().displayImage("", holderView.iv_image);
			}
			break;
		default:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_messagedetails2item, null);
			holderViewTwo = new ViewHolderTwo(convertView);
			convertView.setTag(holderViewTwo);
			
			if(mBean.getCreate_time()!=null && !"".equals(mBean.getCreate_time()) && !"null".equals(mBean.getCreate_time()))
				holderViewTwo.tv_timemess.setText(DateUtil.getDate(mactivity, Long.parseLong(mBean.getCreate_time())));
			
			if(mBean.getSend_time()!=null && !"".equals(mBean.getSend_time()) && !"null".equals(mBean.getSend_time()))
				holderViewTwo.tv_timepost.setText(DateUtil.getDate(mactivity, Long.parseLong(mBean.getSend_time())));
			
			holderViewTwo.tv_title.setText(mBean.getTitle());
			holderViewTwo.tv_content.setText(mBean.getContent());
			break;
		}
		
		
		// Set on every row, but only category 2 does anything on click; other categories match no
		// case in the switch.
		convertView.setOnClickListener(new View.OnClickListener() {   
	           @Override
	           public void onClick(View v) {
	        	   switch (mBean.getCategory()) {
	       		case 2:
	       			
	       			// A news type of "av" opens the video screen; any other value, null included,
	       			// opens the picture screen, and both pass type 1 and the news id under
	       			// "strid".
	       			if("av".equals(mBean.getNews_type())){
	       				Intent intent = new Intent(mactivity, NewsDetailsVideoActivity.class);
	       				intent.putExtra("type", 1);
						intent.putExtra("strid", mBean.getNews_id());
						mactivity.startActivity(intent);
	       			}else{
	       				Intent intent = new Intent(mactivity, NewsDetailsPicActivity.class);
	       				intent.putExtra("type", 1);
	       				intent.putExtra("strid", mBean.getNews_id());
	       				mactivity.startActivity(intent);
	       			}
	       			break;
	       		}
	           }   
	    });
		
		return convertView;
	}
	
	/**
	 * Holder for the category-2 row layout, attached to the row as its tag.
	 */
	class ViewHolder {
		public TextView tv_timemess;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_seedetails;
		ImageView iv_image;
		
		public ViewHolder(View itemView) {
			tv_timemess = (TextView) itemView.findViewById(R.id.tv_timemess);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_seedetails = (TextView) itemView.findViewById(R.id.tv_seedetails);
			iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
		}
	}
	
	
	/**
	 * Holder for the row layout used by every category other than 2.
	 */
	class ViewHolderTwo {
		public TextView tv_timemess;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_timepost;
		
		public ViewHolderTwo(View itemView) {
			tv_timemess = (TextView) itemView.findViewById(R.id.tv_timemess);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_timepost = (TextView) itemView.findViewById(R.id.tv_timepost);
		}
	}

}
