/*
 * Shows the merchant's handling screen for one after-sale request, identified by the "id" extra.
 * On opening it posts scene_id "1" to load hint texts. Submitting posts scene_id "2" with the
 * chosen handling type, reason and amount. The boolean "is_need" extra picks which of two
 * endpoints both requests go to. GET and COMMIT tag the requests so onResponse can route each
 * reply. A successful commit closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class HandleAfterSaleActivity extends BaseActivity {
    private TextView tvHint01, tvHint02, tvMoney;
    private EditText etMoney, etReason;
    private RadioGroup rgHandle;
    private LinearLayout llMoney;
    /**
     * Read once in initViews and reused by onClick, so the load and the commit always go to the
     * same endpoint.
     */
    private boolean isNeed;

    /**
     * Request codes passed to postData and handed back as `what` in onResponse.
     */
    private static final int GET = 1;
    private static final int COMMIT = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_aftersale);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("售后处理");
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvHint01 = (TextView) findViewById(R.id.tv_hint_01);
        tvHint02 = (TextView) findViewById(R.id.tv_hint_02);
        etMoney = (EditText) findViewById(R.id.et_money);
        etReason = (EditText) findViewById(R.id.et_reason);
        rgHandle = (RadioGroup) findViewById(R.id.rg_handle);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        // Defaults to false when the extra is absent, which selects refund_submit.
        isNeed = getIntent().getBooleanExtra("is_need", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", "1");
        map.put("id", getIntent().getStringExtra("id"));
        if (isNeed) {
            postData(R.string.refundb_submit, map, GET);
        } else {
            postData(R.string.refund_submit, map, GET);
        }
        rgHandle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgHandle, int checkedId) {
                // Only the refuse option hides the amount row. Hiding it does not clear etMoney,
                // so any text already typed is still sent on commit.
                llMoney.setVisibility(checkedId == R.id.rb_refuse ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case GET:
                // A failed load shows no message, and a JSON parse error is only logged, so the
                // hint views stay at their layout defaults.
                if (response.status) {
                    try {
                        JSONObject obj = new JSONObject(response.content);
                        fillData(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                // Closes the progress dialog opened in onClick. The server message is toasted on
                // success and failure alike. Only success finishes, so the user can edit and
                // resubmit.
                dismissDialog();
                Utils.showToast(response.msg, Toast.LENGTH_SHORT);
                if (response.status) {
                    finish();
                }
                break;
        }
    }

    /**
     * optString yields an empty string for a missing key, so an absent field blanks the view
     * instead of throwing.
     */
    private void fillData(JSONObject obj) {
        tvHint01.setText(obj.optString("tips"));
        tvHint02.setText(obj.optString("tipsc"));
        tvMoney.setText(obj.optString("tipsc"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String reason = etReason.getText().toString();
                // The value sent comes from the checked radio button's tag, not its id, so each
                // option's tag in the layout defines its type code.
                String type = (String) rgHandle.findViewById(rgHandle.getCheckedRadioButtonId()).getTag();
                String amount = etMoney.getText().toString();
                // An amount is required only for type "1". Checks run amount first, then reason,
                // and each tap shows at most one toast.
                if (type.equals("1") && TextUtils.isEmpty(amount)) {
                    Utils.showToast("请输入退款金额", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtils.isEmpty(reason)) {
                    Utils.showToast("请输入处理原因", Toast.LENGTH_SHORT);
                    break;
                }
                showProgressDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", getIntent().getStringExtra("id"));
                map.put("type", type);
                map.put("reason", reason);
                // Sent even when blank, for example after choosing refuse.
                map.put("amount", amount);
                map.put("scene_id", "2");
                if (isNeed) {
                    postData(R.string.refundb_submit, map, COMMIT);
                } else {
                    postData(R.string.refund_submit, map, COMMIT);
                }
                break;
        }
    }
}
