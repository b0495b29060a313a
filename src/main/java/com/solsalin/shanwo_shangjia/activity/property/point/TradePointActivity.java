/*
 * Converts points in two steps. On start it posts scene_id "1" to the integral_trade endpoint, and
 * the reply fills the available-points label and a hint. The OK button posts the entered score
 * with scene_id "2" to the same endpoint. Both replies arrive in onResponse, told apart by the
 * request code given to postData.
 */
package com.solsalin.shanwo_shangjia.activity.property.point;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class TradePointActivity extends BaseActivity {

    /**
     * Request codes are handed to postData and come back as `what` in onResponse, so they only
     * need to differ from each other.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;

    private TextView tvPoints;
    private EditText etPoints;
    private TextView tvHint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trade_points);

        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();

        setMyTitle("积分换算");

        tvPoints = (TextView) findViewById(R.id.tv_points);
        etPoints = (EditText) findViewById(R.id.et_points);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        // The fetch starts only after the views are found, because its reply writes into tvHint
        // and tvPoints.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();

        HashMap<String, String> map =new HashMap<>();
        map.put("scene_id", "1");
        postData(R.string.integral_trade, map, GET);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        JSONObject object;

        switch (what) {
            case GET:
                // If the fetch fails or the JSON cannot be parsed, the labels keep their layout
                // text. This request opens no progress dialog, so none is dismissed here.
                if (result.status) {
                    try {
                        object = new JSONObject(result.content);
                        tvHint.setText(object.optString("tips"));
                        // optString returns an empty string for a missing key, so an absent field
                        // clears the label instead of throwing.
                        tvPoints.setText(object.optString("usescore"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case COMMIT:
                // The commit path opened a progress dialog in onClick, so it is closed here
                // whatever the outcome.
                dismissDialog();

                // The server's message is shown on both success and failure. Only success closes
                // the screen.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);

                if (result.status) {
                    finish();
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_ok:
                String text = etPoints.getText().toString();

                // Only an empty field is rejected here. Any other text, for example "100", is sent
                // unchanged as score=100.
                if (TextUtils.isEmpty(text)) {
                    Utils.showToast("请填写要换算的积分", Toast.LENGTH_SHORT);

                    return;
                }

                showProgressDialog();

                HashMap<String, String> map = new HashMap<>();
                map.put("score", text);
                map.put("scene_id", "2");

                postData(R.string.integral_trade, map, COMMIT);

                break;
        }
    }
}
