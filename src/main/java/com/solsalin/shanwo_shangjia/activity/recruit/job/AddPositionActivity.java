/*
 * Builds the form for publishing a new job position or editing an existing one, depending on
 * whether an "id" intent extra is present. initData requests the option lists, and onResponse
 * builds the pick dialogs from them; when editing, it also fills the form from the PositionBean in
 * the same reply. Pickers show the chosen text on each TextView and keep an id or value in its
 * tag. The tv_ok click reads these back, and commit posts them to the add or edit endpoint. A
 * successful COMMIT reply returns RESULT_OK to the caller and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.recruit.job;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.PositionBean;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.ui.dialog.ChooseBonusDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.ChooseSalaryDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPositionActivity extends BaseActivity {

    /**
     * Request codes passed to postData and switched on in onResponse, separating the option-list
     * load from the submit.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private TextView tvType;
    private EditText etPositionName;
    private TextView tvSalaryRange;
    private EditText etRequirement;
    private TextView tvEducation;
    private TextView tvExperience;
    private TextView tvBonus;
    private TextView tvGender;
    private WheelDialog typeDialog;
    private WheelDialog educationDialog;
    private WheelDialog experienceDialog;
    private WheelDialog genderDialog;
    private ChooseBonusDialog chooseBonusDialog;
    private ChooseSalaryDialog chooseSalaryDialog;
    /**
     * Set only in edit mode, from the same reply that carries the option lists.
     */
    private PositionBean bean;
    /**
     * Null or empty means a new position; otherwise it names the position being edited and is also
     * sent with the load and edit requests.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_postion);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvType = (TextView) findViewById(R.id.tv_type);
        etPositionName = (EditText) findViewById(R.id.et_position_name);
        tvSalaryRange = (TextView) findViewById(R.id.tv_salary_range);
        etRequirement = (EditText) findViewById(R.id.et_requirement);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tvExperience = (TextView) findViewById(R.id.tv_experience);
        tvBonus = (TextView) findViewById(R.id.tv_bonus);
        tvGender = (TextView) findViewById(R.id.tv_gender);
    }

    @Override
    public void initData() {
        super.initData();
        // The progress dialog is dismissed in onResponse once the option lists have been parsed.
        showProgressDialog();
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {//发布
            setMyTitle("发布职位");
            // scene_id 1 asks for the options for a new position; the edit branch sends scene_id 2
            // plus the id, so the reply also carries that position.
            postData(R.string.job_info_get, getHashMap("scene_id", "1"), GET);
        } else {//修改
            setMyTitle("修改职位");
            HashMap<String, String> hashMap = getHashMap("scene_id", "2");
            hashMap.put("id", id);
            postData(R.string.job_info_get, hashMap, GET);
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        // onClick calls show() on these dialogs directly, and they are created
                        // here from the reply, one per option group, each bound to the TextView it
                        // fills.
                        educationDialog = setDialogAndTextView(tvEducation, SelectBean.getBeans(object.optJSONObject("xltopData")));
                        experienceDialog = setDialogAndTextView(tvExperience, SelectBean.getBeans(object.optJSONObject("workyearsData")));
                        typeDialog = setDialogAndTextView(tvType, SelectBean.getBeans(object.optJSONObject("typeData")));
                        genderDialog = setDialogAndTextView(tvGender, SelectBean.getBeans(object.optJSONObject("sexData")));
                        // Benefits come as a JSON array and use a multi-choice dialog; its
                        // callback puts the ids string in the tag, which commit later sends as
                        // welfare_ids, and the texts in the label.
                        List<SelectBean> beans = SelectBean.getBeans(object.optJSONArray("welfareData"));
                        chooseBonusDialog = new ChooseBonusDialog(this, beans, new ChooseBonusDialog.OnChosenCallback() {
                            @Override
                            public void onConfirm(String ids, String texts) {
                                tvBonus.setTag(ids);
                                tvBonus.setText(texts);
                            }
                        });
                        // This runs after the pickers are built, so fillData works on a form whose
                        // dialogs already exist.
                        if (!TextUtils.isEmpty(id)) {
                            bean = PositionBean.getBean(object);
                            fillData();
                        }
                        dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissDialog();
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                    finish();
                }
                break;
            case COMMIT:
                // The server message is shown whether or not the submit worked; only success
                // reports RESULT_OK, which makes the list screen reload.
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Benefits keep both label and ids, so an edit that leaves them untouched resubmits the same
     * welfare ids.
     */
    private void fillData() {
        setMinAndMaxSalary(bean.min_salary, bean.max_salary);
        tvBonus.setText(bean.walfares);
        tvBonus.setTag(bean.walfareIds);
        etPositionName.setText(bean.name);
        etRequirement.setText(bean.content);
    }

    /**
     * A value of "0" turns into the 面议 label, and anything else gets a "k" suffix. For example, 5
     * and 10 give "5k - 10k", 0 and 8 give "面议 - 8k", and 0 and 0 give just "面议".
     */
    private void setMinAndMaxSalary(String minSalary, String maxSalary) {
        String min = minSalary.equals("0") ? "面议" : minSalary + "k";
        String max = maxSalary.equals("0") ? "面议" : maxSalary + "k";
        if (min.equals("面议") && max.equals("面议")) {
            tvSalaryRange.setText("面议");
        } else {
            tvSalaryRange.setText(min + " - " + max);
        }
        // The tags keep the raw values under the wheel view ids; tv_ok reads them back, and
        // commit sends them as min_salary and max_salary.
        tvSalaryRange.setTag(R.id.wv_min, minSalary);
        tvSalaryRange.setTag(R.id.wv_max, maxSalary);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_type:
                typeDialog.show();
                break;
            case R.id.tv_education:
                educationDialog.show();
                break;
            case R.id.tv_experience:
                experienceDialog.show();
                break;
            case R.id.tv_gender:
                genderDialog.show();
                break;
            case R.id.tv_bonus:
                chooseBonusDialog.show();
                break;
            case R.id.tv_salary_range:
                // The salary dialog is built on the first tap and reused. Its int results go
                // through the same formatting as values loaded from the server.
                if (chooseSalaryDialog == null) {
                    chooseSalaryDialog = new ChooseSalaryDialog(this);
                    chooseSalaryDialog.setSelectedListener(new ChooseSalaryDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int min, int max) {
                            setMinAndMaxSalary(String.valueOf(min), String.valueOf(max));
                        }
                    });
                }
                chooseSalaryDialog.show();
                break;
            case R.id.tv_ok:
                // Array order matters: values[1] is the position name and values[3] the
                // requirement text, read from the EditTexts; the picker fields are sent through
                // their tags instead.
                TextView[] views = new TextView[]{tvType, etPositionName, tvSalaryRange, etRequirement, tvEducation, tvExperience, tvBonus, tvGender};
                // A null result stops the submit, and nothing is posted.
                String[] values = isTextViewArrayNotNullValid(views);
                if (values != null) {
                    String min = (String) tvSalaryRange.getTag(R.id.wv_min);
                    String max = (String) tvSalaryRange.getTag(R.id.wv_max);
                    commit(getViewTag(tvType), values[1], min, max, getViewTag(tvBonus), values[3],
                            getViewTag(tvEducation), getViewTag(tvExperience), getViewTag(tvGender));
                }
                break;
        }
    }

    //添加或修改职位
    private void commit(String type, String name, String minSalary, String maxSalary, String walfareIds, String content,
                        String education, String experience, String sex) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("content", content);
        map.put("type", type);
        map.put("min_salary", minSalary);
        map.put("max_salary", maxSalary);
        map.put("workyears", experience);
        map.put("xltop", education);
        map.put("welfare_ids", walfareIds);
        map.put("sex", sex);
        // Add and edit send the same fields; only edit adds the id and uses the edit endpoint.
        if (TextUtils.isEmpty(id)) {//添加职位
            postData(R.string.job_info_add, map, COMMIT);
        } else {//修改职位
            map.put("id", id);
            postData(R.string.job_info_edit, map, COMMIT);
        }
    }
}
