/*
 * Asset-management hub: shows the merchant's money totals and opens detail screens on tap.
 * requestData runs on every onResume, so the figures reload whenever the screen returns to the
 * foreground, including the first time. The reply's four fields fill the four text views. onClick
 * maps each known view id to an intent and starts it only when one was built.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.property.point.PointListActivity;
import com.solsalin.shanwo_shangjia.activity.property.point.TradePointActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_manage);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this one call covers both the first load and every
        // return from a child screen.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        postData(R.string.property_index, null, GET);
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("资产管理");
        tvReminder = (TextView) findViewById(R.id.tv_reminder);
        tvUseRemain = (TextView) findViewById(R.id.tv_use_remain);
        tvUnuseRemain = (TextView) findViewById(R.id.tv_unuse_remain);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The intent stays null for ids not listed below, so those taps start nothing here after
        // the base onClick has run.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_trade_record:
                intent = new Intent(this, TradeRecordActivity.class);
                break;
            case R.id.tv_withdraw:
                intent = new Intent(this, WithdrawActivity.class);
                break;
            case R.id.tv_withdraw_list:
                intent = new Intent(this, WithdrawListActivity.class);
                break;
            case R.id.rl_usable_remain:
            // These views, like rl_unusable_remain, pass their tag as scene_id.
            // BalanceDetailActivity parses it as an index 0 to 2, so each tag must hold such a
            // digit string.
            case R.id.tv_balance_detail:
                intent = new Intent(this, BalanceDetailActivity.class);
                intent.putExtra("scene_id", getViewTag(v));
                break;
            case R.id.rl_unusable_remain:
                intent = new Intent(this, BalanceDetailActivity.class);
                intent.putExtra("scene_id", getViewTag(v));
                break;
            case R.id.rl_pay_guarantee:
                intent = new Intent(this, GuaranteeDetailActivity.class);
                break;
            case R.id.tv_point_list:
                intent = new Intent(this, PointListActivity.class);
                break;
            case R.id.tv_trade_point:
                intent = new Intent(this, TradePointActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private TextView tvUseRemain, tvUnuseRemain, tvReminder, tvGuarantee;
    private static final int GET = 0;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                if (httpResult.status) {
                    try {
                        JSONObject data = new JSONObject(httpResult.content);
                        // optString returns "" for a missing key, so an absent field shows as a
                        // bare "¥". allmoney is shown without the currency sign.
                        String allmoney = data.optString("allmoney");
                        String unusemoney = data.optString("unusemoney");
                        String usemoney = data.optString("usemoney");
                        String cash = data.optString("cash");
                        tvReminder.setText(allmoney);
                        tvUnuseRemain.setText("¥" + unusemoney);
                        tvUseRemain.setText("¥" + usemoney);
                        tvGuarantee.setText("¥" + cash);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
