/*
 * Shows the deposit application screen. Two article texts fetched by code fill the top and bottom
 * text views. The same apply endpoint is called with scene_id 1 to read the current state and with
 * scene_id 2 to submit. The state check runs on open and, when the returned type is 2, jumps
 * straight to GuranteeSuccessActivity and closes this screen; a successful submit does the same.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请保证金
 *
 */
public class ApplyGuaranteeActivity extends BaseActivity {
    private TextView tvBottom;
    private TextView tvTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_guarantee);
        initViews();

        // The article requests and the state request are sent together; responses are told apart
        // only by the what code, so they may arrive in any order.
        getArticle();
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("申请开通保证金");

        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        tvTop = (TextView) findViewById(R.id.tv_top);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", "1");
        postData(R.string.store_guarantee_apply, params, GET);
    }

    private void getArticle() {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("code", "shop_cash");

        // Article code "shop_cash" fills the bottom text and "shop_account" the top one; the
        // mapping comes from the request codes, not from the order of the calls.
        postData(R.string.system_article, params1, ARTICLE_BOTTOM);

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("code", "shop_account");
        postData(R.string.system_article, params2, ARTICLE_TOP);
    }

    /**
     * Request codes passed to postData and returned as what in onResponse; each must stay unique
     * within this activity.
     */
    private static final int ARTICLE_BOTTOM = 1;
    private static final int ARTICLE_TOP = 0;
    private static final int GET = 2;
    private static final int COMMIT = 3;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                if (httpResult.status) {
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        // optInt yields 0 when type is missing, so only an explicit 2 leaves the
                        // screen; any other value keeps the user here to apply.
                        int type = object.optInt("type");
                        if (type == 2) {//进入开通成功页
                            startActivity(new Intent(this, GuranteeSuccessActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    startActivity(new Intent(this, GuranteeSuccessActivity.class));
                    finish();
                }
                break;
            case ARTICLE_BOTTOM:
                if (httpResult.status) {
                    // Article content is parsed as HTML markup and shown as styled text.
                    tvBottom.setText(Html.fromHtml(httpResult.content));
                }
                break;
            case ARTICLE_TOP:
                if (httpResult.status) {
                    tvTop.setText(Html.fromHtml(httpResult.content));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply:
                // scene_id 2 on the same endpoint submits the application; the reply is handled
                // under COMMIT.
                HashMap<String, String> params = new HashMap<>();
                params.put("scene_id", "2");
                postData(R.string.store_guarantee_apply, params, COMMIT);
                break;
        }
    }
}
