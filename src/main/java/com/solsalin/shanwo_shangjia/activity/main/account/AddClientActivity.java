/*
 * Lets the user create or edit one client or supplier record. The "type" intent extra ("1" for
 * client, anything else for supplier) chooses the wording. The "id" extra chooses the mode: with
 * an id, requestData fetches the record and onResponse fills the form through fillData. Without an
 * id, the form starts empty. Saving checks four required fields, then commitData posts either to
 * the add endpoint or, with the id attached, to the edit endpoint. Responses are told apart by the
 * GET and COMMIT codes. A successful commit returns RESULT_OK and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.main.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.ClientBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改客户/供货商
 */
public class AddClientActivity extends BaseActivity {

    /**
     * These codes are passed to postData and come back as the `what` argument of onResponse, which
     * is how the two requests are told apart.
     */
    private static final int GET = 0;//获取客户信息
    private static final int COMMIT = 1;//提交
    private SingleChoiceDialog singleChoiceDialog;
    private EditText etTel;
    private EditText etName;
    private EditText etPerson;
    private EditText etMobile;
    private EditText etFinanceTel;
    private EditText etFinance;
    private EditText etAddr;
    private EditText etMoney;
    private EditText etProjects;
    private EditText etRemark;
    private TextView tvPaytype;
    private TextView tvPayDate;
    private TextView tvFirstDate;
    private TextView tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);

        initViews();

        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvType = (TextView) findViewById(R.id.tv_type);
        etTel = (EditText) findViewById(R.id.et_tel);
        etName = (EditText) findViewById(R.id.et_name);
        etPerson = (EditText) findViewById(R.id.et_person);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etFinance = (EditText) findViewById(R.id.et_finance_name);
        etFinanceTel = (EditText) findViewById(R.id.et_finance_tel);
        etAddr = (EditText) findViewById(R.id.et_addr);
        etProjects = (EditText) findViewById(R.id.et_projects);
        etMoney = (EditText) findViewById(R.id.et_money);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPaytype = (TextView) findViewById(R.id.tv_paytype);
        tvPayDate = (TextView) findViewById(R.id.tv_paydate);
        tvFirstDate = (TextView) findViewById(R.id.tv_firstdate);

        // A missing or empty id means add mode; commitData uses the same test to choose between
        // the add and edit endpoints.
        if (TextUtils.isEmpty(getId())) {
            setMyTitle("1".equals(getType())?"添加客户":"添加供货商");
        } else {
            setMyTitle("1".equals(getType())?"修改客户信息":"修改供货商信息");
        }
        setMyTitle(getTypeName());
        tvType.setText(getTypeName());
        etName.setHint("请填写" + getTypeName());

        // The chosen option's text is written into tvPaytype, and that displayed text is what save
        // later submits as paytype. Nothing else records the choice.
        singleChoiceDialog = new SingleChoiceDialog(this);
        singleChoiceDialog.setItems(new String[]{"现结", "月结", "其他"});
        singleChoiceDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int positon, String value) {
                tvPaytype.setText(value);
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Only edit mode fetches the stored record; in add mode the form starts blank.
        if (!TextUtils.isEmpty(getId())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", getId());
            postData(R.string.account_client_info, map, GET);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_paytype:
                singleChoiceDialog.show();
                break;
            case R.id.ll_paydate:
                // Both date fields are read back as plain text from these TextViews when saving,
                // so whatever chooseDate writes there is what gets submitted.
                chooseDate(tvPayDate);
                break;
            case R.id.ll_firstdate:
                chooseDate(tvFirstDate);
                break;
            case R.id.btn_save:
                // Every field is read as text; the optional ones (finance contact, address,
                // projects, pay type, dates, amount, remark) are sent as empty strings when left
                // blank.
                String name = etName.getText().toString();
                String tel = etTel.getText().toString();
                String person = etPerson.getText().toString();
                String mobile = etMobile.getText().toString();
                String finance = etFinance.getText().toString();
                String financeTel = etFinanceTel.getText().toString();
                String addr = etAddr.getText().toString();
                String projects = etProjects.getText().toString();
                String paytype = tvPaytype.getText().toString();
                String payDate = tvPayDate.getText().toString();
                String firstDate = tvFirstDate.getText().toString();
                String money = etMoney.getText().toString();
                String remark = etRemark.getText().toString();

                // The checks run in order and each failure stops at the first break, so only one
                // message shows at a time. With both name and phone empty, only the name prompt
                // appears.
                if (TextUtils.isEmpty(name)) {
                    Utils.showToast("请填写" + getTypeName() + "名称", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(tel)) {
                    Utils.showToast("请填写" + getTypeName() + "电话", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(person)) {
                    Utils.showToast("请填写负责人", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(mobile)) {
                    Utils.showToast("请填写联系人电话", Toast.LENGTH_SHORT);
                    break;
                }

                commitData(name, tel, person, mobile, finance, financeTel, addr, projects, paytype, payDate, firstDate, money, remark);
                break;
        }
    }

    /**
     * Maps form fields to the server's keys: person goes to linkman, mobile to linkman_tel,
     * projects to manage, money to amount, pay date to confirmtime and first date to firsttime.
     */
    private void commitData(String name, String tel, String person, String mobile, String finance, String financeTel, String addr, String projects,
                            String paytype, String payDate, String firstDate, String money, String remark) {
        // This progress dialog is dismissed in the COMMIT branch of onResponse, whether the post
        // succeeds or fails.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("type", getType());
        map.put("tel", tel);
        map.put("linkman", person);
        map.put("linkman_tel", mobile);
        map.put("finance", finance);
        map.put("finance_tel", financeTel);
        map.put("address", addr);
        map.put("manage", projects);
        map.put("paytype", paytype);
        map.put("amount", money);
        map.put("firsttime", firstDate);
        map.put("confirmtime", payDate);
        map.put("content", remark);

        if (TextUtils.isEmpty(getId())) {
            postData(R.string.account_client_add, map, COMMIT);
        } else {
            // The id is only sent when editing, so the add endpoint never receives one.
            map.put("id", getId());
            postData(R.string.account_client_edit, map, COMMIT);
        }
    }


    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                // If the status is false, the form is left as it was; a JSON parse failure is only
                // logged, which leaves the form blank in edit mode.
                if (httpResult.status) {
                    try {
                        fillData(ClientBean.getBean(new JSONObject(httpResult.content)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server's message is shown on both success and failure; the screen stays open
                // on failure, so the user can correct the input and save again.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    // RESULT_OK tells the activity that started this one for a result that the
                    // record changed.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Writes each bean field into the same widget that save reads it back from, so an unchanged
     * edit resubmits the same values. confirmtime goes to the pay date and firsttime to the first
     * date.
     */
    private void fillData(ClientBean bean) {
        tvPaytype.setText(bean.paytype);
        tvPayDate.setText(bean.confirmtime);
        tvFirstDate.setText(bean.firsttime);
        etTel.setText(bean.tel);
        etPerson.setText(bean.linkman);
        etMobile.setText(bean.linkmanTel);
        etFinance.setText(bean.finance);
        etFinanceTel.setText(bean.financeTel);
        etAddr.setText(bean.address);
        etProjects.setText(bean.manage);
        etMoney.setText(bean.amount);
        etRemark.setText(bean.content);
        etName.setText(bean.name);
    }

    /**
     * Read fresh from the intent on every call; it is null when the extra is absent, which
     * TextUtils.isEmpty treats as empty.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }

    private String getType() {
        return getIntent().getStringExtra("type");
    }

    /**
     * Any type other than "1", including null, is treated as a supplier.
     */
    private String getTypeName() {
        return "1".equals(getType()) ? "客户" : "供货商";
    }
}
