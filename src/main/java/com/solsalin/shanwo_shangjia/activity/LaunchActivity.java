/*
 * Splash screen that makes sure a client id and an access token are stored before moving on. It
 * reads the saved client_id. Without one it requests a new client id, which also returns a token;
 * with one it requests only a fresh token. Both requests are signed parameter maps sent through
 * postData and answered in onResponse. On success the values go into getSpUtils storage, and
 * skip() shows one of two launch fragments based on the is_first flag, whose tv_enter click clears
 * that flag and opens login or the main tabs depending on the stored user id.
 */
package com.solsalin.shanwo_shangjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.LaunchFragment01;
import com.solsalin.shanwo_shangjia.fragment.LaunchFragment02;
import com.solsalin.shanwo_shangjia.http.HttpRequest;
import com.solsalin.shanwo_shangjia.utils.StringUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Request codes passed to postData and matched in onResponse to tell the two calls apart.
     */
    private static final int GET_CLIENTID = 0;
    private static final int GET_TOKEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen window settings above must come before setContentView, because
        // requesting a window feature after content has been added throws.
        setContentView(R.layout.activity_launch);
        setAuthNeeded(false);
        requestHostUrl();
        disableSwipeBack();
    }

    /**
     * Only forwards to initViews, which starts the client id and token request chain.
     */
    private void requestHostUrl() {
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // An empty or missing client_id means the device has not registered yet, so a new id is
        // requested; otherwise the stored id is reused to obtain a token.
        String clientid = getSpUtils().getString("client_id", "");
        if (TextUtils.isEmpty(clientid)) {
            requestClientid();
        } else {
            requestToken(clientid);
        }
    }

    /**
     * Registers this device for a client id, identified by Utils.getIMEI(); user_id is the stored
     * "id", or 0 when none is stored.
     */
    public void requestClientid() {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appid", "YOUR_APP_ID");
        hashMap.put("appsecret", "YOUR_APP_SECRET");
        hashMap.put("code", Utils.getIMEI());
        hashMap.put("user_id", String.valueOf(getSpUtils().getUserInt("id", 0)));
        hashMap.put("timestamp", StringUtils.getCurrentSecs());
        hashMap.put("nonce_str", StringUtils.getRandom());
        // sign is computed over all the other parameters and added last, so each of them,
        // including the per-call timestamp and random nonce, is covered; a parameter put in after
        // this line would be left out of the signature.
        hashMap.put("sign", HttpRequest.getSign(hashMap));
        postData(R.string.get_clientid, hashMap, GET_CLIENTID);
    }

    private void requestToken(String clientid) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appid", "YOUR_APP_ID");
        hashMap.put("appsecret", "YOUR_APP_SECRET");
        hashMap.put("client_id", clientid);
        hashMap.put("user_id", String.valueOf(getSpUtils().getUserInt("id", 0)));
        hashMap.put("timestamp", StringUtils.getCurrentSecs());
        hashMap.put("nonce_str", StringUtils.getRandom());
        hashMap.put("sign", HttpRequest.getSign(hashMap));
        postData(R.string.get_token, hashMap, GET_TOKEN);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_CLIENTID:
                dismissDialog();
                // On success both values are saved and skip() runs even if the body fails to parse
                // as JSON, in which case nothing is stored. On failure the server message is shown
                // and the splash stays where it is.
                if (httpResult.status) {
                    JSONObject object=null;
                            try {
                                object=new JSONObject(httpResult.content);
                                String clientId = object.optString("client_id");
                                String accessToken = object.optString("access_token");
                                getSpUtils().putString("client_id", clientId);
                                getSpUtils().putString("access_token", accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            skip();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }

                break;
            case GET_TOKEN:
                // The token reply replaces only access_token; the stored client_id is kept.
                if (httpResult.status) {
                    dismissDialog();
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        String accessToken = object.optString("access_token");
                        getSpUtils().putString("access_token", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    skip();
                } else if (httpResult.msg.contains("不存在")) {//如果clientid无效就重新获取
                    requestClientid();
                } else {
                    dismissDialog();
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * is_first defaults to true, so a fresh install gets LaunchFragment02 and later launches get
     * LaunchFragment01; the flag is cleared only in onClick.
     */
    private void skip() {
        boolean isFirst = getSpUtils().getBooolean("is_first", true);
        if (isFirst) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LaunchFragment02()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LaunchFragment01()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_enter:
                // Clears the first-launch flag before leaving, then sends a user id of "0" to
                // login and any other to the main tabs; finish removes the splash from the back
                // stack.
                getSpUtils().putBoolean("is_first", false);
                if (getSpUtils().getUserid().equals("0")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MainTabActivity.class));
                }
                finish();
                break;
        }
    }
}
