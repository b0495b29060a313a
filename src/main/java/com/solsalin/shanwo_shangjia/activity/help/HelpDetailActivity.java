/*
 * Loads one help article by the "id" extra from help_detail and renders its HTML in a WebView. A
 * style block is placed ahead of the content so images fit the screen width. initViews must run
 * before initData, because the reply writes into the WebView found there.
 */
package com.solsalin.shanwo_shangjia.activity.help;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HelpBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetailActivity extends BaseActivity {
    private WebView webView;
    private static final int DETAIL = 0;
    /**
     * Caps images at 100% of the container width so wide images do not force horizontal scrolling.
     */
    private static final String myCss = "<style type=\"text/css\">\n" +
            "\timg { border: 0; position: relative; max-width: 100%; }\n" +
            "</style>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.wv);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("帮助中心详情");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        postData(R.string.help_detail, map, DETAIL);
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case DETAIL:
                if (response.status) {
                    try {
                        JSONObject obj = new JSONObject(response.content);
                        HelpBean bean = HelpBean.getBean(obj);
                        // The encoding is given as UTF-8 so Chinese text renders correctly. The
                        // style is prepended as plain text ahead of the article body.
                        webView.loadDataWithBaseURL(null, myCss + bean.content, "text/html", "UTF-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server failure is toasted, while a parse error above is only logged and
                    // leaves the page blank.
                    Utils.showToast(response.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
