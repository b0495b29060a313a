/*
 * Creates or edits a store manager account, choosing the mode from the "id" Intent extra: empty
 * means create, otherwise edit that id. Startup order matters: the role list is fetched first and
 * turned into radio buttons, and only then is requestData called to load the existing manager, so
 * fillData can check the role button whose tag matches. An avatar picked through chooseImage comes
 * back in onImageChosen, which stores its base64 in the ImageView's tag for submission. A
 * successful commit returns RESULT_OK and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ManagerBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateManagerActivity extends BaseActivity {
    private ImageView ivAvatar;
    private EditText etRealName;
    private EditText etPhone;
    private EditText etPsw;
    private RadioGroup rgRight;
    private EditText etPswConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_manager);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle((TextUtils.isEmpty(getId()) ? "创建" : "修改") + "管理员");

        ivAvatar = (ImageView) findViewById(R.id.iv_cover);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsw = (EditText) findViewById(R.id.et_psw);
        etRealName = (EditText) findViewById(R.id.et_realname);
        rgRight = (RadioGroup) findViewById(R.id.rg_right);
        etPswConfirm = (EditText) findViewById(R.id.et_psw_confirm);

        // Only the roles are requested here; requestData is held back until the ROLES response
        // arrives.
        postData(R.string.store_manager_roles, null, ROLES);

        if (TextUtils.isEmpty(getId())) {
            setMyTitle("创建管理员");
            etPsw.setHint("请设置登录密码");
        } else {
            setMyTitle("修改管理员");
            // In edit mode a blank password passes validation, because the length check only
            // applies when creating.
            etPsw.setHint("不填表示不修改密码");
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (!TextUtils.isEmpty(getId())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", getId());
            postData(R.string.store_manager_info, params, GET);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // The tag holds base64 only after an image was chosen on this screen; an avatar
                // loaded in edit mode leaves it null, so no face is sent.
                String avatar = (String) ivAvatar.getTag();
                String realName = etRealName.getText().toString();
                String phone = etPhone.getText().toString();
                String psw = etPsw.getText().toString();
                String pswConfirm = etPswConfirm.getText().toString();
                // The role id is the tag of the checked button, set from the role's id in
                // addRoles.
                int checkedId = rgRight.getCheckedRadioButtonId();
                if (checkedId == View.NO_ID) {
                    Utils.showToast("请选择管理员角色", Toast.LENGTH_SHORT);
                    break;
                }
                String type = (String) rgRight.findViewById(checkedId).getTag();

                // The checks run in order and stop at the first failure; any drawable counts, so
                // an avatar loaded in edit mode satisfies this check.
                if (ivAvatar.getDrawable() == null) {
                    Utils.showToast("请上传头像", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(realName)) {
                    Utils.showToast("请填写真实姓名", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(phone)) Utils.showToast("请填写用户账户", Toast.LENGTH_SHORT);
                else if (TextUtils.isEmpty(getId()) && !RegxUtils.isPsw(psw)) {
                    Utils.showToast("请输入6-20位的登录密码", Toast.LENGTH_SHORT);
                } else if (!pswConfirm.equals(psw)) {
                    Utils.showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                } else {
                    commitData(avatar, realName, phone, psw, type);
                }
                break;
            case R.id.iv_cover:
                chooseImage(0);
                break;
        }
    }

    private void commitData(String avatar, String realname, String phone, String psw, String type) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("realname", realname);
        params.put("password", psw);
        // password_a gets the same value as password; the two entries were already confirmed
        // equal.
        params.put("password_a", psw);
        params.put("mr_id", type);//管理员角色id
        if (!TextUtils.isEmpty(avatar)) params.put("face", avatar);//头像 base64

        // Edit mode adds the id and uses the edit endpoint; replies from both endpoints come back
        // as COMMIT.
        if (!TextUtils.isEmpty(getId())) {
            params.put("id", getId());
            postData(R.string.store_manager_edit, params, COMMIT);
        } else {
            postData(R.string.store_manager_add, params, COMMIT);
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    private void fillData(ManagerBean bean) {
        etRealName.setText(bean.name);
        etPhone.setText(bean.mobile);
        ImageUtils.loadImage(bean.face, ivAvatar);
        // Relies on addRoles having run: findViewWithTag finds the role button whose tag equals
        // mrId.
        rgRight.check(rgRight.findViewWithTag(bean.mrId).getId());

        // The account phone cannot be changed once a manager exists.
        UIUtils.disableView(etPhone);
    }

    private static final int COMMIT = 0;
    private static final int ROLES = 1;
    private static final int GET = 2;


    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                if (httpResult.status) {
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        fillData(ManagerBean.getBean(object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case ROLES:
                if (httpResult.status) {
                    try {
                        JSONArray array = new JSONArray(httpResult.content);
                        addRoles(array);
                        // Called here so the role buttons exist before fillData tries to check
                        // one; in create mode requestData sends nothing.
                        requestData();//获取角色成功后再获取管理员信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {//成功
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void addRoles(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Each role becomes a radio button tagged with its id, followed by a 2-pixel divider,
            // so the group's children alternate button, line.
            RadioButton radioButton = new RadioButton(this);
            radioButton.setTag(object.optString("id"));
            radioButton.setText(object.optString("name"));
            radioButton.setTextColor(Utils.getColorState(R.color.sel_textcolor_01));
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setPadding(Utils.dip2px(10), 0, 0, 0);
            radioButton.setButtonDrawable(R.drawable.sel_red_check);
            rgRight.addView(radioButton, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(50)));

            View line = new View(this);
            line.setBackgroundColor(Utils.getColor(R.color.line_color));
            rgRight.addView(line, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2));
        }
        // When any role was added, child 0 is the first role button, so it is preselected;
        // RadioGroup gives added buttons an id, which check needs.
        if (rgRight.getChildCount() > 0) {
            rgRight.check(rgRight.getChildAt(0).getId());
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, String base64) {
        super.onImageChosen(bitmap, base64);
        ivAvatar.setImageBitmap(bitmap);
        // The bitmap is shown and its base64 is kept in the tag, which the commit click reads as
        // the face value.
        ivAvatar.setTag(base64);
    }
}
