/*
 * Edits the store's minimum order condition, which is either an amount or an item count. The radio
 * group picks the kind and relabels the single input. requestData loads the current setting
 * (scene_id 1) and commitData saves it (scene_id 2) on the same store_delivery_condition endpoint.
 * ship_type 1 means amount, stored under ship_money; any other value means count, stored under
 * ship_number.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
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
 * 描述:店铺配送条件页面
 */

public class StoreDeliveryConditionActivity extends BaseActivity {

    /**
     * Codes passed to postData and routed back through onResponse as what.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private RadioGroup rg;
    private EditText et;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_condition);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("配送条件");
        tv = (TextView) findViewById(R.id.tv_condition);
        et = (EditText) findViewById(R.id.et_condition);
        rg = (RadioGroup) findViewById(R.id.rg_type);
        // Only relabels the field and its hint; the typed value is kept when switching kinds.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case (R.id.rb_money):
                        tv.setText("金额");
                        et.setHint("请填写起送金额");
                        break;
                    case (R.id.rb_quantity):
                        tv.setText("数量");
                        et.setHint("请填写起送数量");
                        break;
                }
            }
        });
        // The listener is registered before the fetch, so checking a button in fillData also
        // updates the hint.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("scene_id", String.valueOf(1));
        postData(R.string.store_delivery_condition, argsMap, GET);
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
                // The message is shown either way; success closes the screen with RESULT_OK.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(JSONObject data) {
        int type = data.optInt("ship_type");
        // Any ship_type other than 1, including the 0 that optInt returns for a missing key,
        // selects the count option.
        if (type == 1) {
            rg.check(R.id.rb_money);
            tv.setText("金额");
            // optString gives "" when the key is missing, which leaves the field empty.
            et.setText(data.optString("ship_money"));
        } else {
            rg.check(R.id.rb_quantity);
            tv.setText("数量");
            et.setText(data.optString("ship_number"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String condition = et.getText().toString();
                // Only emptiness is checked here; the value is sent exactly as typed.
                if (!TextUtils.isEmpty(condition)) {
                    commitData(condition);
                } else {
                    Utils.showToast("请填写配送条件", Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    private void commitData(String condition) {
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("scene_id", String.valueOf(2));
        // The type is count whenever the money button is not checked, including when no button is
        // checked and the id is -1.
        int type = rg.getCheckedRadioButtonId() == R.id.rb_money ? 1 : 2;
        argsMap.put("ship_type", String.valueOf(type));
        // The value goes under the key that matches the type. For example, count selected with "5"
        // posts ship_type=2 and ship_number=5.
        argsMap.put(type == 1 ? "ship_money" : "ship_number", condition);
        postData(R.string.store_delivery_condition, argsMap, COMMIT);

    }


}
