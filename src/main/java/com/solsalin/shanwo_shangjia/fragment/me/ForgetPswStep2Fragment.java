/*
 * Final step of password recovery: takes a new password twice, checks it, then posts it together
 * with the "phone" and "code" extras that earlier steps placed on the host activity's intent. A
 * successful reply finishes the activity with RESULT_OK. Two eye buttons toggle the masking of
 * each field independently, each keeping its own state in its tag.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

public class ForgetPswStep2Fragment extends BaseFragment {
    /**
     * Tag that routes the reply of findPsw's request back to the FIND branch of onResponse.
     */
    private static final int FIND = 0;
    private ImageButton imbVisibility;
    private EditText etPsw;
    private EditText etPswConfirm;
    private ImageButton imbVisibilityConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_forgetpsw_step2));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        etPsw = (EditText) findViewById(R.id.et_psw);
        etPswConfirm = (EditText) findViewById(R.id.et_psw_confirm);
        imbVisibility = (ImageButton) findViewById(R.id.imb_visibility);
        imbVisibilityConfirm = (ImageButton) findViewById(R.id.imb_visibility_confirm);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.imb_visibility).setOnClickListener(this);
        findViewById(R.id.imb_visibility_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // Read from the intent at click time; getStringExtra gives null when no earlier
                // step has stored "code".
                String code = getActivity().getIntent().getStringExtra("code");
                String psw = etPsw.getText().toString();
                String confirm = etPswConfirm.getText().toString();
                // Checks run in order: format through RegxUtils.isPsw (the toast describes 6 to 20
                // characters), then an exact, case-sensitive match. For example, "Abc123" and
                // "abc123" are rejected as different. Only when both checks pass is the request
                // sent.
                if (!RegxUtils.isPsw(psw)) {
                    Utils.showToast("请输入6-20位的密码", Toast.LENGTH_SHORT);
                } else if (!confirm.equals(psw)) {
                    Utils.showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                } else {
                    findPsw(code, psw);
                }
                break;
            case R.id.imb_visibility:
                // Same tag state as the login screen: "0" means masked, so the click reveals; any
                // other value, including no tag, masks.
                String tag = (String) v.getTag();
                if ("0".equals(tag)) {
                    v.setTag("1");
                    imbVisibility.setImageResource(R.drawable.ic_eye_open);
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    v.setTag("0");
                    imbVisibility.setImageResource(R.drawable.ic_eye_close);
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.imb_visibility_confirm:
                // The tag variable is reused for the confirm button, which keeps its own state
                // separate from the first field's.
                tag = (String) v.getTag();
                if ("0".equals(tag)) {
                    v.setTag("1");
                    imbVisibilityConfirm.setImageResource(R.drawable.ic_eye_open);
                    etPswConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    v.setTag("0");
                    imbVisibilityConfirm.setImageResource(R.drawable.ic_eye_close);
                    etPswConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }

    private void findPsw(String code, String psw) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        // The phone comes from the "phone" extra written in step 1; it is not read from any field
        // on this screen.
        String phone = getActivity().getIntent().getStringExtra("phone");
        params.put("mobile", phone);
        params.put("old_smscode", code);
        params.put("new_pwd", psw);
        postData(R.string.find_psw, params, FIND);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case FIND:
                dismissDialog();
                // The server message is shown whether or not the call succeeded; only a successful
                // reply sets RESULT_OK and closes the activity.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if(httpResult.status){
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                break;
        }
    }
}
