/*
 * Feeds a list of photo thumbnails built from PictureItem filenames and opens PhotoSwitchActivity
 * on a tap with the full array of URLs and the tapped position. AddListInfos appends items and
 * rebuilds the PHOTOS array that the tap hands over, while getView writes each bound row's
 * filename back into that same array. Thumbnail height is derived from the static width held by
 * PersonPicFrament, and with no stored Context the parent view's Context serves for inflating,
 * dimensions and starting the viewer.
 */
package com.renvovia.jxzx.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.PhotoSwitchActivity;
import com.renvovia.jxzx.frament.PersonPicFrament;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class PersonPicAdapter extends BaseAdapter{
	/**数据源*/
	private List<PictureItem> mList = new ArrayList<PictureItem>();
	
	/**
	 * 返回数据源 
	 * @return
	 */
	public List<PictureItem> getmList() {
		return mList;
	}

	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<PictureItem> mList) {
		this.mList = mList;
	}

	/**
	 * 给数据源添加数据
	 * @param listNodes
	 */
	public void AddListInfos(List<PictureItem> listNodes){
		this.mList.addAll(listNodes);
		
		// The URL array is rebuilt from the whole list, so the viewer gets every loaded photo.
		// setmList does not resize it, and PHOTOS stays null until AddListInfos has run, so
		// getView needs that call first.
		PHOTOS = new String[mList.size()];
		// Index i of PHOTOS matches list position i, which the viewer's current-position extra
		// relies on.
		for (int i = 0; i < mList.size(); i++) {
			PHOTOS[i] = mList.get(i).getFilename();
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PictureItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 清除数据源
	 */
	public void RemoveAll(){
		// Clears the items but leaves PHOTOS at its old length.
		mList.clear();
	}
	
	/**
	 * URLs by list position, written by AddListInfos and handed to the photo viewer on click.
	 */
	String[] PHOTOS = null;
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		if (holderView == null) {
            holderView = new HolderView();
            // Every call inflates a new row and caches its image view in a fresh holder set as the
            // tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_picitem, null);
            holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        PictureItem mBean = getItem(position);
        
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holderView.iv_pic.getLayoutParams();
        // Height is a third of the width left after the margin dimension; e.g. (1080 − 60) / 3 =
        // 340 px. The cast needs iv_pic to sit inside a LinearLayout.
        linearParams.height = (int) ((PersonPicFrament.widthReal-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginliushi))/3);
        holderView.iv_pic.setLayoutParams(linearParams); 
        
		if(Utility.isShowString(mBean.getFilename())){
			AsyncImageLoader.getInstance().displayImage(mBean.getFilename(), holderView.iv_pic);
		}else{
			AsyncImageLoader.getInstance().displayImage("", holderView.iv_pic);
		}
		
		// Keeps the URL at this position in step with the item just bound, so the viewer shows the
		// same file as the thumbnail.
		PHOTOS[position]=mBean.getFilename();
		convertView.setOnClickListener(new View.OnClickListener() {   
	           @Override
	           public void onClick(View v) {
	        	   // position and parent are final parameters so the listener can use them when
	        	   // the row is tapped.
	        	   imageBrowser(position, PHOTOS,parent);
	           }   
	    });
		
		
        return convertView;
	}
	
	
	private void imageBrowser(int position, String[] urls,ViewGroup parent) {
        // The URL array and the index go under PhotoSwitchActivity's own key constants, so the
        // viewer opens at the tapped photo.
        Intent intent = new Intent(parent.getContext(), PhotoSwitchActivity.class);
        // 图片数组地址
        intent.putExtra(PhotoSwitchActivity.PHOTOSWITCH_NAME, urls);
        // 当前的位置
        intent.putExtra(PhotoSwitchActivity.PHOTOSWITCH_CURSEL, position);
        parent.getContext().startActivity(intent);
    }
	
	
	
	/**
	 * Cache of the row's single image view.
	 */
	class HolderView {
		public ImageView iv_pic;
	}

}
