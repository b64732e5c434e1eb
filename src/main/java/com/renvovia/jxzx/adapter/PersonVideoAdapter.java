/*
 * Backs a list of video entries. Each row is inflated anew and sized to a fixed aspect ratio from
 * the width held in PersonVideoFrament. It is filled with a thumbnail that MyVideoThumbLoader
 * builds from the item's filename, and tapping it opens DetailsVideoFullActivity with that
 * filename as the "videourl" extra. Rows come from mList, which callers fill with setmList or
 * AddListInfos and empty with RemoveAll.
 */
package com.renvovia.jxzx.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.news.DetailsVideoFullActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.video.MyVideoThumbLoader;
import com.renvovia.jxzx.frament.PersonVideoFrament;
import com.renvovia.jxzx.node.PictureItem;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class PersonVideoAdapter extends BaseAdapter {

	private List<PictureItem> mList = new ArrayList<PictureItem>(); // 列表信息
	
	/**
	 * One loader is created per adapter and shared by every row, so all thumbnail requests for
	 * this list go through it.
	 */
	private MyVideoThumbLoader mVideoThumbLoader;
	public PersonVideoAdapter() {
		super();
		mVideoThumbLoader  = new MyVideoThumbLoader();
	}
	
	public List<PictureItem> getmList() {
		return mList;
	}

	public void setmList(List<PictureItem> mList) {
		this.mList = mList;
	}

	public void AddListInfos(List<PictureItem> listNodes) {
		mList.addAll(listNodes);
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
	
	// 移除列表信息
	public void RemoveAll() {
		// Clears the list object in place, so a list handed in through setmList is emptied for its
		// owner too.
		mList.clear();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		HolderView holderView = null;
		// 每次都重新加载布局,不复用 convertView
		if (true) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videoitem, null);

			holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holderView.fl_bujuheight = (FrameLayout) convertView.findViewById(R.id.fl_bujuheight);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final PictureItem mBean = getItem(position);
		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) holderView.fl_bujuheight.getLayoutParams();
		// The height is the usable width (widthReal less the picdetail_marginerliu margin) scaled
		// by 357/711. For example, 720 and 18 px give 702 * 357 / 711 = 352.48, cast down to 352
		// px. widthReal must be set before rows are drawn.
		frameParams.height = (int) ((PersonVideoFrament.widthReal - parent.getContext().getResources().getDimension(R.dimen.picdetail_marginerliu)) * 357.0F / 711.0F);
		holderView.fl_bujuheight.setLayoutParams(frameParams);
		// Rows whose filename Utility.isShowString rejects get no thumbnail request, so the
		// freshly inflated image view keeps its layout default.
		if (Utility.isShowString(mBean.getFilename())) {
			mVideoThumbLoader.showThumbByAsynctack(mBean.getFilename(), holderView.iv_pic);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						DetailsVideoFullActivity.class);
				// The click reads the mBean captured for this position when the row was built.
				intent.putExtra("videourl", mBean.getFilename());
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		public ImageView iv_pic;
		FrameLayout fl_bujuheight;
	}
}
