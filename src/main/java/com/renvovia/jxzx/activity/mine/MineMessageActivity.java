/*
 * Shows the signed-in user's profile page: name, nickname, an identity label derived from the
 * user's type string, and an avatar, plus rows that each open another screen. initView fills the
 * views once from the application's current user node. onResume refills the text and avatar only
 * when the static MINE_USERINFOTWO string has been set to something non-empty, and clears it
 * afterwards. Two rows first ask the server for the user's application record and choose a
 * destination from its status. The two query methods differ only in how they handle an empty
 * status and status "4".
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.uploadpicvideo.accreditaion.AccreditationActivity;
import com.renvovia.jxzx.activity.uploadpicvideo.competitor.CompetitorApplicationActivity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.ApplInfoNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.CircleImageView;

/**
 * @说明 个人信息
 */
public class MineMessageActivity extends BaseActivity {


	CircleImageView headIv;
	TextView tv_name,tv_nickname;//姓名,昵称
	TextView tv_identity;//身份
	TextView tv_editmessage;//编辑个人信息

	/**
	 * Rows that open the user's sub-screens; rl_mine_renzh is the only one whose visibility
	 * depends on the user's type.
	 */
	RelativeLayout rl_mine_renzh,rl_mine_works,rl_mine_apply,rl_mine_flowers,rl_mine_vote;
	ImageView iv_back;

	/**
	 * Divider lines that are shown or hidden together with rl_mine_renzh.
	 */
	View v_lineone;
	View v_linetwo;
	/**
	 * Refresh signal. onResume reloads the profile only while this is non-empty, then resets it to
	 * empty, so each signal triggers one reload. Because it is public static, code outside this
	 * class can set it.
	 */
	public static String MINE_USERINFOTWO ="";

	@Override
	protected void onResume() {
		super.onResume();
		//MINE_USERINFOTWO不为空时刷新个人信息
		if(!"".equals(MINE_USERINFOTWO)){
			// This refresh updates only the text and the avatar. It does not change the visibility
			// of the certification row or its dividers the way initView does.
			LogionUserNode userNodenew = JXZXApplication.getInstance()
					.getUserNode();
			if (userNodenew != null) {
				tv_name.setText(userNodenew.fullname);
				tv_nickname.setText(userNodenew.nickname);
				// Maps the server type string to a display label. "normal", any unrecognized type
				// and a null type all get the ordinary-user label.
				if("normal".equals(userNodenew.type)){
					tv_identity.setText("普通用户");
				}else if("competitor".equals(userNodenew.type)) {
					tv_identity.setText("选手");
				}else if("ambassador".equals(userNodenew.type)) {
					tv_identity.setText("形象大使");
				}else if("rater".equals(userNodenew.type)) {
					tv_identity.setText("评委");
				}else if("senior_rate".equals(userNodenew.type)) {
					tv_identity.setText("专业评委");
				}else{
					tv_identity.setText("普通用户");
				}

				// When Utility.isShowString rejects the avatar value, an empty string is passed to
				// the loader instead of the raw value.
				if(Utility.isShowString(userNodenew.avatar)){
					AsyncImageLoader.getInstance().displayHeadImage(userNodenew.avatar,headIv);
				}else{
					AsyncImageLoader.getInstance().displayHeadImage("",headIv);
				}
			}
			// The reset sits inside the outer check but outside the null check, so the signal is
			// consumed even when no user node exists.
			MINE_USERINFOTWO="";
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_minemessage, "", true, true);
		initView();
	}

	private void initView() {
		v_lineone =findViewById(R.id.v_lineone);
		v_linetwo =findViewById(R.id.v_linetwo);
		headIv = (CircleImageView) findViewById(R.id.headIv);
		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_nickname= (TextView) findViewById(R.id.tv_nickname);
		tv_identity= (TextView) findViewById(R.id.tv_identity);
		tv_editmessage= (TextView) findViewById(R.id.tv_editmessage);

		rl_mine_renzh= (RelativeLayout) findViewById(R.id.rl_mine_renzh);
		rl_mine_works= (RelativeLayout) findViewById(R.id.rl_mine_works);
		rl_mine_apply= (RelativeLayout) findViewById(R.id.rl_mine_apply);
		rl_mine_flowers= (RelativeLayout) findViewById(R.id.rl_mine_flowers);
		rl_mine_vote= (RelativeLayout) findViewById(R.id.rl_mine_vote);

		iv_back= (ImageView) findViewById(R.id.iv_back);
		rl_mine_renzh.setOnClickListener(clickListener);
		rl_mine_works.setOnClickListener(clickListener);
		rl_mine_apply.setOnClickListener(clickListener);
		rl_mine_flowers.setOnClickListener(clickListener);
		rl_mine_vote.setOnClickListener(clickListener);
		findViewById(R.id.rl_set).setOnClickListener(clickListener);
		findViewById(R.id.rl_mainpage).setOnClickListener(clickListener);
		findViewById(R.id.rl_minecomm).setOnClickListener(clickListener);
		findViewById(R.id.rl_votinghistory).setOnClickListener(clickListener);

		iv_back.setOnClickListener(clickListener);
		tv_editmessage.setOnClickListener(clickListener);



		// Runs after all views and listeners are bound. With no signed-in user, the views keep
		// their layout defaults.
		LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
		if (userNode != null) {
			tv_name.setText(userNode.fullname);
			tv_nickname.setText(userNode.nickname);
			// Besides the label, the type decides whether the certification row and both dividers
			// are shown. They are visible for "normal", "rater" and unknown types, and hidden for
			// "competitor", "ambassador" and "senior_rate".
			if("normal".equals(userNode.type)){
				tv_identity.setText("普通用户");

				rl_mine_renzh.setVisibility(View.VISIBLE);

				v_lineone.setVisibility(View.VISIBLE);
				v_linetwo.setVisibility(View.VISIBLE);
			}else if("competitor".equals(userNode.type)) {
				tv_identity.setText("选手");

				rl_mine_renzh.setVisibility(View.GONE);
				v_lineone.setVisibility(View.GONE);
				v_linetwo.setVisibility(View.GONE);
			}else if("ambassador".equals(userNode.type)) {
				tv_identity.setText("形象大使");

				rl_mine_renzh.setVisibility(View.GONE);
				v_lineone.setVisibility(View.GONE);
				v_linetwo.setVisibility(View.GONE);
			}else if("rater".equals(userNode.type)) {
				tv_identity.setText("评委");

				rl_mine_renzh.setVisibility(View.VISIBLE);
				v_lineone.setVisibility(View.VISIBLE);
				v_linetwo.setVisibility(View.VISIBLE);
			}else if("senior_rate".equals(userNode.type)) {
				tv_identity.setText("专业评委");
				rl_mine_renzh.setVisibility(View.GONE);
				v_lineone.setVisibility(View.GONE);
				v_linetwo.setVisibility(View.GONE);
			}else{
				tv_identity.setText("普通用户");

				rl_mine_renzh.setVisibility(View.VISIBLE);
				v_lineone.setVisibility(View.VISIBLE);
				v_linetwo.setVisibility(View.VISIBLE);
			}

			if(Utility.isShowString(userNode.avatar)){
				AsyncImageLoader.getInstance().displayHeadImage(userNode.avatar,headIv);
			}else{
				AsyncImageLoader.getInstance().displayHeadImage("",headIv);
			}
		}
	}
	/**
	 * One listener serves every clickable view on the page and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!isClick) {
				isClick = true;
				// Acts only while isClick is false. It then sets isClick and schedules message
				// 1000 on unlockHandler one second later, and taps are ignored while the flag
				// stays set.
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				Intent intent;
				switch (view.getId()) {
				case R.id.rl_mine_renzh://我的认证
					// This row opens no screen directly; the destination depends on the
					// application record, which is fetched asynchronously.
					GetApplInfo();
					break;
					case R.id.rl_mine_works://我的作品
						intent = new Intent(MineMessageActivity.this,MineWorksActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_mine_apply://我的申请
						GetApplInfo2();
						break;
					case R.id.rl_mine_flowers://我的送花
						intent = new Intent(MineMessageActivity.this,MineFlowerActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_mine_vote://参评获赞点击量
						intent = new Intent(MineMessageActivity.this,VoteNumberActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_set://设置
						startActivity(new Intent(MineMessageActivity.this,SetActivity.class));
						break;
					case R.id.rl_mainpage://我的主页
						intent = new Intent(MineMessageActivity.this,PersonalMainPageActivity.class);
						intent.putExtra("type", 10);
						startActivity(intent);
						break;
					case R.id.rl_minecomm://我的评论
						startActivity(new Intent(MineMessageActivity.this,MineComListActivity.class));
						break;
					case R.id.rl_votinghistory://投票记录
						startActivity(new Intent(MineMessageActivity.this,VoteHistoryActivity.class));
						break;
					case R.id.iv_back:
						MineMessageActivity.this.finish();
						break;
					case R.id.tv_editmessage://编辑个人信息
						intent = new Intent(MineMessageActivity.this,PersonMessageActivity.class);
						startActivity(intent);
						break;
				}
			}
		}
	};


	/**
	 * Fetches the user's application record by userId and routes on its status string. Empty or
	 * the literal "null" opens the certification screen with type 1. "0" to "3" opens
	 * MineApplyActivity with that status as the int extra type and the whole record as the
	 * serializable extra itemNode; for example, status "2" gives type 2. "4" only shows a toast.
	 * Any other status, a null body, a null parse result or a request failure does nothing.
	 */
	private void GetApplInfo() {
		LogionUserNode userNodenew = JXZXApplication.getInstance()
				.getUserNode();
		if (userNodenew != null) {
			String strUrl = Constants.getGetApplInfoURL(userNodenew.userId);
			HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
				}

				@Override
				public void onRequestEnd(String buf) {
					if (buf != null) {


						ApplInfoNode mnode = ParseJson.parseApplInfoNode(buf);
						if(mnode!=null){
							/*status为空/为null/为0/为1/为2/为3*/
							if("".equals(mnode.getStatus())||"null".equals(mnode.getStatus())){
								Intent mintent = new Intent(MineMessageActivity.this,AccreditationActivity.class);
								mintent.putExtra("type",1);
								startActivity(mintent);
							}else if("0".equals(mnode.getStatus())||"1".equals(mnode.getStatus())||"2".equals(mnode.getStatus())||"3".equals(mnode.getStatus())){
								Intent mintent = new Intent(MineMessageActivity.this,MineApplyActivity.class);
								// parseInt cannot throw here, because this branch admits only the
								// four single-digit strings.
								mintent.putExtra("type", Integer.parseInt(mnode.getStatus()));
								Bundle bundle = new Bundle();
								bundle.putSerializable("itemNode", mnode);
								mintent.putExtras(bundle);
								startActivity(mintent);
							}else if("4".equals(mnode.getStatus())){
								ToastUtil.makeText(getApplicationContext(), "已申请,请前往“我的申请”中查看");

							}


						}
					}
				}
			},this);
		}
	}

	/**
	 * Uses the same request and parsing as GetApplInfo, with two differences. An empty or "null"
	 * status shows a no-records toast instead of opening certification. Status "4" switches on
	 * form_type to open a form screen with type 4.
	 */
	private void GetApplInfo2() {
		LogionUserNode userNodenew = JXZXApplication.getInstance()
				.getUserNode();
		if (userNodenew != null) {
			String strUrl = Constants.getGetApplInfoURL(userNodenew.userId);
			HttpManager.getInstance().requestGet(strUrl, "", new HttpCallBack() {
				@Override
				public void onRequestFailed() {
				}

				@Override
				public void onRequestEnd(String buf) {
					if (buf != null) {


						ApplInfoNode mnode = ParseJson.parseApplInfoNode(buf);
						if(mnode!=null){
							/*status为空/为null/为0/为1/为2/为3*/
							if("".equals(mnode.getStatus())||"null".equals(mnode.getStatus())){

								ToastUtil.makeText(MineMessageActivity.this,"您还未有申请记录");

							}else if("0".equals(mnode.getStatus())||"1".equals(mnode.getStatus())||"2".equals(mnode.getStatus())||"3".equals(mnode.getStatus())){
								Intent mintent = new Intent(MineMessageActivity.this,MineApplyActivity.class);
								mintent.putExtra("type", Integer.parseInt(mnode.getStatus()));
								Bundle bundle = new Bundle();
								bundle.putSerializable("itemNode", mnode);
								mintent.putExtras(bundle);
								startActivity(mintent);
							}else if("4".equals(mnode.getStatus())){
								//form_type 表单提交类型1：代表课堂展示视频提交 2：代表形象认证申请 3：代表我的授权
								switch (mnode.getForm_type()) {
									// form_type 1 and 2 both open CompetitorApplicationActivity
									// and differ only in the applytype extra. form_type 3 opens
									// the certification screen, and any other form_type does
									// nothing.
									case 1://1为上传课堂视频类型
										Intent mintent2 = new Intent(MineMessageActivity.this,CompetitorApplicationActivity.class);
										mintent2.putExtra("type", 4);
										mintent2.putExtra("applytype", 1);//1为上传课堂视频类型
										startActivity(mintent2);
										break;
									case 2://2为形象认证
										Intent mintent3 = new Intent(MineMessageActivity.this,CompetitorApplicationActivity.class);
										mintent3.putExtra("type", 4);
										mintent3.putExtra("applytype", 2);//2为形象认证
										startActivity(mintent3);
										break;
									case 3://3为我的授权
										Intent mintent = new Intent(MineMessageActivity.this,AccreditationActivity.class);
										mintent.putExtra("type",4);
										startActivity(mintent);
										break;
								}
							}


						}
					}
				}
			},this);
		}
	}

}
