/*
 * Shows the third step of judge accreditation and marks the step-three label as current. The only
 * action it handles is the back button, which closes the screen.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.accreditaion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

/**
 * 评委认证第三步
 */
public class AccreditationActivityThree extends BaseActivity {
	TextView tv_three;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_accreditationthree, "评委认证", false,
				true);
		SetHeadLeft(R.drawable.jiantou_left0);
		initView();
	}

	private void initView() {
		this.findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_three=(TextView)findViewById(R.id.tv_three);
		tv_three.setTextColor(AccreditationActivityThree.this.getResources().getColor(R.color.textcolor_four));
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored while isClick is set; the message to unlockHandler is queued after
			// 1 s here, not 1.5 s as in step one.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					AccreditationActivityThree.this.finish();
					break;
				}
			}
		}
	};
}
