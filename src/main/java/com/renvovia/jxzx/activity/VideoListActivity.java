/*
 * Lets the user pick a local video and returns its path to the caller. onCreate builds the page
 * and calls initView, which finds the views and runs initData. initData queries the MediaStore for
 * the external videos and turns each row into a VideoInfoNode holding the path, title, duration,
 * size and a micro thumbnail. It then shows either the list or the empty-state text. Tapping a row
 * checks the stored size and duration values, and only a row within both limits is returned as the
 * "videopath" extra with RESULT_OK before the activity finishes.
 */
package com.renvovia.jxzx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.adapter.VideoListAdapter;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.VideoInfoNode;
import com.renvovia.jxzx.util.CommTools;
import com.renvovia.jxzx.util.ToastUtil;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity {
	ListView mListView;
	TextView noData;
	ArrayList<VideoInfoNode> vList;
	private Intent lastIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_videolist, "本地视频", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);
		initView();
	}
	/**
	 * The list and empty-state views must be found before initData runs, because initData either
	 * sets the adapter or switches their visibility.
	 */
	private void initView(){
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		mListView=(ListView)findViewById(R.id.lv_video);
		noData=(TextView)findViewById(R.id.tv_nodata);
		lastIntent=getIntent();
		initData();
		mListView.setOnItemClickListener(new ItemClick());
	}
	private void initData(){
		vList = new ArrayList<VideoInfoNode>();//定义一个VideoIndo集合用于存储视频信息
	    String[] mediaColumns = new String[]{
	    MediaStore.Video.Media.DATA,
	    MediaStore.Video.Media._ID, 
	    MediaStore.Video.Media.TITLE,
	    MediaStore.Video.Media.MIME_TYPE,     
	    MediaStore.Video.Media.DURATION,
	    MediaStore.Video.Media.SIZE
	   };
	            
	    //查询数据库
	   Cursor cursor = getContentResolver().query(
	    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
	    mediaColumns, 
	    null, 
	    null, 
	    null
	    );
	   // A cursor with no rows skips the loop, so vList stays empty and the empty-state text is
	   // shown below.
	   if (cursor.moveToFirst()) {
	    do {
	     VideoInfoNode vInfo = new VideoInfoNode();
	     vInfo.setFilePath(cursor
	        .getString(cursor
	                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
	     vInfo.setMimeType(cursor
	        .getString(cursor
	                .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
	     vInfo.setTitle(cursor
	        .getString(cursor
	                .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
	     vInfo.setTime(CommTools.LongToHms(cursor
		        .getInt(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
	     int p;
	     // A duration of 1000 ms or less gives 0 seconds, and a longer one is cut to whole
	     // seconds. For example, 125400 ms becomes 125, which the tap handler later compares with
	     // 130.
	     if(cursor
	        .getInt(cursor
	                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))<=1000){
	    	 p=0;
	     }else{
	    	 p=Integer.valueOf(cursor
	    		        .getInt(cursor
	    		                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))/1000);
	     }
	     vInfo.setTimemm(p);
	     vInfo.setSize(CommTools.LongToPoint(cursor
		        .getLong(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
	     vInfo.setSizevalue(CommTools.LongToPoint2(cursor
			        .getLong(cursor
			                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
	            
	                 /**
	     * 获得视频的缩略图
	     * 参数 id为视频的id
	     * 参数 MICRO_KIND: 缩略图类型
	     * 返回Bitmap对象
	     */
	     int id = cursor
	        .getInt(cursor
	                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
	     BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inDither = false;
	     options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	     // One thumbnail request is made for each row inside onCreate, so building the list takes
	     // longer as more videos are found.
	     Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
	       getContentResolver(), 
	       id, 
	       MediaStore.Images.Thumbnails.MICRO_KIND, 
	       options
	     );
	     vInfo.setB(bitmap);
	     vList.add(vInfo);
	    } while (cursor.moveToNext());
	   }
	   // The cursor is closed only after the loop, because every field is read from the cursor's
	   // current row.
	   cursor.close();
	   if(vList.size()==0){
		   mListView.setVisibility(View.GONE);
		   noData.setVisibility(View.VISIBLE);
	   }else{
		   VideoListAdapter adapter=new VideoListAdapter(this, vList);
		   mListView.setAdapter(adapter);
	   }
	}
	
	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String filePath=vList.get(position).getFilePath();
			// The size check comes first, so a file over both limits only gets the size message. A
			// video of 130 seconds passes the duration check and one of 131 does not.
			if(vList.get(position).getSizevalue()>50){
				ToastUtil.makeText(parent.getContext(),"请选择50M以内的视频文件,如大视频请先压缩");
			}else if(vList.get(position).getTimemm()>130){
				ToastUtil.makeText(parent.getContext(),"该视频时间大于2分钟，请选择小点视频");
			}else{
				Intent i=new Intent();
				i.putExtra("videopath", filePath);
				setResult(RESULT_OK,i);
				finish();
			}
		}
		
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// isClick blocks repeated taps. The first tap sets it and queues message 1000 on
			// unlockHandler after 1000 ms, and later taps do nothing while the flag stays true.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				}
			}
		}
	};
}
