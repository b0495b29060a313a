/*
 * Lets the seller change an order's total through one endpoint, order_price, called twice with the
 * order id from the "id" extra. scene_id 1 loads the current amount and tips on open, and scene_id
 * 2 sends the new amount. The what codes GET and COMMIT route the two replies in onResponse. A
 * successful commit returns RESULT_OK to the caller and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeOrderPriceActivity extends BaseActivity {

    /**
     * what codes for the load and commit calls; they must stay distinct because both calls hit the
     * same endpoint.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private TextView tv;
    private TextView tvRange;
    private TextView tvShipfee;
    private EditText et;
    private TextView tvTips02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order_price);
        initViews();
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("订单改价");
        tv = ((TextView) findViewById(R.id.tv_price));
        tvRange = ((TextView) findViewById(R.id.tv_range));
        tvShipfee = ((TextView) findViewById(R.id.tv_shipfee));
        et = ((EditText) findViewById(R.id.et_price));
        tvTips02 = ((TextView) findViewById(R.id.tv_tips_02));

    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", getId());
        hashMap.put("scene_id", String.valueOf(1));
        postData(R.string.order_price, hashMap, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                String etPrice = et.getText().toString();
                // Only emptiness is checked before sending; the text goes out as typed, as
                // mod_amount.
                if (TextUtils.isEmpty(etPrice)) {
                    Utils.showToast("请输入订单价格", Toast.LENGTH_SHORT);
                } else {
                    commitData(etPrice);
                }
                break;
        }
    }

    private void commitData(String etPrice) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", getId());
        hashMap.put("scene_id", String.valueOf(2));
        hashMap.put("mod_amount",etPrice);
        postData(R.string.order_price,hashMap,COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                // The progress dialog opened in requestData is dismissed whatever the status, so a
                // failed load does not leave the screen blocked.
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        String allamount = jsonObject.optString("allamount");
                        // The label shows the amount with a currency sign, while the tag keeps the
                        // bare allamount string.
                        tv.setText("¥" + allamount);
                        tv.setTag(allamount);
                        tvRange.setText(jsonObject.optString("tips"));
                        tvTips02.setText(jsonObject.optString("tipsb"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown for both outcomes; on failure the screen stays open
                // with the entered price still in the field.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }
}
