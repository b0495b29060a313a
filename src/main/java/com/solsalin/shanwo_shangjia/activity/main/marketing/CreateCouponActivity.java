/*
 * Shows a form for a merchant coupon and posts it to the server, either as a new coupon or as an
 * edit of an existing one. Edit mode depends only on an "id" string extra on the launching intent.
 * When it is present, requestData fetches the coupon with the GET code and onResponse fills the
 * form through fillData; the button then submits to the edit endpoint instead of the add one.
 * onClick validates the inputs before create builds the request map, and a successful COMMIT reply
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.main.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CouponBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.DateUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建优惠券页面
 */
public class CreateCouponActivity extends BaseActivity {
    private EditText etTitle;
    private TextView tvStart;
    private TextView tvEnd;
    private EditText etCouponMoney;
    private EditText etConditionMoney;
    private Button btnCreate;
    private RadioGroup rgValid;
    private EditText etCount;
    /**
     * Request codes passed to postData; onResponse switches on them to tell a submit reply
     * (COMMIT) from a load-for-edit reply (GET).
     */
    private static final int COMMIT = 0;
    private static final int GET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_coupon);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // An absent or empty id extra means create mode; any other value turns the title, and
        // later the button text and endpoints, to edit mode.
        setMyTitle((TextUtils.isEmpty(getId()) ? "创建" : "编辑") + "优惠券");
        etTitle = (EditText) findViewById(R.id.et_title);
        etCount = (EditText) findViewById(R.id.et_count);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_enddate);
        etCouponMoney = (EditText) findViewById(R.id.et_coupon_money);
        etConditionMoney = (EditText) findViewById(R.id.et_condition_money);
        rgValid = (RadioGroup) findViewById(R.id.rg_valid);
        btnCreate = (Button) findViewById(R.id.btn_create);
        // Called last because, in edit mode, it changes the button label and the loaded coupon is
        // written into these fields, so every view must already be bound.
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // Nothing is fetched in create mode, so the form starts blank.
        if (!TextUtils.isEmpty(getId())) {
            btnCreate.setText("确认修改");
            showProgressDialog();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", getId());
            postData(R.string.marketing_coupon_info, hashMap, GET);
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
                String count = etCount.getText().toString();
                // Validation stops at the first problem, so only one toast appears at a time, in
                // the order title, dates, amount, count, condition.
                if (TextUtils.isEmpty(title)) {
                    Utils.showToast("请输入优惠券标题", Toast.LENGTH_SHORT);
                    return;
                }

                // The order check runs only when both dates are set. Each day string is turned
                // into milliseconds and parsed as a long, and only a strictly later start is
                // rejected, so equal start and end days pass.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    Long s = Long.valueOf(DateUtils.getMillsByDay(start));
                    Long e = Long.valueOf(DateUtils.getMillsByDay(end));
                    if (s > e) {
                        Utils.showToast("开始时间要小于结束时间哦", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (TextUtils.isEmpty(couponMoney)) {
                    Utils.showToast("请填写金额", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(count)) {
                    Utils.showToast("请填写发放数量", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(conditionMoney)) {
                    Utils.showToast("请填写优惠条件", Toast.LENGTH_SHORT);
                    return;
                }
                create(title, start, end, couponMoney, conditionMoney,count);
                break;
            case R.id.ll_startdate:
                chooseDate(tvStart);
                break;
            case R.id.ll_enddate:
                chooseDate(tvEnd);
                break;
        }
    }


    private void create(String title, String start, String end, String money, String condition,String count) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", title);
        // Dates go to the server as the millisecond strings from DateUtils, not as the day text
        // shown on screen.
        hashMap.put("usestarttime", DateUtils.getMillsByDay(start));
        hashMap.put("useendtime", DateUtils.getMillsByDay(end));
        hashMap.put("leastcost", condition);
        hashMap.put("amount", money);
        hashMap.put("number", count);
        // Example: with rb_yes checked isopen is "1"; with rb_no checked, or with nothing checked
        // (the id is then -1), it is "2".
        hashMap.put("isopen",rgValid.getCheckedRadioButtonId()==R.id.rb_yes?"1":"2");
        // Add and edit send the same fields; the edit request only adds the id that tells the
        // server which coupon to update.
        if (TextUtils.isEmpty(getId()))
            postData(R.string.marketing_coupon_add, hashMap, COMMIT);
        else {
            hashMap.put("id", getId());
            postData(R.string.marketing_coupon_edit, hashMap, COMMIT);
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {

            case COMMIT:
                dismissDialog();
                // The server message is shown whether or not the submit worked; on failure the
                // screen stays open with the entered values so the user can retry.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    // RESULT_OK tells the launching screen that a coupon was saved.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // The reply content is parsed as one JSON object; a parse failure is only
                        // logged, leaving the form blank but still usable.
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(CouponBean.getBean(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Writes the loaded values straight into the inputs; the date labels get the bean's text as
     * is, and the next submit turns it back into milliseconds.
     */
    private void fillData(CouponBean bean) {
        etTitle.setText(bean.name);
        etConditionMoney.setText(bean.leastcost);
        etCouponMoney.setText(bean.amount);
        etCount.setText(bean.number);
        tvStart.setText(bean.useStartTime);
        tvEnd.setText(bean.useEndTime);
        // A true isopen checks rb_yes and a false one rb_no, the inverse of the "1"/"2" mapping in
        // create.
        rgValid.check(bean.isopen?R.id.rb_yes:R.id.rb_no);
    }

    /**
     * Read from the intent on every call rather than cached; every create-or-edit decision in this
     * screen goes through it.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }

}
