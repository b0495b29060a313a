/*
 * Displays the store notice read from the server and lets the user open ModifyNoticeActivity to
 * change it. The read posts scene_id 1, and its reply fills a read-only TextView, while editing
 * happens on the other screen. When that screen returns RESULT_OK the notice is fetched again, so
 * the text shown always comes from the server rather than from the edit.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺公告
 */
public class StoreNoticeActivity extends BaseActivity {


    /**
     * REQUEST_MODIFY is a startActivityForResult code, not a postData code. Only GET passes
     * through onResponse.
     */
    private static final int GET = 0, REQUEST_MODIFY = 10010;
    private TextView tvNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_notice);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺公告");
        // Adds the "修改" action, whose view id tv_action is the one onClick matches.
        initAction("修改");
        tvNotice = (TextView) findViewById(R.id.tv_notice);

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", String.valueOf(1));
        postData(R.string.store_notice, params, GET);

    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(JSONObject jsonObject) {
        // An absent notice key shows an empty text.
        tvNotice.setText(jsonObject.optString("notice"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                startActivityForResult(new Intent(this, ModifyNoticeActivity.class), REQUEST_MODIFY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit returns another result code and leaves the displayed notice unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY:
                    requestData();
                    break;
            }
        }
    }
}
