/*
 * Shows the status of one application passed in by the caller and lets the user start it again.
 * onCreate reads the integer extra "type" into mitype and the serialized ApplInfoNode extra
 * "itemNode". initView then fills the name, time, ID and opinion texts from that node, and picks
 * the status image, label and colour from mitype. The shared clickListener closes the screen from
 * the back button, or, from tv_changeapply, opens an application form chosen by the node's form
 * type.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.uploadpicvideo.accreditaion.AccreditationActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.ApplInfoNode;
import com.renvovia.jxzx.util.DateUtil;

/**
 * 我的申请
 */
public class MineApplyActivity extends BaseActivity{

	/**
	 * Status code that selects the switch branch in initView: 1 is under review, 2 approved, 3
	 * rejected, and any other value is shown as awaiting review.
	 */
	int mitype=0;
	private ApplInfoNode itemNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_mineapply,"我的申请",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		// Only a positive extra replaces the default 0; a missing extra, 0 or a negative value
		// leaves mitype at 0, which falls to the default branch.
		if(this.getIntent().getIntExtra("type", 0)>0){
			mitype= this.getIntent().getIntExtra("type", 0);
		}
		// Every branch of initView reads this node, so the caller must supply the "itemNode"
		// extra; without it the first getNickname call throws.
		itemNode=(ApplInfoNode) this.getIntent().getSerializableExtra("itemNode");
		
		initView();
	}
	TextView tv_result,tv_name,tv_time,tv_shentip,tv_changeapply,tv_id;
	ImageView iv_image;
	LinearLayout ll_failbuju;
	
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_result=(TextView) findViewById(R.id.tv_result);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_shentip=(TextView) findViewById(R.id.tv_shentip);
		tv_changeapply=(TextView) findViewById(R.id.tv_changeapply);
		tv_id=(TextView) findViewById(R.id.tv_id);
		ll_failbuju=(LinearLayout) findViewById(R.id.ll_failbuju);
		tv_changeapply.setOnClickListener(clickListener);
		iv_image=(ImageView) findViewById(R.id.iv_image);
		switch (mitype) {
		case 1:
			ll_failbuju.setVisibility(View.GONE);
			tv_name.setText("姓名:  "+itemNode.getNickname());
			// getCtime must hold a whole number as text; Long.parseLong throws
			// NumberFormatException on anything else, null included, and every branch makes this
			// call.
			tv_time.setText("申请时间:  "+DateUtil.getDate(MineApplyActivity.this, Long.parseLong(itemNode.getCtime())));
			tv_id.setText("ID:  "+itemNode.getUser_id());
			tv_shentip.setText(itemNode.getOpinion());
			iv_image.setImageResource(R.drawable.wait_shen);
			tv_result.setText("审核中");
			tv_result.setTextColor(Color.parseColor("#fcc235"));
			break;
		case 2:
			ll_failbuju.setVisibility(View.GONE);
			tv_name.setText("姓名:  "+itemNode.getNickname());
			tv_time.setText("申请时间:  "+DateUtil.getDate(MineApplyActivity.this, Long.parseLong(itemNode.getCtime())));
			tv_id.setText("ID:  "+itemNode.getUser_id());
			tv_shentip.setText(itemNode.getOpinion());
			iv_image.setImageResource(R.drawable.shen_pass);
			tv_result.setText("审核通过");
			tv_result.setTextColor(Color.parseColor("#6aba48"));
			break;
		case 3:
			// Only the rejected status shows ll_failbuju; the other three branches hide it.
			ll_failbuju.setVisibility(View.VISIBLE);
			tv_name.setText("姓名:  "+itemNode.getNickname());
			tv_time.setText("申请时间:  "+DateUtil.getDate(MineApplyActivity.this, Long.parseLong(itemNode.getCtime())));
			tv_id.setText("ID:  "+itemNode.getUser_id());
			tv_shentip.setText(itemNode.getOpinion());
			iv_image.setImageResource(R.drawable.shen_nopass);
			tv_result.setText("审核未通过");
			tv_result.setTextColor(Color.parseColor("#f70100"));
			break;
		default:
			ll_failbuju.setVisibility(View.GONE);
			tv_name.setText("姓名:  "+itemNode.getNickname());
			tv_time.setText("申请时间:  "+DateUtil.getDate(MineApplyActivity.this, Long.parseLong(itemNode.getCtime())));
			tv_id.setText("ID:  "+itemNode.getUser_id());
			tv_shentip.setText(itemNode.getOpinion());
			iv_image.setImageResource(R.drawable.wait_shen);
			tv_result.setText("待审核");
			tv_result.setTextColor(Color.parseColor("#fcc235"));
			break;
		}
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored while isClick is true; each accepted tap sets it and queues message
			// 1000 to unlockHandler one second later, so a second tap inside that window does
			// nothing.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);// 1秒后解锁
				switch (v.getId()) {
				case R.id.tv_changeapply:
					// Form types 1 and 2 open the same competitor form with type 4 and pass the
					// form type on as "applytype"; type 3 opens the accreditation form with type
					// 4; any other value does nothing.
					switch (itemNode.getForm_type()) {
					case 1:
						Intent intent=new Intent(MineApplyActivity.this,CompetitorApplicationActivity.class);
						intent.putExtra("type", 4);
						intent.putExtra("applytype", 1);
						startActivity(intent);
						break;
						
					case 2:
						Intent intent2=new Intent(MineApplyActivity.this,CompetitorApplicationActivity.class);
						intent2.putExtra("type", 4);
						intent2.putExtra("applytype", 2);
						startActivity(intent2);
						break;
						
					case 3:
						Intent intent3=new Intent(MineApplyActivity.this,AccreditationActivity.class);
						intent3.putExtra("type", 4);
						startActivity(intent3);
						break;

					default:
						break;
					}
					
					
					break;
				case R.id.ll_left:
					finish();
					break;
				}
			}
		}
	};
}
