/*
 * Runs the withdrawal request screen in two round trips to the same endpoint, told apart by
 * scene_id. The first trip is sent on create and again after a bank card is added. It fills in the
 * usable balance, the tips and the card list, and preselects the first card. The second trip
 * submits the amount with the chosen card's id and closes the screen with RESULT_OK on success.
 * The selected card id lives in rlEdit's tag, which the load response, the dialog callback and the
 * submit click all share.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.BankAccountBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyBankListDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现
 */

public class WithdrawActivity extends BaseActivity {

    /**
     * Request code for AddBankActivity, used both by the empty-state add row and by the dialog's
     * add entry. onActivityResult reloads only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CHOOSE_BANK = 10010;
    private static final int GET = 0;
    private static final int COMMIT = 1;

    private TextView tvIndicator;
    private TextView tvUnit;
    private TextView tvMoney;
    private RelativeLayout rlAddBank;
    private TextView tvBankAdd;
    private RelativeLayout rlEdit;
    private EditText etWithdrawMoney;
    private TextView tvTips;

    /**
     * Built only when a load returns at least one card. With no cards, the row that opens it is
     * hidden and the add row is shown instead.
     */
    private MyBankListDialog bankListDialog;
    private TextView tvBankname;
    private TextView tvBankno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // This progress dialog is dismissed in the GET branch of onResponse.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("scene_id", "1"); // 1 显示页面 2 申请提现
        postData(R.string.property_withdraw, map, GET);
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("申请提现");

        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rlAddBank = (RelativeLayout) findViewById(R.id.rl_add_bank);
        tvBankAdd = (TextView) findViewById(R.id.tv_bank_add);
        rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);
        tvBankname = (TextView) findViewById(R.id.tv_bankname);
        tvBankno = (TextView) findViewById(R.id.tv_bankno);
        etWithdrawMoney = (EditText) findViewById(R.id.et_withdraw_money);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void onResponse(int what, final HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                // Dismissed before the status check, so a failed load does not leave the dialog
                // up.
                dismissDialog();
                if (result.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.content);
                        String money = jsonObject.optString("usemoney");
                        tvMoney.setText(money);
                        tvTips.setText(jsonObject.optString("tips"));
                        JSONArray jsonArray = jsonObject.optJSONArray("account");
                        // A missing or empty account array shows the add-card row instead, and no
                        // tag is written to rlEdit.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            bankListDialog = new MyBankListDialog(WithdrawActivity.this,
                                    BankAccountBean.getBeans(jsonArray),
                                    new MyBankListDialog.BankDialogCallback() {
                                        @Override
                                        public void onChosen(BankAccountBean bean) {
                                            // A card picked in the dialog replaces the shown name
                                            // and number and also the tag that submit reads.
                                            tvBankname.setText(bean.name);
                                            tvBankno.setText(bean.account);
                                            rlEdit.setTag(bean.id);
                                        }

                                        @Override
                                        public void onAdd() {
                                            // Adding uses a request code, so a successful add
                                            // reloads the page through onActivityResult.
                                            startActivityForResult(new Intent(getContext(), AddBankActivity.class), REQUEST_CHOOSE_BANK);
                                        }
                                    });
                            // Shows the card row, hides the add row and preselects the first card,
                            // so a user with one card can submit without opening the dialog.
                            rlEdit.setVisibility(View.VISIBLE);
                            rlAddBank.setVisibility(View.GONE);
                            JSONObject bankJson = jsonArray.optJSONObject(0);
                            tvBankname.setText(bankJson.optString("name"));
                            tvBankno.setText(bankJson.optString("account"));
                            // The id is stored as a String, which the submit click casts the tag
                            // back to.
                            rlEdit.setTag(bankJson.optString("id"));
                        } else {
                            rlEdit.setVisibility(View.GONE);
                            rlAddBank.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is toasted for both success and failure; only success sets a
                // result and finishes.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    // RESULT_OK tells the calling screen that a withdrawal request was accepted.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_add_bank:
                startActivityForResult(new Intent(this, AddBankActivity.class), REQUEST_CHOOSE_BANK);
                break;
            case R.id.rl_edit:
                bankListDialog.show();
                break;
            case R.id.btn_withdraw:
                // The tag stays null until a card is preselected or chosen, and TextUtils.isEmpty
                // treats null as empty, so with no card the first toast appears.
                String saId = (String) rlEdit.getTag();
                String money = etWithdrawMoney.getText().toString();
                // Only emptiness is checked here; the amount is sent exactly as typed.
                if (TextUtils.isEmpty(saId)) {
                    Utils.showToast("提现银行卡不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(money)) {
                    Utils.showToast("请输入提现金额", Toast.LENGTH_SHORT);
                } else {
                    commit(saId, money);
                }
                break;
        }
    }

    private void commit(String saId, String money) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("money", money);
        // Scene 2 turns the same endpoint from a page load into a withdrawal request.
        map.put("scene_id", "2");
        map.put("sa_id", saId);
        postData(R.string.property_withdraw, map, COMMIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_BANK) {
            // 刷新数据
            requestData();
        }
    }
}
