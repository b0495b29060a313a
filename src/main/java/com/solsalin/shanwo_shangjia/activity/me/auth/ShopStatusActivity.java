/*
 * Shows the store's certification state and what the single action button does. When the caller
 * passes is_success as true, a fixed success screen is shown without a request. Otherwise a
 * request returns status, title, content and button text. The status picks an icon from drawables
 * and decides whether the button closes the screen or starts a new certification flow. Finishing
 * that flow with RESULT_OK also closes this screen.
 */
package com.solsalin.shanwo_shangjia.activity.me.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopStatusActivity extends BaseActivity {
    private ImageView imageView;
    private TextView tv01;
    private TextView tv02;
    private TextView tvButton;
    private boolean isSuccess = false;
    /**
     * GET tags the status request in onResponse; REQUEST_AUTH identifies the certification flow
     * started for statuses 4 and 5.
     */
    private static final int GET = 0, REQUEST_AUTH = 10010;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAuthNeeded(false);
        setContentView(R.layout.activity_shop_status);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        imageView = (ImageView) findViewById(R.id.iv);
        tv01 = (TextView) findViewById(R.id.tv_01);
        tv02 = (TextView) findViewById(R.id.tv_02);
        tvButton = (TextView) findViewById(R.id.tv_button);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("认证状态");
        isSuccess = getIntent().getBooleanExtra("is_success", false);
        if (isSuccess) {
            // Setting status to 1 makes the button close the screen, matching the local success
            // view.
            status = 1;
            imageView.setImageResource(R.drawable.apply_success);
            tv01.setText("认证成功");
            tv02.setText("感谢您对闪蜗网的信任与支持");
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setText("返回");
        } else {
            requestData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.shop_index, null, GET);
    }

    /**
     * The server status drives both the icon and the button; optInt yields 0 when the key is
     * missing.
     */
    private int status;
    /**
     * This array is indexed directly by status, so the server value must be 0 to 5; for example,
     * status 3 selects apply_ing.
     */
    private int[] drawables = new int[]{
            R.drawable.apply_success,
            R.drawable.apply_success,
            R.drawable.apply_failure,
            R.drawable.apply_ing,
            R.drawable.apply_failure,
            R.drawable.apply_failure
    };
    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                dismissDialog();
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        status = object.optInt("status");
                        tv01.setText(object.optString("title"));
                        tv02.setText(Html.fromHtml(object.optString("content")));
                        imageView.setImageResource(drawables[status]);
                        tvButton.setVisibility(View.VISIBLE);
                        tvButton.setText(object.optString("buttonb"));
                        // Status 3 replaces the server content with a fixed waiting message and
                        // hides the button, so no click action applies.
                        if (status == 3) {
                            tv02.setText("认证审核中，请您耐心等待！");
                            tvButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_button:
                // Statuses 1 to 3 close the screen, 4 and 5 reopen certification, and 0 or any
                // other value leaves the click with no effect.
                switch (status) {
                    case 2:
                    case 3:
                        finish();
                        break;
                    case 1:
                        finish();
                        break;
                    case 5:
                    case 4:
                        startActivityForResult(
                                new Intent(this, ChooseAuthWayActivity.class), REQUEST_AUTH);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH) {
            // Closes only when the certification flow reports success; cancelling returns here
            // unchanged.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
