/*
 * Lets the user add a bookkeeping entry or view and edit an existing one. An "id" intent extra
 * switches to edit mode: requestData fetches the entry and fillData loads it into the form. Saving
 * validates the required fields, and commitData posts to the add or edit endpoint depending on the
 * same id. The entry type is carried as tvType's tag ("1" income, "2" expense), apart from its
 * visible label; the tag is set either by the picker or by loaded data. A successful commit
 * returns RESULT_OK, which AccountCenterActivity passes on to its list fragments.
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
import com.solsalin.shanwo_shangjia.bean.AccountBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;
import com.solsalin.shanwo_shangjia.utils.DateUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加记账
 */
public class AddCountActivity extends BaseActivity {

    /**
     * These request codes come back as `what` in onResponse and select the branch that handles
     * each reply.
     */
    private static final int GET = 0;//获取记账信息
    private static final int COMMIT = 1;//提交记账
    private SingleChoiceDialog singleChoiceDialog;
    private EditText etMoney;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddr;
    private EditText etContent;
    private TextView tvType;
    private TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_acccount);

        initViews();

        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title depends on the mode; a missing or empty id means a new entry.
        setMyTitle(TextUtils.isEmpty(getId())?"添加账单":"账单详情");
        etMoney = (EditText) findViewById(R.id.et_money);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddr = (EditText) findViewById(R.id.et_addr);
        etContent = (EditText) findViewById(R.id.et_content);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvDate = (TextView) findViewById(R.id.tv_date);

        // Option order defines the type codes: position 0 becomes "1" (income) and position 1
        // becomes "2" (expense). These match the tab codes in AccountCenterActivity and the "1"
        // check in fillData.
        singleChoiceDialog = new SingleChoiceDialog(this);
        singleChoiceDialog.setItems(new String[]{"收入", "支出"});
        singleChoiceDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, String value) {
                // The tag holds the submitted code and the text is only for display; picking "支出"
                // at position 1 stores "2".
                tvType.setTag(String.valueOf(postion + 1));
                tvType.setText(value);

            }
        });


    }

    @Override
    public void requestData() {
        super.requestData();
        if (!TextUtils.isEmpty(getId())){
            showProgressDialog();
            HashMap<String,String> map=new HashMap<>();
            map.put("id",getId());
            postData(R.string.account_info,map,GET);
        }
    }

    /**
     * The entry time is shown as day-level text via DateUtils.formatTillDay, and save converts
     * that text back with DateUtils.getMillsByDay, so an edit keeps only the day.
     */
    private void fillData(AccountBean bean){
        etMoney.setText(bean.money);
        etContent.setText(bean.content);
        etName.setText(bean.customerName);
        etPhone.setText(bean.customerTel);
        etAddr.setText(bean.customerAddress);
        tvDate.setText(DateUtils.formatTillDay(bean.accounttime));
        // Copying the server's type into the tag lets save work without reselecting; any type
        // other than "1" is displayed as expense.
        tvType.setTag(bean.type);
        tvType.setText("1".equals(bean.type)?"收入":"支出");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_type:
                singleChoiceDialog.show();
                break;
            case R.id.ll_date:
                chooseDate(tvDate);
                break;
            case R.id.btn_save:
                String money = etMoney.getText().toString();
                // The tag stays null until a type is picked or loaded; the empty check below
                // catches that, because TextUtils.isEmpty treats null as empty.
                String type = (String) tvType.getTag();
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String addr = etAddr.getText().toString();
                String content = etContent.getText().toString();
                String date = tvDate.getText().toString();

                // Amount, type, content and date are required, checked in that order with one
                // toast at a time; name, phone and address may be blank.
                if (TextUtils.isEmpty(money)) {
                    Utils.showToast("请填写金额", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(type)) {
                    Utils.showToast("请选择记账类型", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(content)) {
                    Utils.showToast("请填写记账内容", Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(date)) {
                    Utils.showToast("请选择记账时间", Toast.LENGTH_SHORT);
                    break;
                }
                commitData(money, type, name, phone, addr, content, date);

                break;

        }
    }

    private void commitData(String money, String type, String name, String phone, String addr, String content, String date) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The server receives the converted value from DateUtils.getMillsByDay, not the displayed
        // date text.
        map.put("accounttime", DateUtils.getMillsByDay(date));
        map.put("money", money);
        map.put("content", content);
        // customer_id is always sent empty; the customer is described only by name, phone and
        // address.
        map.put("customer_id", "");
        map.put("customer_name", name);
        map.put("customer_tel", phone);
        map.put("customer_address", addr);
        // Same mode test as requestData: without an id a new entry is added; otherwise the id is
        // attached and the existing entry is edited.
        if (TextUtils.isEmpty(getId())) {
            postData(R.string.account_add, map, COMMIT);
        } else {
            map.put("id", getId());
            postData(R.string.account_edit, map, COMMIT);
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                // If the status is false or the JSON cannot be parsed, the form stays blank; the
                // parse error is only logged.
                if (httpResult.status){
                    try {
                        fillData(AccountBean.getBean(new JSONObject(httpResult.content)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                // On failure the toast shows the server's message and the form stays open for
                // another try.
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
    }

    private String getId() {
       return getIntent().getStringExtra("id");
    }
}
