/*
 * Settings screen with rows for changing the password, viewing app information and logging out,
 * plus a back area. Logout is not immediate: the row opens a confirmation dialog, and only its
 * confirm button ends the session. That button exits through UserAction, removes the tracked
 * activities, resets Constants.isVersion, opens the home screen and sets the application's user
 * node to null.
 */
package com.renvovia.jxzx.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginChangePswStep1Activity;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.CustomDialog;

public class SetActivity extends BaseActivity {
    /**
     * Rebuilt on each logout tap; both button listeners reach it through this field to dismiss it.
     */
    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_set, "设置", false, true);
        SetHeadLeft(R.drawable.jiantou_left0);

        initView();
    }

    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener); //返回
        findViewById(R.id.rl_mine_changepsw).setOnClickListener(clickListener); //修改密码
        findViewById(R.id.rl_mine_abount).setOnClickListener(clickListener); //关于
        findViewById(R.id.rl_mine_exitlogion).setOnClickListener(clickListener); //退出登录

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isClick) {
                isClick = true;
                // Only taps made while isClick is false are handled; the flag is set here and
                // message 1000 is scheduled on unlockHandler for one second later.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                Intent intent;
                switch (view.getId()) {
                    case R.id.rl_mine_changepsw://修改密码
                        intent = new Intent(SetActivity.this, LoginChangePswStep1Activity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_mine_abount://关于
                        intent = new Intent(SetActivity.this, VersionMessageActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_mine_exitlogion://退出登录
                        dialog();
                        break;
                    case R.id.ll_left://返回
                        SetActivity.this.finish();
                        break;
                }
            }
        }
    };

    /**
     * Builds the dialog from the dialog_exit layout and sets its message and both button labels in
     * code.
     */
    public void dialog() {
        dialog = new CustomDialog(this, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_exit);

        Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
        Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
        tv.setText("您确定要退出登录?");
        bt_exit_determine.setText("确认");
        bt_exit_cancel.setText("取消");

        bt_exit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs in this order: UserAction exit, RemoveAllActivity, the isVersion
                // reset, starting HomeActivity, then finish. finish() only requests closing, so
                // the lines after it still run, nulling the user node and dismissing the dialog.
                UserAction.getInstance().exitUserNode();
                JXZXApplication app = (JXZXApplication) getApplicationContext();
                app.RemoveAllActivity();
                Constants.isVersion = false;
                startActivity(new Intent(SetActivity.this, HomeActivity.class));
                SetActivity.this.finish();
                JXZXApplication.getInstance().setUserNode(null);
                dialog.dismiss();
            }
        });
        bt_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no logout step runs.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
