/*
 * First step of password recovery: checks that the phone number is well formed and that the user
 * typed the picture code, then records the phone on the host activity's intent and advances. The
 * code image is drawn by CodeUtils, and verifyPicCode reads the expected code back from that same
 * instance. Advancing is done by clicking the host's btn_next.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.utils.CodeUtils;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class ForgetPswStep1Fragment extends BaseFragment {
    private EditText etPhone;
    private EditText etPicCode;
    private ImageView ivPicCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_forgetpsw_step1));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPicCode = (EditText) findViewById(R.id.et_pic_code);
        ivPicCode = (ImageView) findViewById(R.id.iv_pic_code);
        // A fresh code image is drawn as soon as the views are bound; tv_change_code redraws it on
        // demand.
        ivPicCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
        findViewById(R.id.tv_change_code).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_code:
                ivPicCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                break;
            case R.id.btn:
                String phone = etPhone.getText().toString();
                // The phone format is checked first; the picture code is compared only once the
                // number passes.
                if (!RegxUtils.isPhone(phone)) {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else if (verifyPicCode()) {
                    // Stored as the "phone" extra on the activity's intent, where later steps read
                    // it back with getStringExtra.
                    getActivity().getIntent().putExtra("phone",etPhone.getText().toString());
                    // move on to the next step through the host activity
                    getActivity().findViewById(R.id.btn_next).performClick();
                } else {
                    Utils.showToast("请输入正确的图形验证码", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
    /**
     * Comparison ignores case because both sides are upper-cased, so "ab3d" matches "AB3D". Spaces
     * are not trimmed, so " AB3D" does not match.
     */
    private boolean verifyPicCode(){
        String picCode = etPicCode.getText().toString().toUpperCase();
        String originPiccode = CodeUtils.getInstance().getCode().toUpperCase();
        return picCode.equals(originPiccode);
    }

}
