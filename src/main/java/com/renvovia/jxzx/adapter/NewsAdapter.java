/*
 * Builds news list rows for a host screen whose Context and page type are given at construction.
 * getView picks a layout by the item's news type: type 1 is a photo item drawn with three
 * thumbnails, one thumbnail or none, by how many photos it has, and every other type is a single
 * cover image. Row heights come from a screen width read from static fields of
 * CompetitionEssenceActivity or NewsActivity, so one of them must hold a measured width before
 * rows are drawn. A click sends the whole item and the page type to the picture or video detail
 * screen, again chosen by news type.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.CompetitionEssenceActivity;
import com.renvovia.jxzx.activity.NewsActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsPicActivity;
import com.renvovia.jxzx.activity.news.NewsDetailsVideoActivity;
import com.renvovia.jxzx.node.NewsItemNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{
	/**数据源*/
	private List<NewsItemNode> mList = new ArrayList<NewsItemNode>();
	/**页面*/
	Context mParent;
	/**页面类别*/
	int type=1;
	
	public NewsAdapter(Context context,int activitytype){
		mParent = context;
		type=activitytype;
	}
	
	/**
	 * 返回数据源 
	 * @return
	 */
	public List<NewsItemNode> getmList() {
		return mList;
	}

	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<NewsItemNode> mList) {
		this.mList = mList;
	}

	/**
	 * 给数据源添加数据
	 * @param listNodes
	 */
	public void AddListInfos(List<NewsItemNode> listNodes){
		// Appends without notifying; the caller triggers the redraw.
		this.mList.addAll(listNodes);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public NewsItemNode getItem(int position) {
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
		mList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		ViewHolderThree holderViewThree;
		ViewHolderTwo holderViewTwo;
		// Final so the click listener below reads this row's item when tapped.
		final NewsItemNode mBean = getItem(position);
		
		int miwidth = 0;
		// CompetitionEssenceActivity's width wins when positive; otherwise NewsActivity's value is
		// taken unchecked.
		if(CompetitionEssenceActivity.widthReal>0){
			miwidth = CompetitionEssenceActivity.widthReal;
		}else{
			miwidth = NewsActivity.widthReal;
		}
		
		
		
		switch (mBean.getTypenews()) {
		case 1://图片
			// getPhotosPic() must not be null.
			if(mBean.getPhotosPic().size()>0){
				// Three or more photos use the three-thumbnail layout and show only the first
				// three; one or two photos use the one-thumbnail layout below.
				if(mBean.getPhotosPic().size()>=3){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_newsitemthreepic, null);
					holderView = new ViewHolder(convertView);
					convertView.setTag(holderView);
					holderView.tv_title.setText(mBean.getName());
					holderView.tv_fromor.setText(mBean.getFromorgion());
					if(Utility.isShowString(mBean.getPhotosPic().get(0).getFilename())){
						AsyncImageLoader.getInstance().displayImage(mBean.getPhotosPic().get(0).getFilename(), holderView.iv_one);
					}else{
						AsyncImageLoader.getInstance().displayImage("", holderView.iv_one);
					}
					if(Utility.isShowString(mBean.getPhotosPic().get(1).getFilename())){
						AsyncImageLoader.getInstance().displayImage(mBean.getPhotosPic().get(1).getFilename(), holderView.iv_two);
					}else{
						AsyncImageLoader.getInstance().displayImage("", holderView.iv_two);
					}
					if(Utility.isShowString(mBean.getPhotosPic().get(2).getFilename())){
						AsyncImageLoader.getInstance().displayImage(mBean.getPhotosPic().get(2).getFilename(), holderView.iv_three);
					}else{
						AsyncImageLoader.getInstance().displayImage("", holderView.iv_three);
					}
					
					// Each thumbnail is a third of the width left after the margin dimension,
					// scaled by 156/230; e.g. a 1080 px width and a 60 px margin give 1020 / 3 ×
					// 156 / 230 ≈ 230.6, cast to 230 px. The cast needs ll_bujuheight to sit
					// inside a LinearLayout.
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holderView.ll_bujuheight.getLayoutParams();
					linearParams.height = (int) (((miwidth-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginsishi))/3*156f/230f));
					holderView.ll_bujuheight.setLayoutParams(linearParams);
				}else{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_newsitemonepic, null);
					holderViewTwo = new ViewHolderTwo(convertView);
					convertView.setTag(holderViewTwo);
					
					holderViewTwo.tv_title.setText(mBean.getName());
					holderViewTwo.tv_fromor.setText(mBean.getFromorgion());
					if(Utility.isShowString(mBean.getPhotosPic().get(0).getFilename())){
						AsyncImageLoader.getInstance().displayImage(mBean.getPhotosPic().get(0).getFilename(), holderViewTwo.iv_one);
					}else{
						AsyncImageLoader.getInstance().displayImage("", holderViewTwo.iv_one);
					}
					// Same height rule as the three-photo row, so a lone thumbnail lines up with
					// those rows; iv_one must sit inside a LinearLayout for this cast.
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holderViewTwo.iv_one.getLayoutParams();
					linearParams.height = (int) (((miwidth-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginsishi))/3*156f/230f));
					holderViewTwo.iv_one.setLayoutParams(linearParams);
				}
			}else{
				// With no photos the three-thumbnail layout is reused with all three image views
				// hidden, leaving only title and source.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_newsitemthreepic, null);
				holderView = new ViewHolder(convertView);
				convertView.setTag(holderView);
				
				holderView.tv_title.setText(mBean.getName());
				holderView.tv_fromor.setText(mBean.getFromorgion());
				holderView.iv_one.setVisibility(View.GONE);
				holderView.iv_two.setVisibility(View.GONE);
				holderView.iv_three.setVisibility(View.GONE);
			}
			break;

		default:
			// Every news type other than 1 gets the single-cover layout.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_newsitem, null);
			holderViewThree = new ViewHolderThree(convertView);
			convertView.setTag(holderViewThree);
			
			holderViewThree.tv_title.setText(mBean.getName());
			if(Utility.isShowString(mBean.getCover())){
				AsyncImageLoader.getInstance().displayImage(mBean.getCover(), holderViewThree.iv_one);
			}else{
				AsyncImageLoader.getInstance().displayImage("", holderViewThree.iv_one);
			}
			// The cover frame spans the width left after the margin dimension, scaled by 357/711;
			// e.g. 1080 px minus a 40 px margin gives 1040 × 357 / 711 ≈ 522.2, cast to 522 px.
			// The frame must sit inside a LinearLayout for this cast.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holderViewThree.fl_bujuheight.getLayoutParams();
			linearParams.height = (int) ((miwidth-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginerliu))*357f/711f);
			holderViewThree.fl_bujuheight.setLayoutParams(linearParams);
			break;
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {   
	           @Override
	           public void onClick(View v) {
	        	   switch (mBean.getTypenews()) {
	       		case 1://图片
	       			// Type 1 opens the picture screen, passing the whole node as a Serializable
	       			// under "newsItemNode" along with the page type.
	       			Intent intent = new Intent(mParent, NewsDetailsPicActivity.class);
	       			intent.putExtra("type", type);
	       			Bundle bundle=new Bundle();
	       			bundle.putSerializable("newsItemNode",mBean);
	       			intent.putExtras(bundle);
	       			mParent.startActivity(intent); 
	       			break;

	       		default:
	       			// Every other type opens the video screen with the same two extras.
	       			Intent intent2 = new Intent(mParent, NewsDetailsVideoActivity.class);
	       			intent2.putExtra("type", type);
	       			Bundle bundle2=new Bundle();
	       			bundle2.putSerializable("newsItemNode",mBean);
	       			intent2.putExtras(bundle2);
	       			mParent.startActivity(intent2); 
	       			break;
	       		}
	           }   
	    });
		
		
		return convertView;
	}
	
	
	/**
	 * Holder for the three-thumbnail layout, also used for photo items that have no photos.
	 */
	class ViewHolder {
		public TextView tv_title;
		public TextView tv_fromor;
		public ImageView iv_one;
		public ImageView iv_two;
		public ImageView iv_three;
		LinearLayout ll_bujuheight;
		
		public ViewHolder(View itemView) {
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_fromor = (TextView) itemView.findViewById(R.id.tv_fromor);
			iv_one = (ImageView) itemView.findViewById(R.id.iv_one);
			iv_two = (ImageView) itemView.findViewById(R.id.iv_two);
			iv_three = (ImageView) itemView.findViewById(R.id.iv_three);
			ll_bujuheight = (LinearLayout) itemView.findViewById(R.id.ll_bujuheight);
		}
	}
	
	/**
	 * Holder for the single-cover layout used by non-photo news.
	 */
	class ViewHolderThree {
		public TextView tv_title;
		public ImageView iv_one;
		FrameLayout fl_bujuheight;
		
		public ViewHolderThree(View itemView) {
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			iv_one = (ImageView) itemView.findViewById(R.id.iv_one);
			fl_bujuheight = (FrameLayout) itemView.findViewById(R.id.fl_bujuheight);
		}
	}
	
	
	/**
	 * Holder for the one-thumbnail layout used when a photo item has one or two photos.
	 */
	class ViewHolderTwo {
		public TextView tv_title;
		public TextView tv_fromor;
		public ImageView iv_one;
		
		public ViewHolderTwo(View itemView) {
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_fromor = (TextView) itemView.findViewById(R.id.tv_fromor);
			iv_one = (ImageView) itemView.findViewById(R.id.iv_one);
			
		}
	}

}
