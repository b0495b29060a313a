/*
 * SMS verification step of password recovery. It shows the phone from the intent as a disabled
 * field and requests an SMS code. A successful send locks the send button behind a 120 second
 * countdown, and the button then sends the entered code for verification. When the server accepts
 * the code, the code is stored as the "code" intent extra and the host's btn_next is clicked. The
 * phone is refilled both in onResume and when the fragment becomes visible, because a fragment can
 * become visible without being resumed again.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswStep3Fragment extends BaseFragment {
    /**
     * GET_CODE and VERIFY must differ, because onResponse tells the two replies apart only by this
     * number.
     */
    private static final int GET_CODE = 0;
    private static final int VERIFY = 1;
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView tvSendCode;
    /**
     * Runs for 120000 ms with a tick every 1000 ms. Each tick shows the whole seconds left,
     * truncated by integer division, so 45300 ms left shows "45s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            UIUtils.enableView(tvSendCode);
            tvSendCode.setText("发送验证码");
            tvSendCode.setBackgroundResource(R.drawable.shape_solid_blue_corner_100);
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_forgetpsw_step3));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        etPhone = (EditText) findViewById(R.id.et_phone);
        etSmsCode = (EditText) findViewById(R.id.et_sms_code);
        tvSendCode = (TextView) findViewById(R.id.tv_sms_code);
        tvSendCode.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.disableView(etPhone);
        // The field is disabled so the number cannot be edited here, and it is refilled from the
        // "phone" extra on every resume.
        etPhone.setText(getActivity().getIntent().getStringExtra("phone"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only showing the fragment triggers a refill; hiding it changes nothing.
        if (isVisibleToUser) {
            Utils.disableView(etPhone);
            etPhone.setText(getActivity().getIntent().getStringExtra("phone"));
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before destruction so that no later tick or finish touches tvSendCode after
        // the fragment is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sms_code:
                String phone = etPhone.getText().toString();
                // The number is checked here too, even though it came from step 1, before an SMS
                // is requested.
                if (!RegxUtils.isPhone(phone)) {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    getCode(phone);
                }
                break;
            case R.id.btn:
                phone = etPhone.getText().toString();
                if (!RegxUtils.isPhone(phone)) {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    String code = etSmsCode.getText().toString();
                    // Only emptiness is checked locally; whether the code is correct is decided by
                    // the VERIFY reply.
                    if (TextUtils.isEmpty(code)) {
                        Utils.showToast("请输入短信验证码", Toast.LENGTH_SHORT);
                    } else {
                        verify(phone, code);
                    }
                }

                break;
        }
    }

    private void verify(String mobile, String code) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smscode", code);
        postData(R.string.find_psw_verify, params, VERIFY);
    }

    private void getCode(String mobile) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The "code" parameter is a fixed string sent as given; the SMS code itself is not part of
        // this request.
        params.put("code", "user_verifyforget");
        postData(R.string.get_sms_code, params, GET_CODE);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_CODE:
                dismissDialog();
                // On success the button is disabled and greyed and the countdown starts, so no
                // resend is possible until onFinish. On failure the toast shows the server message
                // and the button stays usable.
                if (httpResult.status) {
                    try {
                        new JSONObject(httpResult.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UIUtils.disableView(tvSendCode);
                    tvSendCode.setBackgroundResource(R.drawable.shape_rect_textcolor);
                    countDownTimer.start();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case VERIFY:
                dismissDialog();
                if (httpResult.status) {
                    // The code is read from the field when the reply arrives, not when the request
                    // was sent.
                    getActivity().getIntent().putExtra("code", etSmsCode.getText().toString());
                    // move on to the next step through the host activity
                    getActivity().findViewById(R.id.btn_next).performClick();


                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
