/*
 * Renders rows of comments for MineComListActivity, one ComZiNode per row showing nickname, time,
 * text, target id and avatar. The activity fills the list through setmList, AddListInfos and
 * RemoveAll, and is also the Context used to format the time.
 */
package com.renvovia.jxzx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.mine.MineComListActivity;
import com.renvovia.jxzx.node.ComZiNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MineComListAdapter extends BaseAdapter{
	/**数据源*/
	private List<ComZiNode> mList = new ArrayList<ComZiNode>();
	/**页面*/
	MineComListActivity mActivity;
	
		
	public MineComListAdapter(MineComListActivity mParent){
		mActivity = mParent;
	}
	
	
	/**
	 * 返回数据源 
	 * @return
	 */
	public List<ComZiNode> getmList() {
		return mList;
	}

	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<ComZiNode> mList) {
		// Replaces the list by reference; null makes getCount report 0.
		this.mList = mList;
	}

	/**
	 * 给数据源添加数据
	 * @param listNodes
	 */
	public void AddListInfos(List<ComZiNode> listNodes){
		// Appends without notifying; the caller triggers the redraw.
		this.mList.addAll(listNodes);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ComZiNode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	/**
	 * 清除数据源
	 */
	public void RemoveAll(){
		mList.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
        if (holderView == null) {
            // Every call inflates a new row from adapter_minecomlist and caches its views in a
            // fresh holder set as the row's tag.
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_minecomlist, null);
            holderView.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holderView.tv_commentpeoname = (TextView) convertView.findViewById(R.id.tv_commentpeoname);
            holderView.tv_commenttime = (TextView) convertView.findViewById(R.id.tv_commenttime);
            holderView.tv_commentcontent = (TextView) convertView.findViewById(R.id.tv_commentcontent);
            holderView.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        
        ComZiNode mBean = getItem(position);
        
        holderView.tv_commentpeoname.setText(mBean.getNickname());
        try {
            holderView.tv_commenttime.setText(DateUtil.getDate(mActivity, Long.parseLong(mBean.getCtime())));
        } catch (NumberFormatException e) {
            // A null, empty or non-numeric ctime leaves the time blank.
        }
        holderView.tv_commentcontent.setText(mBean.getContents());
        // The target id is joined to the "ID: " prefix, so a null id shows as "ID: null".
        holderView.tv_id.setText("ID: "+mBean.getTarget_id());
        
        // Avatars go through the head-image loader; a missing avatar passes an empty string
        // instead.
        if(Utility.isShowString(mBean.getAvatar())){
        	AsyncImageLoader.getInstance().displayHeadFangZhImage(mBean.getAvatar(), holderView.iv_head);
		}else{
			AsyncImageLoader.getInstance().displayHeadFangZhImage("", holderView.iv_head);
		}
        return convertView;
	}
	
	/**
	 * Cache of one row's views, filled in getView.
	 */
	class HolderView {
		public ImageView iv_head;
		public TextView tv_commentpeoname;
		public TextView tv_commenttime;
		public TextView tv_commentcontent;
		public TextView tv_id;
	}

}
