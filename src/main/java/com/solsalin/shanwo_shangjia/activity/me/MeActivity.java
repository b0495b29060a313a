/*
 * Store profile screen. Each onResume requests the store details (GET) and whether a password is
 * set (PWD), and onResponse fills the views from whichever reply arrives, keyed by request code.
 * The password row keeps its mode in its view tag, which onClick reads to open ModifyPwdActivity
 * in setting or modifying mode. Logout goes through a confirmation dialog that posts the logout
 * request, opens LoginActivity and finishes; the LOGOUT reply then clears the stored preferences.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.auth.ShopStatusActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity {
    private TextView tvStoreName;
    private CircleImageView ivStoreAvatar;
    private TextView tvAuth;
    private TextView tvGuarantee;

    /**
     * Request codes sent with postData and matched in onResponse; each must be distinct within
     * this activity.
     */
    private static final int GET = 0;
    private static final int PWD = 1;
    private static final int LOGOUT = 3;

    private TextView tvDesc;
    private TextView tvPwd;
    private MyAlertDialog logoutDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_info);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivStoreAvatar = (CircleImageView) findViewById(R.id.iv_store_avatar);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvAuth = (TextView) findViewById(R.id.tv_auth);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);
    }

    @Override
    public void initData() {
        super.initData();
        // -1 marks the password mode as unknown until the PWD reply arrives, and onClick ignores
        // taps on the row while it is still -1.
        tvPwd.setTag(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These are requested on every resume rather than once, so the store info and password
        // label refresh after returning from the screens this one opens, for example after a
        // password is first set.
        postData(R.string.store_info, null, GET);
        postData(R.string.is_pwd_set, null, PWD);
    }

    @Override
    public void onResponse(int whichApi, HttpResult result) {
        super.onResponse(whichApi, result);
        JSONObject json;
        switch (whichApi) {
            case GET:
                if (result.status) {
                    try {
                        json = new JSONObject(result.content);
                        tvStoreName.setText(json.optString("name"));
                        ImageUtils.loadImage(json.optString("logo"), ivStoreAvatar);
                        tvDesc.setText(json.optString("description"));
                        tvGuarantee.setText(json.optString("cashName"));
                        tvAuth.setText(json.optString("statusName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PWD:
                if (result.status) {
                    try {
                        json = new JSONObject(result.content);
                        // Any value other than 2 counts as a password being set, including a
                        // missing field, which optInt reads as 0. So 1 or 0 gives the modify mode,
                        // and only 2 gives the setting mode.
                        boolean isSetPwd = json.optInt("isPassword") != 2;
                        if (isSetPwd) {
                            tvPwd.setText("修改密码");
                            tvPwd.setTag(ModifyPwdActivity.TYPE_MODIFY);
                        } else {
                            tvPwd.setText("设置密码");
                            tvPwd.setTag(ModifyPwdActivity.TYPE_SETTING);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case LOGOUT:
                // This runs for any reply to the logout request, whether or not its status is
                // true.
                getSpUtils().clear();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_auth:
                startActivity(new Intent(this, ShopStatusActivity.class).putExtra("is_success", true));
                break;
            case R.id.tv_guarantee:
                startActivity(new Intent(this, PayGuaranteeActivity.class));
                break;
            case R.id.tv_pwd:
                // The tag holds an Integer here, because initData sets -1 before any click and the
                // PWD branch only ever sets one of the two mode constants.
                int type = (int) tvPwd.getTag();
                if (type != -1)
                    startActivity(new Intent(this, ModifyPwdActivity.class)
                            .putExtra(ModifyPwdActivity.EXTRA_TYPE, type));
                break;
            case R.id.tv_logout:
                // The dialog and its listener are built only once and reused on later logout taps.
                if (logoutDialog == null) {
                    logoutDialog = new MyAlertDialog(this);
                    logoutDialog.setMessage("确定要退出登录吗？");
                    logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            postData(R.string.logout, null, LOGOUT);
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            finish();
                        }
                    });
                    logoutDialog.setNegativeButton("取消");
                }
                logoutDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close this activity; it only sends the
        // "action_switch" broadcast.
        sendBroadcast(new Intent("action_switch"));
    }
}
