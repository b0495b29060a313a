/*
 * Shows the create or edit form for a promotion of one of two kinds chosen by the "type" string
 * extra. Type "1" is a spend-and-reduce offer that needs a threshold amount; any other value is a
 * spend-and-gift offer that needs a gift description. The type decides which inputs initViews
 * shows, which fields onClick requires, how create maps the amounts onto price_all and
 * price_reduce, and how fillData maps them back. An "id" extra switches to edit mode: requestData
 * loads the activity (GET) into the form, and the submit (COMMIT) goes to the edit endpoint with
 * that id. A successful submit returns RESULT_OK and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.main.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.HuodongBean;
import com.solsalin.shanwo_shangjia.utils.DateUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动界面
 */
public class CreateHuodongActivity extends BaseActivity {
    private EditText etTitle;
    private EditText etInfo;
    private TextView tvStart;
    private TextView tvEnd;
    private EditText etCouponMoney;
    private EditText etConditionMoney;
    private TextView tvMoney;
    private RadioGroup rgValid;
    private View vInfo;
    private View vCondition;
    /**
     * Request codes given to postData; onResponse switches on them to separate a submit reply from
     * a load-for-edit reply.
     */
    private static final int COMMIT = 0;
    private static final int GET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_huodong);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title joins mode and kind. getTypeText counts only "2" as a gift offer, so any other
        // type, including a missing one, reads as a reduce offer.
        setMyTitle((TextUtils.isEmpty(getId()) ? "创建" : "编辑") + getTypeText() + "活动");
        etInfo = (EditText) findViewById(R.id.et_info);
        etTitle = (EditText) findViewById(R.id.et_title);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_enddate);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        etCouponMoney = (EditText) findViewById(R.id.et_coupon_money);
        etConditionMoney = (EditText) findViewById(R.id.et_condition_money);
        rgValid = (RadioGroup) findViewById(R.id.rg_valid);
        vInfo = findViewById(R.id.ll_info);
        vCondition = findViewById(R.id.ll_condition);
        // Type "1" hides the gift-info row, shows the threshold row and relabels the shared money
        // field for the reduction. Every other type does the reverse.
        if ("1".equals(getType())) {
            etCouponMoney.setHint("请填写满减金额");
            etTitle.setHint("请填写满减活动名称");
            tvMoney.setText("满减金额");
            vInfo.setVisibility(View.GONE);
            vCondition.setVisibility(View.VISIBLE);
        } else {
            etCouponMoney.setHint("请填写满赠金额");
            etTitle.setHint("请填写满赠活动名称");
            tvMoney.setText("满赠金额");
            vInfo.setVisibility(View.VISIBLE);
            vCondition.setVisibility(View.GONE);
        }
        // Called last so that edit-mode data lands in views that are already bound and set up for
        // the type.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // Only edit mode has anything to load.
        if (!TextUtils.isEmpty(getId())) {
            showProgressDialog();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", getId());
            postData(R.string.marketing_huodong_info, hashMap, GET);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_create:
                String title = etTitle.getText().toString();
                String start = tvStart.getText().toString();
                String end = tvEnd.getText().toString();
                String couponMoney = etCouponMoney.getText().toString();
                String conditionMoney = etConditionMoney.getText().toString();
                String info = etInfo.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Utils.showToast("请输入活动标题", Toast.LENGTH_SHORT);
                    return;
                }

                // The order check runs only when both dates are set; both are turned into
                // milliseconds and parsed as longs, and only a start strictly after the end is
                // rejected.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    Long s = Long.valueOf(DateUtils.getMillsByDay(start));
                    Long e = Long.valueOf(DateUtils.getMillsByDay(end));
                    if (s > e) {
                        Utils.showToast("开始时间要小于结束时间哦", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // Validation stops at the first empty required field and shows a single toast.
                if (TextUtils.isEmpty(couponMoney)) {
                    Utils.showToast("请填写金额", Toast.LENGTH_SHORT);
                    return;
                }

                // What is required depends on the kind: a reduce offer needs a threshold and a
                // gift offer needs a gift description. The other field is not checked and may be
                // empty.
                if ("1".equals(getType())) {
                    if (TextUtils.isEmpty(conditionMoney)) {
                        Utils.showToast("请填写优惠条件", Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(info)) {
                        Utils.showToast("请填写满赠赠品", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The threshold and the gift info are both passed whatever the type; create
                // decides which amount keys they fill.
                create(title, start, end, couponMoney, conditionMoney, info);
                break;
            case R.id.ll_startdate:
                chooseDate(tvStart);
                break;
            case R.id.ll_enddate:
                chooseDate(tvEnd);
                break;
        }
    }


    private void create(String title, String start, String end, String money, String condition, String info) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        // The type goes to the server unchanged, so add and edit both record the kind the screen
        // was opened with.
        hashMap.put("type", getType());
        hashMap.put("name", title);
        hashMap.put("starttime", DateUtils.getMillsByDay(start));
        hashMap.put("endtime", DateUtils.getMillsByDay(end));
        // Example: type "1" with threshold 100 and money 20 sends price_all 100 and price_reduce
        // 20, while type "2" with money 100 sends price_all 100 and no price_reduce.
        if ("1".equals(getType())) {
            hashMap.put("price_all", condition);
            hashMap.put("price_reduce", money);
        } else {
            hashMap.put("price_all", money);
        }
        // The info field is sent for both kinds. For a reduce offer it holds whatever the hidden
        // gift field contains, which is empty unless fillData loaded a value.
        hashMap.put("info", info);
        // isshow is "1" only when rb_yes is checked; any other state, including nothing checked,
        // sends "2".
        hashMap.put("isshow", rgValid.getCheckedRadioButtonId() == R.id.rb_yes ? "1" : "2");
        if (TextUtils.isEmpty(getId()))
            postData(R.string.marketing_huodong_add, hashMap, COMMIT);
        else {
            hashMap.put("id", getId());
            postData(R.string.marketing_huodong_edit, hashMap, COMMIT);
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {

            case COMMIT:
                dismissDialog();
                // The server message is shown for both success and failure, and a failed submit
                // keeps the form open for another try.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // The reply content is parsed as a JSON object; a parse error is only
                        // logged and the form stays as it was.
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(HuodongBean.getBean(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Reverses the amount mapping in create. For type "1", price_all fills the threshold and
     * priceReduce the money field; otherwise priceAll fills the money field. An edit therefore
     * sends each value back under the key it came from.
     */
    private void fillData(HuodongBean bean) {
        etTitle.setText(bean.name);
        if ("1".equals(getType())) {
            etConditionMoney.setText(bean.priceAll);
            etCouponMoney.setText(bean.priceReduce);
        } else {
            etCouponMoney.setText(bean.priceAll);
        }
        // Filled for both kinds, even when the info row is hidden, so create sends the loaded
        // value back.
        etInfo.setText(bean.info);
        tvStart.setText(bean.starttime);
        tvEnd.setText(bean.endtime);
        rgValid.check(bean.isShow ? R.id.rb_yes : R.id.rb_no);
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * initViews, onClick, create and fillData each read this separately, so they all see the kind
     * given when the screen was launched.
     */
    private String getType() {
        return getIntent().getStringExtra("type");
    }
    private String getTypeText() {
        return  "2".equals(getType()) ? "满赠" : "满减";
    }

}
