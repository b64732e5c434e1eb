/*
 * Shows a grid of picture slots for one screen. getView draws each PictureItem from imagelist,
 * loading web addresses through AsyncImageLoader and local paths through Picasso. It turns the
 * last slot into a "more" tile, or hides it once the limit in mipicNumber is reached. Tapping a
 * picture's delete icon either asks the post screen to drop it, or sends a delete request to the
 * server and, on success, removes the entry here and has the owning screen remove the same
 * position.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.zuv.lang.StringUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.squareup.picasso.Picasso;
import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.PostActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.accreditaion.AccreditationActivityTwo;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationThreeActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationTwoActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture grid for three upload screens and the post screen. Each constructor sets exactly one
 * of mAccreditationTwo, mApplicationTwo, mApplicationThree and mPostActivity, and the others stay null.
 */
public class PostingAdapter extends BaseAdapter {

	private List<PictureItem> imagelist = new ArrayList<PictureItem>(); // 列表信息
	private Context mContext;
	/**
	 * Picture limit for the owning screen; every constructor overwrites the default 6. getView
	 * compares positions against it and picks the more_one, more_six or more_ten tile from it.
	 */
	int mipicNumber=6;
	AccreditationActivityTwo mAccreditationTwo;
	CompetitorApplicationTwoActivity mApplicationTwo;
	CompetitorApplicationThreeActivity mApplicationThree;
	PostActivity mPostActivity;
	
	public PostingAdapter(AccreditationActivityTwo activity,int count) {
		mAccreditationTwo = activity;
		mipicNumber = count;
	}
	
	public PostingAdapter(CompetitorApplicationThreeActivity activity,int count) {
		mApplicationThree = activity;
		mipicNumber = count;
	}
	
	public PostingAdapter(CompetitorApplicationTwoActivity activity,int count) {
		mApplicationTwo = activity;
		mipicNumber = count;
	}
	
	public PostingAdapter(PostActivity activity,int count) {
		mPostActivity = activity;
		mipicNumber = count;
	}
	
	public Context getContext() {
		return mContext;
	}

	public List<PictureItem> node() {
		return imagelist;
	}

	 
	public List<PictureItem> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<PictureItem> imagelist) {
		this.imagelist = imagelist;
	}

	// 添加列表信息
	public void AddListInfos(List<PictureItem> listNodes) {
		// RemoveAll clears the current list object before it is replaced, so a list the caller
		// passed to setImagelist is emptied too. Passing the adapter's own list here leaves the
		// adapter empty.
		RemoveAll();
		imagelist = new ArrayList<>();
		imagelist.addAll(listNodes); 
	}
	
	@Override
	public int getCount() {
		return imagelist != null ? imagelist.size() : 0;
	}

	@Override
	public PictureItem getItem(int position) {
		return imagelist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 移除列表信息
	public void RemoveAll() {
		imagelist.clear();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		// 每次都重新加载布局,不复用 convertView
		if (true) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_posting, null);

			holderView.iv_pic = (ImageView) convertView.findViewById(R.id.img1);
			holderView.iv_telete = (ImageView) convertView.findViewById(R.id.iv_telete);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		holderView.iv_telete.setVisibility(View.VISIBLE);
		String photo;
		final PictureItem photoitem = imagelist.get(position);
		photo = photoitem.getFilename();
		// This is checked before the last-slot test. With mipicNumber 6 and seven items, position
		// 6 is both the limit and the last slot, and this branch wins, hiding the slot once six
		// pictures are in.
		if (position == mipicNumber) {
			holderView.iv_telete.setVisibility(View.GONE);
			holderView.iv_pic.setVisibility(View.GONE);
		} else if (position == getCount() - 1) {
			switch (mipicNumber) {
			case 1:
				 AsyncImageLoader.getInstance().displayImage(
						 "drawable://" + R.drawable.more_one, holderView.iv_pic);
				 break;
			case 6:
				 AsyncImageLoader.getInstance().displayImage(
						 "drawable://" + R.drawable.more_six, holderView.iv_pic);
				 break;
			default:
				 AsyncImageLoader.getInstance().displayImage(
						 "drawable://" + R.drawable.more_ten, holderView.iv_pic);
				 break;
			}
			 
			
			
			// The tile is not a picture, so it gets no delete icon.
			holderView.iv_telete.setVisibility(View.GONE);
		} else {
			if (photo != null) {
				// A path containing "http" is treated as an uploaded picture and loaded remotely;
				// anything else is read as a local file.
				if (isContain(photo)) {  
					AsyncImageLoader.getInstance().displayImage(photo, holderView.iv_pic);
				} else {
					holderView.iv_telete.setVisibility(View.VISIBLE);
					if (StringUtils.NotEmpty(photo)) {
						// ImageDownloader.Scheme.FILE.wrap turns the path into a file URI. The
						// image is scaled to 100 by 100 and center-cropped, with default_error
						// shown until it loads.
						Picasso.with(parent.getContext()).load(ImageDownloader.Scheme.FILE.wrap(photo))
								.placeholder(R.drawable.default_error).resize(100, 100).centerCrop().into(holderView.iv_pic);
					}
				}
			}
		}

		// position and photoitem are final captures of this row's values, so the delete acts on
		// the index that was drawn here.
		holderView.iv_telete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post screen's pictures are not on the server, so it drops them itself. Only
				// the adapter built for CompetitorApplicationThreeActivity uses the work-picture
				// delete. Both other application screens use DetelePic.
				if(mPostActivity !=null){
					mPostActivity.remove(position);
				}else if(mApplicationThree ==null){
					DetelePic(photoitem,position);
				}else{
					DeteleWorkPic(photoitem,position);
				}
			} 

		});

		return convertView;
	}

	/**
	 * Returns true when "http" occurs anywhere in the string, not only at its start; a null
	 * argument throws.
	 */
	public boolean isContain(String str) {
		if (str.indexOf("http") == -1)
			return false;
		return true;
	}

	protected void DetelePic(final PictureItem photoitem, final int position) {
		// With no logged-in user, nothing is sent and nothing is shown.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			// The delete URL is built from the user id and the picture's file id; params stays
			// empty.
			final String strUrl = Constants.getGetDeletePicURL(userNode.userId, photoitem.getFileid());
			HttpManager.getInstance().requestDetele(strUrl, params, "删除中...", new HttpCallBack() {
				public void onRequestFailed() {
					// This method only runs when mApplicationThree is null, so a null mAccreditationTwo here
					// means the adapter belongs to CompetitorApplicationTwoActivity.
					if(mAccreditationTwo!=null){
						ToastUtil.makeText(mAccreditationTwo,ParseJson.description);
					}else{
						ToastUtil.makeText(mApplicationTwo,ParseJson.description);
					}
				}

				public void onRequestEnd(String buf) {
					// A null body ends the request with no message and no change.
					if (buf != null) {
						if (ParseJson.parseReqSuccess(buf)) {
							// The entry is removed here before the screen's own remove, using the
							// same captured position, so both sides drop the same index.
							imagelist.remove(position);
							setImagelist(imagelist);
							notifyDataSetChanged();
							if(mAccreditationTwo!=null){
								mAccreditationTwo.remove(position);
							}else{
								mApplicationTwo.remove(position);
							}
						} else {
							if(mAccreditationTwo!=null){
								ToastUtil.makeText(mAccreditationTwo,ParseJson.description);
							}else{
								ToastUtil.makeText(mApplicationTwo,ParseJson.description);
							}
						}
					}
				}
			});
		}
	}

	
	/**
	 * Same flow for work pictures. The URL is built from the entry id, the file id and the type
	 * "img", and results are reported to mApplicationThree.
	 */
	protected void DeteleWorkPic(final PictureItem photoitem, final int position) {
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			final String strUrl = Constants.getGetDeleteWorkPicVideoURL(photoitem.getEntry_id(), photoitem.getFileid(), "img");
			HttpManager.getInstance().requestDetele(strUrl, params, "删除中...", new HttpCallBack() {
				public void onRequestFailed() {
					ToastUtil.makeText(mApplicationThree,ParseJson.description);
				}
				public void onRequestEnd(String buf) {
					if (buf != null) {
						if (ParseJson.parseReqSuccess(buf)) {
							imagelist.remove(position);
							setImagelist(imagelist);
							notifyDataSetChanged();
							mApplicationThree.remove(position);
						} else {
							ToastUtil.makeText(mApplicationThree,ParseJson.description);
						}
					}
				}
			});
		}
	}
	
	class HolderView {
		public ImageView iv_pic;
		public ImageView iv_telete;
	}
}
