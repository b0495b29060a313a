/*
 * Sets or changes the account password, with the mode chosen by the EXTRA_TYPE intent extra.
 * initData reads the mode once and shows or hides the old-password row to match. onClick checks
 * the fields for that mode and calls commit, which posts the request; onResponse then closes the
 * progress dialog and either finishes or shows the server message. The stored mobile number is
 * only displayed, not sent.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

public class ModifyPwdActivity extends BaseActivity {
    /**
     * Mode values passed in EXTRA_TYPE by callers such as MeActivity; TYPE_SETTING is also the
     * default when the extra is absent.
     */
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_MODIFY = 1;
    public static final String EXTRA_TYPE = "type";
    private static final int COMMIT = 0;

    private TextView tvMobile;
    private EditText etPwd;
    private EditText etPwd01;
    private EditText etPwd02;
    private LinearLayout llOldPwd;
    private TextView tvHint;

    private String phone;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd01 = (EditText) findViewById(R.id.et_pwd_01);
        etPwd02 = (EditText) findViewById(R.id.et_pwd_02);
        llOldPwd = (LinearLayout) findViewById(R.id.ll_old_pwd);
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra yields 0, which is TYPE_SETTING, so the screen then hides the
        // old-password row.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (type == TYPE_SETTING) {
            setMyTitle("设置密码");
            llOldPwd.setVisibility(View.GONE);
            tvHint.setText("密码");
            etPwd01.setHint("请输入密码");
        } else {
            setMyTitle("修改密码");
            llOldPwd.setVisibility(View.VISIBLE);
            tvHint.setText("新密码");
            etPwd01.setHint("请输入新密码");
        }
        phone = getSpUtils().getString("mobile","");
        tvMobile.setText("您的用户名："+phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                String[] result;
                if (type == TYPE_MODIFY) {
                    // The field texts come back in the order given, so result[0] is the old
                    // password, result[1] the new one and result[2] its confirmation. A null
                    // result stops here and nothing is sent.
                    result = isTextViewArrayNotNullValid(new TextView[]{etPwd, etPwd01, etPwd02});
                    if (result != null) {
                        if (result[2].equals(result[1])) {
                            commit(result[0], result[1]);
                        } else {
                            Utils.showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    result = isTextViewArrayNotNullValid(new TextView[]{etPwd01, etPwd02});
                    if (result != null) {
                        if (result[0].equals(result[1])) {
                            // There is no old password in this mode; commit ignores the empty
                            // string because it only adds old_pwd for TYPE_MODIFY.
                            commit("", result[1]);
                        } else {
                            Utils.showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;

        }
    }

    private void commit(String oldPwd, String pwd) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        if (type == TYPE_MODIFY) {
            params.put("old_pwd", oldPwd);
        }
        params.put("new_pwd", pwd);
        // The confirmation is sent as the same value, because the two inputs were already compared
        // as equal before commit is called.
        params.put("c_new_pwd", pwd);
        postData("Api/User/updatePassword", params, COMMIT);
    }

    @Override
    public void onResponse(int whichApi, HttpResult result) {
        super.onResponse(whichApi, result);
        switch (whichApi) {
            case COMMIT:
                // The dialog is dismissed before the status is checked, so the progress dialog
                // shown in commit closes on both success and failure.
                dismissDialog();
                if (result.status) {
                    Utils.showToast("修改成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
