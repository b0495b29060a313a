/*
 * Loads the store's notice into a text field and posts an edited one back. Both calls go to the
 * same store_notice endpoint and are told apart by scene_id: 1 reads and 2 saves. Each call is
 * tagged with GET or COMMIT so that onResponse can route the reply. A progress dialog is shown
 * before every request and dismissed in the matching branch of onResponse.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:店铺公告页面
 */

public class ModifyNoticeActivity extends BaseActivity {

    /**
     * Request codes passed to postData and handed back to onResponse as what; they only need to
     * differ within this screen.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private EditText etNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_notice);
        initViews();
        // The fetch runs after initViews, so etNotice exists by the time fillData writes to it.
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺公告");
        etNotice = (EditText) findViewById(R.id.et_notice);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String notice = etNotice.getText().toString();
                // Empty text is rejected here and no request is sent.
                if (TextUtils.isEmpty(notice)) {
                    Utils.showToast("公告内容不能为空哦", Toast.LENGTH_SHORT);
                    return;
                }
                commitData(notice);
                break;

            default:
                break;
        }
    }

    private void commitData(String notice) {
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("scene_id", String.valueOf(2));
        argsMap.put("notice", notice);
        postData(R.string.store_notice, argsMap, COMMIT);
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("scene_id", String.valueOf(1));
        postData(R.string.store_notice, argsMap, GET);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                dismissDialog();
                if (result.status) {
                    try {
                        JSONObject data = new JSONObject(result.content);
                        fillData(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown whether or not the save succeeded; only success
                // closes the screen with RESULT_OK.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(JSONObject data) {
        // optString yields an empty string when "notice" is absent, so the field is cleared
        // instead of the parse failing.
        String notice = data.optString("notice");
        etNotice.setText(notice);
    }
}
