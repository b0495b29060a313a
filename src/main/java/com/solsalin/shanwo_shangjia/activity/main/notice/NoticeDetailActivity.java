/*
 * Shows one notice. The title comes from the launching intent, and the body is fetched by the
 * intent's id and rendered as HTML into a single TextView. onCreate calls requestData directly,
 * and onResponse fills the text once the DETAIL reply arrives.
 */
package com.solsalin.shanwo_shangjia.activity.main.notice;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HelpBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {

    private static final int DETAIL = 0;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_detail);
        textView = (TextView) findViewById(R.id.tv);
        setMyTitle(getIntent().getStringExtra("title"));
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        // The id extra is sent as given, and is put in the map even when the intent carries none.
        map.put("id", getIntent().getStringExtra("id"));
        postData(R.string.help_detail, map, DETAIL);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case DETAIL:
                // On a failed status or a JSON error, the TextView keeps whatever the layout set.
                if (httpResult.status) {
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        HelpBean bean = HelpBean.getBean(object);
                        // Html.fromHtml turns the content's markup into styled text, so tags show
                        // as formatting rather than literally.
                        textView.setText(Html.fromHtml(bean.content));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
