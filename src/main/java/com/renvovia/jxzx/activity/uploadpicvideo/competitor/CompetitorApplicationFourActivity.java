/*
 * Shows the fourth page of the competitor application with the title passed in the intent, and its
 * only action is going back. onCreate stores the display width and height in static fields and
 * colours the tv_four label with textcolor_four.
 */
package com.renvovia.jxzx.activity.uploadpicvideo.competitor;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

/***
 * 선수신청 네번째페이지
 */
public class CompetitorApplicationFourActivity extends BaseActivity {

	TextView tv_four;
	public static int widthReal = 0, // 获得手机宽度
			heightReal = 0;// 获得手机高度

	String title = "";

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The back tap is acted on only while isClick is false; a message with what 1000 is
			// then queued to unlockHandler 1000 ms later.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					
	                    finish();
					break;
				default:
					break;
				}
			}
		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty title extra leaves the title as an empty string.
        if (getIntent().getStringExtra("title") != null
                && !"".equals(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }

        SetBodyView(R.layout.activity_competionapplicationfour, title, false,
                true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthReal = dm.widthPixels;
        heightReal = dm.heightPixels;
        SetHeadLeft(R.drawable.jiantou_left0);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener);

        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_four.setTextColor(this.getResources().getColor(
                R.color.textcolor_four));
    }
}
