/*
 * Lets a user log in with a phone number and an SMS code. onClick checks the input and calls
 * getCode or login, and each of these posts a form map with its own request code. onResponse
 * branches on that code. A successful code request locks the send button behind a 120-second
 * countdown. A successful login saves the user JSON and the typed mobile, opens MainTabActivity
 * and finishes the host activity. onDestroy cancels the countdown.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginFragment extends BaseFragment {
    /**
     * These request codes go to postData and come back in onResponse, so each reply can be matched
     * to the call that made it.
     */
    private static final int GET_CODE = 0;
    private static final int LOGIN = 1;
    private TextView tvSendCode;
    private EditText etMobile;
    private EditText etCode;
    /**
     * Runs for 120000 ms with a tick every 1000 ms, and the label shows whole seconds. For
     * example, 119500 / 1000 = 119 gives "119s". It is started only after a successful code
     * request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Undoes what the GET_CODE success branch did: makes the button clickable again and
            // restores its text and blue background.
            UIUtils.enableView(tvSendCode);
            tvSendCode.setText("发送验证码");
            tvSendCode.setBackgroundResource(R.drawable.shape_solid_blue_corner_100);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built and bound only once. Later calls return the same view, so views
        // and listeners are not set up again.
        if (getRootView() == null) {
            setRootView(R.layout.me_frg_login_sms);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvSendCode = (TextView) findViewById(R.id.tv_code);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_code).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_code:
                String mobile=etMobile.getText().toString();
                // A code is requested only when RegxUtils.isPhone accepts the number. Otherwise a
                // toast is shown and nothing is sent.
                if (RegxUtils.isPhone(mobile)){
                    getCode(mobile);
                }else {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_login:
                // A non-null result is read as mobile and then code, in the order the views are
                // passed. On null, no login request is made.
                String[] temp = isTextViewArrayNotNullValid(etMobile,etCode);
                if (temp != null) {
                    login(temp[0],temp[1]);
                }
                break;
        }
    }

    private void getCode(String mobile) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", "user_logincode");
        postData(R.string.get_sms_code, map, GET_CODE);
    }

    private void login(String mobile,String code) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", "2");
        map.put("type", "2");
        map.put("mobile", mobile);
        map.put("smscode", code);
        postData(R.string.login_sms,map,LOGIN);
    }


    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_CODE:
                dismissDialog();
                // The button is disabled and the countdown started only when the server reports
                // success. After a failure the button stays clickable so the user can retry.
                if (result.status) {
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(result.content);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UIUtils.disableView(tvSendCode);
                    tvSendCode.setBackgroundResource(R.drawable.shape_rect_textcolor);
                    countDownTimer.start();
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
            case LOGIN:
                dismissDialog();
                // The mobile is read from the field when the response arrives, not when the
                // request was sent. Finishing the host activity after starting MainTabActivity
                // takes the login screen off the back stack.
                if (result.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.content);
                        getSpUtils().putUserData(jsonObject.toString());
                        getSpUtils().putString("mobile",etMobile.getText().toString());
                        startActivity(new Intent(getContext(),MainTabActivity.class));
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching tvSendCode after the fragment is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
