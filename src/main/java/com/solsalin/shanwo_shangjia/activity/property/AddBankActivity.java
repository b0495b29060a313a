/*
 * Shows a form for adding a bank card or, when the launching intent carries an "id" extra, editing
 * one. On creation it requests the bank list. The GET_BANKS reply builds the bank-picker dialog
 * and, in edit mode, then calls requestData to load the stored record, so the form is filled only
 * after the picker exists. Tapping the code view requests an SMS code and starts a two-minute
 * lockout. Save checks the fields and posts to the add or edit endpoint. Every reply returns
 * through onResponse, keyed by the request constants.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.AccountBankBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.BankListDialog;
import com.solsalin.shanwo_shangjia.utils.StringUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        initViews();
        // The progress dialog shown here stays up across the edit-mode info request. GET_BANKS
        // dismisses it only in add mode or on failure; otherwise the GET branch dismisses it.
        requestBanks();

    }

    /**
     * The reply to this scene_id 1 request carries the selectable banks under "bank" and a
     * "mobile" used for the alert text. It is handled in the GET_BANKS branch.
     */
    private void requestBanks() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", "1");
        postData("Shop/ShopAccount/info", map, GET_BANKS);
    }

    private TextView tvBank, tvSendCode, tvAlert;
    private EditText etBankName, etBankNo, etPersonName, etSmscode;
    private Button btnSave;

    @Override
    public void initViews() {
        super.initViews();
        // getId reads the intent extra on every call. A null or empty value means add mode;
        // anything else means edit mode.
        if (TextUtils.isEmpty(getId())) {
            setMyTitle("添加银行卡");
        } else {
            setMyTitle("编辑银行卡");
        }
        tvBank = (TextView) findViewById(R.id.tv_bank);
        tvSendCode = (TextView) findViewById(R.id.tv_code);
        tvAlert = (TextView) findViewById(R.id.tv_alert);
        etBankName = (EditText) findViewById(R.id.et_bankname);
        etBankNo = (EditText) findViewById(R.id.et_bankno);
        etPersonName = (EditText) findViewById(R.id.et_name);
        etSmscode = (EditText) findViewById(R.id.et_code);
        btnSave = (Button) findViewById(R.id.btn_save);
        // getCode sends this stored number, read from the "mobile" key with an empty default. The
        // alert text built from it is replaced later by the number in the bank-list reply.
        phone = getSpUtils().getString("mobile", "");
        tvAlert.setText("验证码将以短信形式发送至手机" + StringUtils.getMobileMask(phone) + "， 请注意查收并填写");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // The chosen bank id lives in tvBank's tag, set by the picker callback or the GET
                // reply. An untouched tag is null, which TextUtils.isEmpty counts as empty, so the
                // first check catches it.
                String sbId = (String) tvBank.getTag();
                String realname = etPersonName.getText().toString();
                String smscode = etSmscode.getText().toString();
                String account = etBankNo.getText().toString();
                String subbank = etBankName.getText().toString();
                // Fields are checked in this order and only the first empty one is reported;
                // commitData runs only when all five are non-empty.
                if (TextUtils.isEmpty(sbId)) {
                    Utils.showToast("请选择开户行", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(subbank)) {
                    Utils.showToast("请填写支行名称", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(account)) {
                    Utils.showToast("请填写银行卡号", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(realname)) {
                    Utils.showToast("请填写开户人姓名", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(smscode)) {
                    Utils.showToast("请输入短信验证码", Toast.LENGTH_SHORT);
                } else {
                    commitData(realname, smscode, account, subbank, sbId);
                }
                break;
            case R.id.tv_bank:
                // The dialog exists only after a successful bank-list reply, so taps before then
                // do nothing.
                if (bankListDialog != null) {
                    bankListDialog.show();
                }
                break;
            case R.id.tv_code:
                getCode();
                break;
        }
    }

    /**
     * Both modes send the same five fields. Add mode also sends scene_id 2 to the add endpoint;
     * edit mode sends the record id to the edit endpoint. Both replies land in the COMMIT branch.
     */
    private void commitData(String realname, String smscode, String account, String subbank, String sbId) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("realname", realname);
        map.put("account", account);
        map.put("smscode", smscode);
        map.put("subbank", subbank);
        map.put("sb_id", sbId);
        if (TextUtils.isEmpty(getId())) {
            map.put("scene_id", "2");
            postData(R.string.property_account_add, map, COMMIT);
        } else {
            map.put("id", getId());
            postData(R.string.property_account_edit, map, COMMIT);
        }

    }

    private BankListDialog bankListDialog;

    /**
     * The timer runs 120000 ms with 1000 ms ticks. Integer division sets the label, so 45300 ms
     * left shows "45s". onFinish re-enables the view and restores its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            UIUtils.enableView(tvSendCode);
            tvSendCode.setText("获取验证码");
        }
    };
    private String phone;

    private void getCode() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", "shop_account");
        postData(R.string.get_sms_code, map, GET_CODE);
    }

    /**
     * Each request passes one of these codes to postData and gets it back as "what" in onResponse,
     * so they must stay distinct.
     */
    private static final int GET_CODE = 0, GET = 1, COMMIT = 2, GET_BANKS = 3;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_CODE:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // On success the reply's "code" is copied straight into the SMS field. The
                        // lockout still starts if parsing throws, because the disable and start
                        // follow the catch.
                        JSONObject data = new JSONObject(httpResult.content);
                        etSmscode.setText(data.optString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UIUtils.disableView(tvSendCode);
                    countDownTimer.start();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // The record sits under "data", with the bank name nested in "bankdata".
                        // The tag takes sb_id, so saving without re-picking sends the bank already
                        // on file.
                        JSONObject content = new JSONObject(httpResult.content);
                        JSONObject data = content.optJSONObject("data");
                        etPersonName.setText(data.optString("realname"));
                        etBankNo.setText(data.optString("account"));
                        JSONObject bankdata = data.optJSONObject("bankdata");
                        tvBank.setText(bankdata.optString("name"));
                        tvBank.setTag(data.optString("sb_id"));
                        etBankName.setText(data.optString("subbank"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown whatever the status. Only success sets RESULT_OK for
                // the caller and closes the screen.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case GET_BANKS:
                if (httpResult.status) {
                    try {
                        JSONObject content = new JSONObject(httpResult.content);
                        // The alert line is rebuilt from the mobile in this reply.
                        String mobile = content.optString("mobile");
                        JSONArray bankArray = content.optJSONArray("bank");
                        List<AccountBankBean> beans = AccountBankBean.getBeans(bankArray);
                        bankListDialog = new BankListDialog(this, beans, new BankListDialog.BankDialogCallback() {
                            @Override
                            public void onChosen(AccountBankBean bean) {
                                tvBank.setText(bean.name);
                                tvBank.setTag(bean.id);
                            }
                        });
                        tvAlert.setText("验证码将以短信形式发送至手机" + StringUtils.getMobileMask(mobile) + "， 请注意查收并填写");
                        // Chaining the record request here keeps the progress dialog up until the
                        // GET branch dismisses it.
                        if (!TextUtils.isEmpty(getId())) {
                            requestData();
                        } else {
                            dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissDialog();
                }
                break;
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to tvSendCode after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getId());
        postData(R.string.property_account_info, map, GET);
    }
}
