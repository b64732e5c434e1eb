/*
 * Displays the certification material upload screen; the only action handled here is the back
 * control, which finishes the activity.
 */
package com.renvovia.jxzx.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

/**
 * 认证材料上传
 */
public class MateriaUploadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_materiaupload, "认证材料上传", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        initView();
    }

    /**
     * 画面初始化
     */
    private void initView() {
        // 返回
        findViewById(R.id.ll_left).setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // As in the other screens, a tap while isClick is set is dropped; otherwise isClick is
            // set and message 1000 is posted to unlockHandler after 1000 ms before the id is
            // checked.
            if (isClick)
                return;
            isClick = true;
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            switch (view.getId()) {
                case R.id.ll_left://返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
