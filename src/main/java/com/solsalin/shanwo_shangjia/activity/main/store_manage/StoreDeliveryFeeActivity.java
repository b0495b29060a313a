/*
 * Loads and edits the store's delivery fee through one endpoint, where scene_id 1 reads the
 * current value and scene_id 2 saves a new one. onCreate builds the views and fires the read, and
 * the reply arrives in onResponse under GET to fill the text field. Tapping save posts the entered
 * text under COMMIT. A successful save closes the screen with RESULT_OK.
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
 * 配送费用
 */
public class StoreDeliveryFeeActivity extends BaseActivity {


    /**
     * Request codes passed to postData and handed back as the what argument of onResponse, which
     * is how the read reply is told apart from the save reply.
     */
    private static final int GET = 0, COMMIT = 1;
    private EditText etFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_fee);
        initViews();
        // initViews must run first, because the read reply writes into etFee.
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺配送费用");
        etFee = (EditText) findViewById(R.id.et_fee);

    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", String.valueOf(1));
        postData(R.string.store_delivery, params, GET);
    }

    private void commitData(String fee) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", String.valueOf(2));
        params.put("ship_fee", fee);
        postData(R.string.store_delivery, params, COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                // A failed read or unparsable content leaves the field as laid out and shows no
                // message.
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown for both outcomes. Only success closes the screen,
                // so the caller can reload.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(JSONObject jsonObject) {
        // optString gives an empty string when ship_fee is absent.
        etFee.setText(jsonObject.optString("ship_fee"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String fee = etFee.getText().toString();
                // Empty input sends nothing and shows no hint. Any other text is sent as typed.
                if (!TextUtils.isEmpty(fee)) commitData(fee);
                break;
        }
    }
}
