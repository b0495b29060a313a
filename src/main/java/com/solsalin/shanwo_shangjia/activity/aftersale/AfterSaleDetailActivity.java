/*
 * Shows one after-sale request. initViews binds the views and posts a detail request keyed by the
 * ogId extra, choosing the refundb_detail or refund_detail endpoint by the is_need extra.
 * onResponse parses the reply as a JSON object and passes it to fillData. fillData fills the
 * summary fields, hides rows whose values are empty, builds a thumbnail strip for the proof images
 * and appends a status-specific history to the info list. Each thumbnail carries its index and the
 * shared URL list as view tags, which the click listener reads to open ImagesActivity at that
 * image.
 */
package com.solsalin.shanwo_shangjia.activity.aftersale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.HandleAfterSaleActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleDetailActivity extends BaseActivity {

    private TextView tvName, tvDate, tvStatus, tvOrderNo, tvNo, tvType, tvReason, tvMoney, tvRefundMoney, tvHandleTime,
            tvRejectReason, tvDetailReason;
    private FlowLayout flProof;
    private CircleImageView civ;
    private LinearLayout llProof;
    private RelativeLayout rlDealTime, rlDealReason;
    /**
     * Read from the is_need extra; it selects the detail endpoint and is forwarded to the handling
     * screen.
     */
    private boolean isNeed;

    private final static int GET = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale_detail);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("售后详情");
        tvHandleTime = (TextView) findViewById(R.id.tv_handle_time);
        tvRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvDate = (TextView) findViewById(R.id.tv_date);
        flProof = (FlowLayout) findViewById(R.id.fl_proof);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        llProof = (LinearLayout) findViewById(R.id.ll_proof);
        civ = (CircleImageView) findViewById(R.id.civ);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDetailReason = (TextView) findViewById(R.id.tv_detail_reason);
        rlDealTime = (RelativeLayout) findViewById(R.id.rl_deal_time);
        rlDealReason = (RelativeLayout) findViewById(R.id.rl_deal_reason);
        // Must be read before the request below, since it decides which endpoint is posted to.
        isNeed = getIntent().getBooleanExtra("is_need", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("ogId"));
        if (isNeed) {
            postData(R.string.refundb_detail, map, GET);
        } else {
            postData(R.string.refund_detail, map, GET);
        }
    }

    @Override
    public void onResponse(int which, HttpResult result) {
        super.onResponse(which, result);
        switch (which) {
            case GET:
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        fillData(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(JSONObject object) {
        // The reply must contain orderData and userData objects, because optJSONObject gives null
        // when they are absent and the chained calls expect an object.
        tvOrderNo.setText(object.optJSONObject("orderData").optString("sn"));
        tvNo.setText(object.optString("sn"));
        tvDate.setText(object.optString("addtime"));
        tvStatus.setText(object.optString("statusName"));
        tvType.setText(object.optString("typeName"));
        tvReason.setText(object.optString("reasonName"));
        tvDetailReason.setText(object.optString("message"));
        // Amounts are shown as the raw strings from the reply behind a yuan sign, with no
        // formatting or rounding.
        tvMoney.setText("￥" + object.optString("apply_amount"));
        tvRefundMoney.setText("￥" + object.optString("amount"));
        //处理时间
        rlDealTime.setVisibility(TextUtils.isEmpty(object.optString("dealtime")) ? View.GONE : View.VISIBLE);
        rlDealReason.setVisibility(TextUtils.isEmpty(object.optString("dealreason")) ? View.GONE : View.VISIBLE);
        tvHandleTime.setText(object.optString("dealtime"));
        tvRejectReason.setText(object.optString("dealreason"));
        //头像地址
        JSONObject objectU = object.optJSONObject("userData");
        tvName.setText(objectU.optString("mobile"));
        ImageUtils.loadImage(objectU.optString("face"), civ);
        //退款金额
        findViewById(R.id.rl_refund_money).setVisibility(object.optString("status").equals("2") ? View.VISIBLE : View.GONE);
        //处理按钮
        findViewById(R.id.btn_handle).setVisibility(object.optString("status").equals("1") ? View.VISIBLE : View.GONE);
        //多张图
        JSONArray array = object.optJSONArray("images");
        // A missing images key yields null here; replacing it with an empty array lets the loops
        // run zero times and the visibility check hide the proof section.
        if (array == null) {
            array = new JSONArray();
        }
        // All URLs are collected once, so every thumbnail shares the same list when it opens the
        // viewer.
        final ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        llProof.setVisibility(array == null || array.length() == 0 ? View.GONE : View.VISIBLE);
        // Thumbnails are 80dp square with a 10dp right margin, converted to pixels by
        // Utils.dip2px; one params object is reused for every image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < array.length(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage(array.optString(i), iv);
            flProof.addView(iv, params);
            // Two tags on one view are kept apart by resource ids: R.id.iv holds the index and
            // R.id.fl_proof the full list. For example, the third of four images gets index 2 and
            // the four-URL list.
            iv.setTag(R.id.iv, i);
            iv.setTag(R.id.fl_proof, strings);
            iv.setOnClickListener(onClickListener);
        }
        //流程介绍
        TextView tvStatus01 = (TextView) findViewById(R.id.tv_status_01);
        TextView tv = (TextView) findViewById(R.id.tv_01);
        RelativeLayout rlMore = (RelativeLayout) findViewById(R.id.rl_more);
        LinearLayout llInfos = (LinearLayout) findViewById(R.id.ll_infos);
        View linkLine = findViewById(R.id.line);
        // optInt gives 0 when status is missing or not numeric; 0 matches no case below, so only
        // the submitted step is shown.
        int status = object.optInt("status");
        // The first history step always reads as submitted, with the request message as its note.
        tvStatus01.setText("已提交");
        tv.setText("说明：" + object.optString("message"));
        // spanText colours the label before the full-width colon and the value after it in two
        // different colours.
        spanText(tv);
        // Status 2 adds refund details and status 3 adds rejection details, and both reveal rlMore
        // and the connecting line; any other value leaves those views untouched.
        switch (status) {
            case 2:
                //退款信息
                rlMore.setVisibility(View.VISIBLE);
                linkLine.setVisibility(View.VISIBLE);
                addTextViewToLinearLayout(llInfos, "已退款");
                addTextViewToLinearLayout(llInfos, "时间：" + object.optString("dealtime"));
                addTextViewToLinearLayout(llInfos, "备注：" + object.optString("dealreason"));
                String to = object.optString("to");
                // The refund target and callback number rows are added only when the reply has
                // non-empty values for them.
                if (!TextUtils.isEmpty(to)) {
                    addTextViewToLinearLayout(llInfos, "退款至：" + to);
                }
                String outsn = object.optString("outsn");
                if (!TextUtils.isEmpty(outsn)) {
                    addTextViewToLinearLayout(llInfos, "回调编号：" + outsn);
                }
                break;
            case 3:
                //拒绝信息
                rlMore.setVisibility(View.VISIBLE);
                linkLine.setVisibility(View.VISIBLE);
                addTextViewToLinearLayout(llInfos, "已拒绝");
                addTextViewToLinearLayout(llInfos, "时间：" + object.optString("dealtime"));
                addTextViewToLinearLayout(llInfos, "备注：" + object.optString("dealreason"));
                break;
        }
    }

    /**
     * Creates one plain TextView per line, appends it to the list and then colours it; no layout
     * params are passed, so the parent's defaults apply.
     */
    private void addTextViewToLinearLayout(LinearLayout linearLayout, String content) {
        TextView tv = new TextView(this);
        tv.setText(content);
        linearLayout.addView(tv);
        spanText(tv);
    }

    /**
     * Splits on the first full-width colon (U+FF1A), not the ASCII one, and leaves text without it
     * unchanged. For "ab：cd", characters 0 to 2 get textcolor_01 and 2 to 5, including the colon,
     * get textcolor_02.
     */
    private void spanText(TextView tv) {
        String s = tv.getText().toString();
        int i = s.indexOf("：");
        if (i != -1) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
            //文字颜色
            ForegroundColorSpan foregroundColorSpan01 = new ForegroundColorSpan(Utils.getColor(R.color.textcolor_01));
            ForegroundColorSpan foregroundColorSpan02 = new ForegroundColorSpan(Utils.getColor(R.color.textcolor_02));
            // The label span is inclusive at both ends and the value span is exclusive, which only
            // matters if text is later inserted at their edges.
            spannableStringBuilder.setSpan(foregroundColorSpan01, 0, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan02, i, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableStringBuilder);
        }
    }

    /**
     * Set on every thumbnail built in fillData; it expects both tags to be present on the clicked
     * view.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unchecked cast; the tag holds the ArrayList built in fillData.
            ArrayList<String> images = (ArrayList<String>) v.getTag(R.id.fl_proof);
            int index = (int) v.getTag(R.id.iv);
            Intent intent = new Intent(AfterSaleDetailActivity.this, ImagesActivity.class);
            intent.putExtra("images", images);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    };

    /**
     * Receives the base activity's click dispatch, and only btn_handle is acted on here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_handle:
                Intent intent = new Intent(this, HandleAfterSaleActivity.class);
                // The handling screen receives the id extra and the same is_need flag, so it works
                // on the same kind of record.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("is_need", isNeed);
                startActivity(intent);
                break;
        }
    }
}
