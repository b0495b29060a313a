/*
 * Runs merchant sign-up: the user enters a phone number, a picture captcha, an SMS code and a
 * password. The picture captcha is drawn and checked locally through the CodeUtils singleton, and
 * it must match before an SMS code is requested. Both the SMS request and the registration form go
 * through postData with a request tag, and onResponse routes each reply back by that tag. After a
 * successful SMS send, the send button is disabled and a two-minute countdown relabels it every
 * second, then re-enables it when the countdown ends.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.CodeUtils;
import com.solsalin.shanwo_shangjia.utils.IpGetUtil;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Request tags passed to postData and matched in onResponse to tell the SMS-code reply apart
     * from the registration reply.
     */
    private static final int GET_CODE = 0;
    private static final int REGISTER = 1;
    private EditText etPhone;
    private EditText etPicCode;
    private EditText etSmsCode;
    private EditText etPsw;
    private TextView tvSendCode;
    private ImageView ivPicCode;
    private ImageButton imbVisibility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setAuthNeeded(false);
        hideTitleLine();
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("用户注册");
        initAction("登录");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPicCode = (EditText) findViewById(R.id.et_pic_code);
        etSmsCode = (EditText) findViewById(R.id.et_sms_code);
        etPsw = (EditText) findViewById(R.id.et_psw);
        tvSendCode = (TextView) findViewById(R.id.tv_sms_code);
        ivPicCode = (ImageView) findViewById(R.id.iv_pic_code);
        imbVisibility = (ImageButton) findViewById(R.id.imb_visibility);

        // verifyPicCode compares the typed text with CodeUtils.getInstance().getCode(), so this
        // image and the refresh on tv_change_code both come from that same singleton.
        ivPicCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // tv_action carries the action label set in initViews, and tapping it simply closes
            // this screen.
            case R.id.tv_action:
                finish();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.tv_change_code:
                ivPicCode.setImageBitmap(CodeUtils.getInstance().createBitmap());
                break;
            // An SMS code is requested only when the phone passes RegxUtils.isPhone and the
            // picture captcha matches. Either failure shows a toast and returns without any
            // network call.
            case R.id.tv_sms_code:
                final String phone = etPhone.getText().toString();
                if (!RegxUtils.isPhone(phone)) {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                if (!verifyPicCode()) {
                    Utils.showToast("请输入正确的图片验证码", Toast.LENGTH_SHORT);
                    return;
                }
                getCode(phone);
                break;
            case R.id.btn_register:
                final String phone2 = etPhone.getText().toString();
                final String code = etSmsCode.getText().toString();
                final String psw = etPsw.getText().toString();
                if (!RegxUtils.isPhone(phone2)) {
                    Utils.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                // Locally, only emptiness of the SMS code is checked. Whether the code is correct
                // is decided by the server, and its failure message is toasted in onResponse.
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast("请输入正确的验证码", Toast.LENGTH_SHORT);
                    return;
                }
                if (!RegxUtils.isPsw(psw)) {
                    Utils.showToast("请输入正确的密码", Toast.LENGTH_SHORT);
                    return;
                }
                register(phone2, code, psw);
                break;
            // The view tag holds the visibility state: "0" switches to plain text and sets "1".
            // Any other tag, including null, masks the password and sets "0". So a null tag masks
            // first, and the next tap reveals.
            case R.id.imb_visibility:
                String tag = (String) view.getTag();
                if ("0".equals(tag)) {
                    view.setTag("1");
                    imbVisibility.setImageResource(R.drawable.ic_eye_open);
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    view.setTag("0");
                    imbVisibility.setImageResource(R.drawable.ic_eye_close);
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Both sides are upper-cased, so the check ignores case: typing "ab3x" matches a generated
     * "AB3X".
     */
    private boolean verifyPicCode() {
        String picCode = etPicCode.getText().toString().toUpperCase();
        String originPiccode = CodeUtils.getInstance().getCode().toUpperCase();
        return picCode.equals(originPiccode);
    }

    private void getCode(String phone) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", phone);
        // The "code" field carries the fixed scene value "user_reg", not anything the user typed.
        // The typed SMS code is sent later under "smscode" in register.
        hashMap.put("code", "user_reg");
        postData(R.string.get_sms_code, hashMap, GET_CODE);
    }

    private void register(String phone, String code, String psw) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", phone);
        hashMap.put("smscode", code);
        hashMap.put("type", "2");
        hashMap.put("password", psw);
        // The one password is sent as both password and password_a, so the confirmation field
        // always equals it. The type and scene_id fields are fixed at "2".
        hashMap.put("password_a", psw);
        hashMap.put("scene_id", "2");
        // The device IP from IpGetUtil and the agent "android" go along with the form.
        hashMap.put("ip", IpGetUtil.getIPAddress(this));
        hashMap.put("agent", "android");
        postData(R.string.register, hashMap, REGISTER);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_CODE:
                // Each branch dismisses the dialog first, because both getCode and register show
                // it before posting.
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the send button is disabled, restyled and handed to the
                    // countdown. On failure it stays enabled and the server's msg is toasted, so
                    // the user can retry at once.
                    UIUtils.disableView(tvSendCode);
                    tvSendCode.setBackgroundResource(R.drawable.shape_rect_textcolor);
                    countDownTimer.start();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case REGISTER:
                dismissDialog();
                if (httpResult.status) {
                    Utils.showToast("注册成功", Toast.LENGTH_SHORT);
                    // After a successful registration the toast is shown and this screen closes.
                    finish();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching tvSendCode after the activity is
        // destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * The countdown runs 2 × 60 × 1000 = 120000 ms with a 1000 ms tick. onTick shows whole seconds
     * left, so 119500 ms remaining displays "119s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label, the enabled state and the blue background, undoing what
            // onResponse set when the SMS was sent.
            UIUtils.enableView(tvSendCode);
            tvSendCode.setText("发送验证码");
            tvSendCode.setBackgroundResource(R.drawable.shape_solid_blue_corner_100);
        }
    };
}
