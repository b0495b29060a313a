/*
 * Shows and saves the store's longitude and latitude as two text fields. The read (scene_id 1) and
 * the save (scene_id 2) go to the same endpoint, and both carry the logged-in user's id from
 * getSpUtils. The read is fired from initViews once both fields exist, and its reply fills them.
 * The save reply shows the server message and, on success, closes the screen with RESULT_OK.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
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
 * 店铺定位
 */
public class StoreLocateActivity extends BaseActivity {

    /**
     * Request codes that onResponse uses to tell the read reply from the save reply.
     */
    private static final int GET = 0, COMMIT = 1;
    private EditText etLon, etLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_locate);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺定位");
        etLon = (EditText) findViewById(R.id.et_lon);
        etLat = (EditText) findViewById(R.id.et_lat);
        // Called only after both EditTexts are bound, because the reply writes into them.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getSpUtils().getUserid());
        params.put("scene_id", String.valueOf(1));
        postData(R.string.store_locate, params, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String lon = etLon.getText().toString();
                String lat = etLat.getText().toString();
                // Both values are sent as typed, including when a field is empty.
                commitData(lon, lat);
                break;
        }
    }

    private void commitData(String lon, String lat) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getSpUtils().getUserid());
        params.put("scene_id", String.valueOf(2));
        params.put("longitude", lon);
        params.put("latitude", lat);
        // Same endpoint as the read; scene_id 2 marks this request as a save.
        postData(R.string.store_locate, params, COMMIT);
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
                        String lat = jsonObject.optString("latitude");
                        // Missing keys give empty strings, which clear the matching field.
                        String lon = jsonObject.optString("longitude");
                        etLon.setText(lon);
                        etLat.setText(lat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                // A failed save keeps the screen open with the typed values, so the user can retry
                // after reading the toast.
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
