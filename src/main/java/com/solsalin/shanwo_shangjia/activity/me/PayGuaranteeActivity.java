/*
 * Deposit payment screen driven by a chain of requests. initData fetches the deposit info (GET),
 * and the pay button posts the entered amount (COMMIT). The pay_id from a successful COMMIT reply
 * is then posted to a payment-type endpoint (PAY), and the PAY reply's content is handed to the
 * Alipay SDK in pay. The progress dialog opened on the pay click stays up across COMMIT and PAY
 * and is dismissed on the PAY reply or on a failed COMMIT.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGuaranteeActivity extends BaseActivity {
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private static final int PAY = 2;
    private TextView tvMoney;
    private TextView tvDesc;
    private TextView tvStatus;
    private TextView tvContent;
    private EditText etMoney;
    private LinearLayout llApply;
    private LinearLayout llOther;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_guarantee);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        etMoney = (EditText) findViewById(R.id.et_money);
        llApply = (LinearLayout) findViewById(R.id.ll_apply);
        llOther = (LinearLayout) findViewById(R.id.ll_other);

    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("缴纳保证金");
        showProgressDialog();
        postData(R.string.pay_guarantee, getHashMap("scene_id", "1"), GET);
    }

    @Override
    public void onResponse(int whichApi, HttpResult result) {
        super.onResponse(whichApi, result);
        JSONObject json;
        switch (whichApi) {
            case GET:
                dismissDialog();
                if (result.status) {
                    try {
                        json = new JSONObject(result.content);
                        tvStatus.setText(json.optString("title"));
                        tvContent.setText(Html.fromHtml(json.optString("content")));
                        // Both views are filled from the same content field.
                        tvDesc.setText(Html.fromHtml(json.optString("content")));
                        tvMoney.setText(json.optString("cash"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case COMMIT:
                if (result.status) {
                    try {
                        json = new JSONObject(result.content);
                        HashMap<String, String> params = getHashMap("client", "4");
                        params.put("paytype", "23");
                        // pay_id is read from the COMMIT reply and sent as id; optString gives an
                        // empty string if the field is absent.
                        params.put("id", json.optString("pay_id"));
                        postData("Api/Pay/selectType", params, PAY);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissDialog();
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
            case PAY:
                dismissDialog();
                if (result.status) {
                    // The content of the PAY reply is passed through unchanged as the order string
                    // for payV2.
                    pay(result.content);
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * payV2 blocks until the user leaves the payment UI, so it is run on a new thread instead of
     * the main thread.
     */
    private void pay(final String info) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayGuaranteeActivity.this);
                // The second argument true asks the SDK to show its own loading indicator while it
                // works.
                Map<String, String> result = alipay.payV2(info, true);
                // Only a resultStatus of "9000" is treated as success and closes the screen; any
                // other status shows the SDK's memo text.
                if (result.get("resultStatus").equals("9000")) {
                    Utils.showToast("支付成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.showToast(result.get("memo"), Toast.LENGTH_SHORT);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay:
                String money = etMoney.getText().toString();
                // Only an empty amount is rejected here; any other text is sent as typed.
                if (TextUtils.isEmpty(money)) {
                    Utils.showToast("请输入缴纳现金金额", Toast.LENGTH_SHORT);
                } else {
                    showProgressDialog();
                    // This uses the same endpoint as the GET request in initData, but with
                    // scene_id 2 and the entered amount.
                    HashMap<String, String> params = getHashMap("scene_id", "2");
                    params.put("amount", money);
                    postData(R.string.pay_guarantee, params, COMMIT);
                }
                break;
        }
    }
}
