/*
 * Shows an agreement text fetched from the server. onCreate binds the single TextView and then
 * calls requestData; the reply comes back to onResponse tagged DETAIL, where the "agreement" field
 * is rendered as HTML.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {
    private static final int DETAIL = 0;

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        textView = (TextView) findViewById(R.id.tv);
        setMyTitle("闪蜗网使用协议");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", "1");
        params.put("type", "2");
        // The request code DETAIL is how onResponse tells this reply apart from others; scene_id
        // and type are sent as fixed values.
        postData(R.string.register, params, DETAIL);
    }

    @Override
    public void onResponse(int whichApi, HttpResult result) {
        super.onResponse(whichApi, result);
        switch (whichApi) {
            case DETAIL:
                if (result.status) {
                    try {
                        JSONObject json = new JSONObject(result.content);
                        // optString yields an empty string when the field is absent, so a missing
                        // agreement leaves the view blank instead of throwing. A reply with a
                        // false status leaves the view untouched.
                        textView.setText(Html.fromHtml(json.optString("agreement")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
}
