/*
 * Shows shipment tracking for the order in the "id" extra, fetched from "Shop/Order/shipb" as a
 * JSON array whose first object drives the screen. Three panels are toggled so that exactly one is
 * visible. ll01 holds the carrier line and a timeline built into llFollow. ll03 replaces it when a
 * type 1 shipment has no tracking entries yet. ll02 shows only the addtime value for any other
 * type.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowOrderActivity extends BaseActivity {


    private LinearLayout llFollow;
    private LinearLayout ll01;
    private LinearLayout ll02;
    private TextView tvTime;
    private LinearLayout ll03;
    private TextView tvNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        initViews();
        initData();
    }

    /**
     * what code for the only request, matched in onResponse.
     */
    private static final int GET = 0;


    @Override
    public void initViews() {
        super.initViews();
        llFollow = ((LinearLayout) findViewById(R.id.ll_follow));
        ll01 = ((LinearLayout) findViewById(R.id.ll_01));
        ll02 = ((LinearLayout) findViewById(R.id.ll_02));
        ll03 = ((LinearLayout) findViewById(R.id.ll_03));
        tvTime = ((TextView) findViewById(R.id.tv_time));
        tvNo = ((TextView) findViewById(R.id.tv_no));
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("物流跟踪");

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> hashMap = getHashMap("id", getIntent().getStringExtra("id"));
        postData("Shop/Order/shipb", hashMap, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                // On a failed status nothing is changed, so every panel keeps whatever visibility
                // it already had.
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONArray(httpResult.content).getJSONObject(0);
                        // type 1 is the case with a carrier and number; every other value takes
                        // the else branch below.
                        if (jsonObject.optInt("type") == 1) {
                            ll01.setVisibility(View.VISIBLE);
                            ll02.setVisibility(View.GONE);
                            ll03.setVisibility(View.GONE);
                            tvNo.setVisibility(View.VISIBLE);

                            // The carrier and number line is set before the empty check, so it
                            // still shows when the ll03 panel replaces the timeline.
                            tvNo.setText(jsonObject.optString("company") + "：" + jsonObject.optString("number"));
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A missing or empty data array switches to ll03 and returns before
                            // the timeline is touched, leaving any earlier rows in llFollow as
                            // they were.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ll03.setVisibility(View.VISIBLE);
                                ll02.setVisibility(View.GONE);
                                ll01.setVisibility(View.GONE);
                                return;
                            }
                            // Clearing first keeps a repeat load from stacking a second copy of
                            // the timeline.
                            llFollow.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                View view = inflate(R.layout.item_follow);
                                TextView tvContent01 = ((TextView) view.findViewById(R.id.tv_01));
                                TextView tvContent02 = ((TextView) view.findViewById(R.id.tv_02));
                                TextView tvContentCopy = ((TextView) view.findViewById(R.id.tv_content_copy));
                                ImageView icon = ((ImageView) view.findViewById(R.id.iv));
                                // content and time go into separate views, while tvContentCopy
                                // gets both joined by a line break.
                                tvContent01.setText(data.optString("content"));
                                tvContent02.setText(data.optString("time"));
                                tvContentCopy.setText(data.optString("content")+"\n"+data.optString("time"));
                                // Only the first entry in the array gets the ic_unread_circle dot;
                                // every later one is drawn with the gray circle.
                                icon.setImageResource(i == 0 ? R.drawable.ic_unread_circle : R.drawable.shape_circle_gray);
                                llFollow.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        } else {
                            ll01.setVisibility(View.GONE);
                            ll02.setVisibility(View.VISIBLE);
                            ll03.setVisibility(View.GONE);
                            tvNo.setVisibility(View.GONE);
                            tvTime.setText(jsonObject.optString("addtime"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
