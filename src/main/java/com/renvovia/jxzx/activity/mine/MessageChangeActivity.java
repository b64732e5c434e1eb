/*
 * Edits either the user's nickname or full name, chosen by the "name" extra, and saves it to the
 * server. onCreate reads the extras and sets the title and a 提交 button, and initView fills the
 * field with the current value. The submit tap validates the text before changeData sends a PUT.
 * Only after the server reports success does the code update the cached user node, set the
 * MINE_USERINFOTWO fields of PersonMessageActivity and MineMessageActivity, and close the screen.
 */
package com.renvovia.jxzx.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.action.UserAction;
import com.renvovia.jxzx.base.BaseActivity;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称/姓名
 */
public class MessageChangeActivity extends BaseActivity {
    EditText et_changeinfo;
    TextView textView1;
    /**
     * mstrName is both the title and the mode switch: exactly "昵称" selects nickname editing, and
     * any other value, including this default, selects full name.
     */
    String mstrName = "shileieli", mstrChangeInfo = "";
    String id_number = "";
    String flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if ((getIntent().getStringExtra("name") != null) && !"".equals(getIntent().getStringExtra("name"))) {
            mstrName = getIntent().getStringExtra("name");
        }
        if ((getIntent().getStringExtra("changeinfo") != null) && !"".equals(getIntent().getStringExtra("changeinfo"))) {
            mstrChangeInfo = getIntent().getStringExtra("changeinfo");
        }
        flag = getIntent().getStringExtra("flag");
        SetBodyView(R.layout.activity_changemess, mstrName, false, true);
        SetHeadLeft(R.drawable.jiantou_left0);
        SetHeadRight("提交");
        initView();
    }

    /**
     * 画面初始化
     */
    private void initView() {
        findViewById(R.id.ll_left).setOnClickListener(clickListener);
        findViewById(R.id.tv_right).setOnClickListener(clickListener);
        findViewById(R.id.iv_delete).setOnClickListener(clickListener);
        et_changeinfo = (EditText) findViewById(R.id.et_changeinfo);
        textView1 = (TextView) findViewById(R.id.textView1);
        // Both modes cap input at 12 characters and show the same tip string.
        if ("昵称".equals(mstrName)) {
            et_changeinfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            et_changeinfo.setText(mstrChangeInfo);

            textView1.setText(getResources().getString(R.string.mine_pswtip1));
        } else {
            et_changeinfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            et_changeinfo.setText(mstrChangeInfo);
            textView1.setText(getResources().getString(R.string.mine_pswtip1));
        }
        Editable etext = et_changeinfo.getText();
        // Places the cursor after the prefilled text so typing appends to it.
        Selection.setSelection(etext, etext.length());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isClick)
                return;
            isClick = true;
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            switch (view.getId()) {
                case R.id.ll_left://返回
                    finish();
                    break;
                case R.id.iv_delete://delete清空
                    // Clearing also removes the hint, so the field is left blank.
                    et_changeinfo.setText("");
                    et_changeinfo.setHint("");
                    break;
                case R.id.tv_right://提交修改
                    String strinfo = et_changeinfo.getText().toString();
                    // Checks run in order: empty, shorter than 2, then the character pattern; e.g.
                    // "张三" passes all three, "a" stops at the length check, and "a b" fails the
                    // pattern because of the space.
                    if ("昵称".equals(mstrName)) {
                        if (TextUtils.isEmpty(strinfo)) {
                            ToastUtil.makeText(MessageChangeActivity.this,
                                    "请输入昵称!");
                            return;
                        } else if (strinfo.length() < 2) {
                            ToastUtil.makeText(MessageChangeActivity.this,
                                    "昵称不能少于2个字符哦!");
                            return;
                        } else if (isGeshiUser(strinfo)) {
                            changeData(strinfo);
                        } else {
                            // A pattern failure shows mine_pswtip1 instead of submitting, and the
                            // screen stays open.
                            Toast.makeText(MessageChangeActivity.this, R.string.mine_pswtip1, 200).show();
                        }
                    } else {
                        if (TextUtils.isEmpty(strinfo)) {
                            ToastUtil.makeText(MessageChangeActivity.this,
                                    "请输入姓名!");
                            return;
                        } else if (strinfo.length() < 2) {
                            ToastUtil.makeText(MessageChangeActivity.this,
                                    "名字不能少于2个字符哦!");
                            return;
                        } else if (isGeshiUser(strinfo)) {
                            changeData(strinfo);
                        } else {
                            Toast.makeText(MessageChangeActivity.this, R.string.mine_pswtip1, 200).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 校验用户输入格式
     */
    public static boolean isGeshiUser(String input) {
        // 元素字符：大小写字母，数字，汉字，下划线，减号
        String strPattern = "^[a-zA-Z0-9\u4e00-\u9fa5_-]+$";
        // The whole string must consist of ASCII letters, digits, characters from U+4E00 to
        // U+9FA5, underscores or hyphens; at least one is required, so an empty string fails.
        Pattern pattern = Pattern.compile(strPattern);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * 校验宝贝名称
     */
    public static boolean isGeshiBaby(String input) {
        // 元素字符：汉字
        String strPattern = "^[\u4e00-\u9fa5]+$";
        // Accepts only one or more characters from U+4E00 to U+9FA5; letters, digits and spaces
        // all fail.
        Pattern pattern = Pattern.compile(strPattern);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * 修改用户信息
     */
    protected void changeData(final String strinfo) {
        LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
        // Without a logged-in user nothing is sent and no message is shown.
        if (userNode != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The field name sent follows the same mode rule as the title: nickname for "昵称",
            // fullname otherwise.
            if ("昵称".equals(mstrName)) {
                params.put("nickname", strinfo);
            } else {
                params.put("fullname", strinfo);
            }
            String strUrl = Constants.getUserInfoChangeURL(userNode.userId);
            HttpManager.getInstance().requestPut(strUrl, params, "修改中...",
                    new HttpCallBack() {

                        @Override
                        public void onRequestFailed() {
                            ToastUtil.makeText(MessageChangeActivity.this,
                                    "失败！");
                        }

                        @Override
                        public void onRequestEnd(String buf) {
                            if (buf != null) {
                                if (ParseJson.parseReqSuccess(buf)) {

                                    // The user node is fetched again inside the callback; its
                                    // field is changed and passed to UserAction.updateUserNode,
                                    // and the screen finishes only if a node is present at that
                                    // point.
                                    LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
                                    if (userNode != null) {
                                        // Both static fields are set to the same marker string
                                        // before the cached node is updated.
                                        PersonMessageActivity.MINE_USERINFOTWO = "MINE_USERINFOTWO";
                                        MineMessageActivity.MINE_USERINFOTWO = "MINE_USERINFOTWO";
                                        if ("昵称".equals(mstrName)) {
                                            userNode.nickname = strinfo;
                                        } else {
                                            userNode.fullname = strinfo;
                                        }
                                        UserAction.getInstance().updateUserNode(userNode);
                                        finish();
                                    }
                                } else {
                                    ToastUtil.makeText(
                                            MessageChangeActivity.this,
                                            ParseJson.description);
                                }
                            }
                        }
                    }, this);
        }
    }

}
