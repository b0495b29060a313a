/*
 * Edits the store's receipt printer settings: copy count, four on/off switches and a device code.
 * onCreate builds the views, then loads the current values with scene_id "1" from store_print.
 * Pressing OK validates the device code and posts every value back with scene_id "2". A successful
 * save returns RESULT_OK and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.QuantityView;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrintActivity extends BaseActivity {
    private QuantityView quantityView;
    private Switch sShangjia, sCangku, sPeisong, sMaijia;
    private EditText etNo;
    /**
     * Request codes carried through postData to onResponse's `what`.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_print);
        initViews();
        // Runs after initViews because the GET handler writes straight into the views it finds.
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("打印设置");
        quantityView = (QuantityView) findViewById(R.id.qv);
        sShangjia = (Switch) findViewById(R.id.shangjia);
        sCangku = (Switch) findViewById(R.id.cangku);
        sPeisong = (Switch) findViewById(R.id.peisong);
        sMaijia = (Switch) findViewById(R.id.maijia);
        etNo = (EditText) findViewById(R.id.et_no);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", "1");
        postData(R.string.store_print, map, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                final String no = etNo.getText().toString();
                // The device code is the only field validated. The count and switches are sent as
                // they are.
                if (TextUtils.isEmpty(no)) {
                    Utils.showToast("请填写打印机设备编码", Toast.LENGTH_SHORT);
                    break;
                }
                showProgressDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("scene_id", "2");
                map.put("number", String.valueOf(quantityView.getNum()));
                // Switches are encoded as "1" for on and "2" for off; the same scheme is used for
                // the other three flags.
                map.put("isbusiness", sShangjia.isChecked() ? "1" : "2");
                map.put("isstore", sCangku.isChecked() ? "1" : "2");
                map.put("isship", sPeisong.isChecked() ? "1" : "2");
                map.put("iscustomer", sMaijia.isChecked() ? "1" : "2");
                map.put("device_no", no);
                postData(R.string.store_print, map, COMMIT);
                break;
        }
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case GET:
                if (response.status) {
                    try {
                        JSONObject obj = new JSONObject(response.content);
                        // optInt returns 0 for a missing key, so an absent count sets the view to
                        // 0.
                        quantityView.setNum(obj.optInt("number"));
                        // Only exactly 1 turns a switch on. For example, 2, 0 or a missing key all
                        // leave it off, matching the "2" written on save.
                        sShangjia.setChecked(obj.optInt("isbusiness") == 1);
                        sCangku.setChecked(obj.optInt("isstore") == 1);
                        sPeisong.setChecked(obj.optInt("isship") == 1);
                        sMaijia.setChecked(obj.optInt("iscustomer") == 1);
                        etNo.setText(obj.optString("device_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown whether or not the save succeeded.
                Utils.showToast(response.msg, Toast.LENGTH_SHORT);
                if (response.status) {
                    // Tells the calling screen the settings were saved; on failure the screen
                    // stays open and no result is set.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
