/*
 * Shows a rule page: it sets the body layout and title and wires the header's left area to close
 * the screen. It uses the same isClick and unlockHandler click guard as the other screens.
 */
package com.renvovia.jxzx.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.base.BaseActivity;

/**
 * @说明 评委认证规则
 */
public class RuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_rule, "评委认证规则", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener); //返回
    }

    /**
     * Only the back area is bound to this listener, so only that id reaches the switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isClick) {
                isClick = true;
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                switch (view.getId()) {
                    case R.id.ll_left:
                        RuleActivity.this.finish();
                        break;
                }
            }
        }
    };
}
