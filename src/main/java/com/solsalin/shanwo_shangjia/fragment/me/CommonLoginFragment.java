/*
 * Lets a user sign in with a mobile number and password. On success it stores the returned user
 * data and the mobile, opens the main tab screen and finishes the host activity. The root view is
 * built once: initViews binds the fields before initData attaches listeners, because the text
 * watchers need etMobile and etPwd to exist. onClick validates both fields and calls login, which
 * posts a request tagged LOGIN. The reply comes back through onResponse under that tag, and
 * loginMobile carries the mobile from the request to the reply.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.me.ForgetPswActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.ClearTextWather;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonLoginFragment extends BaseFragment {
    /**
     * Request tag given to postData in login and matched in onResponse, so the login reply is told
     * apart from any other reply this fragment could receive.
     */
    private static final int LOGIN = 0;
    private ImageButton imbVisibility;
    private EditText etMobile;
    private EditText etPwd;
    private ImageButton imbMobileClear;
    private ImageButton imbPwdClear;
    /**
     * Mobile captured when the request is sent and read back in onResponse when the login
     * succeeds.
     */
    private String loginMobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated, bound and wired only on the first call; later calls return the same
        // root view, so listeners and watchers are not added twice.
        if (getRootView() == null) {
            setRootView(R.layout.me_frg_login_common);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        imbVisibility = (ImageButton) findViewById(R.id.imb_pwd_visibility);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        imbMobileClear = (ImageButton) findViewById(R.id.imb_mobile_clear);
        imbPwdClear = (ImageButton) findViewById(R.id.imb_pwd_clear);
    }

    @Override
    public void initData() {
        super.initData();
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.imb_pwd_clear).setOnClickListener(this);
        findViewById(R.id.imb_mobile_clear).setOnClickListener(this);
        findViewById(R.id.imb_pwd_visibility).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);

        // Each field gets its own watcher, built around the clear button that belongs to that
        // field.
        etMobile.addTextChangedListener(new ClearTextWather(imbMobileClear));
        etPwd.addTextChangedListener(new ClearTextWather(imbPwdClear));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forget:
                startActivity(new Intent(getContext(), ForgetPswActivity.class));
                break;
            case R.id.tv_login:
                // A null result means the check failed and no request is sent; otherwise the texts
                // come back in array order, so strings[0] is the mobile and strings[1] the
                // password.
                String[] strings = isTextViewArrayNotNullValid(new TextView[]{etMobile, etPwd});
                if (strings != null) {
                    login(strings[0], strings[1]);
                }
                break;
            case R.id.imb_mobile_clear:
                etMobile.setText("");
                break;
            case R.id.imb_pwd_clear:
                etPwd.setText("");
                break;
            case R.id.imb_pwd_visibility:
                // The button's tag holds the password visibility: "0" means hidden, so the click
                // reveals the text. Any other value, including no tag at all, takes the else
                // branch and masks the text.
                String tag = (String) v.getTag();
                if ("0".equals(tag)) {
                    v.setTag("1");
                    imbVisibility.setImageResource(R.drawable.ic_eye_open);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    v.setTag("0");
                    imbVisibility.setImageResource(R.drawable.ic_eye_close);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Shows the progress dialog that onResponse dismisses when the LOGIN reply arrives; the "type"
     * value is sent exactly as given.
     */
    private void login(final String mobile, final String pwd) {
        showProgressDialog();
        loginMobile = mobile;
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", pwd);
        params.put("type", "2");
        postData(R.string.login, params, LOGIN);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LOGIN:
                dismissDialog();
                // On success the content is parsed and stored re-serialised as user data. If
                // parsing fails, only the stack trace is printed: nothing is stored and the user
                // stays on this screen. On failure the server's message is shown as a toast.
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        getSpUtils().putUserData(jsonObject.toString());
                        // The mobile stored is the one sent with the request, so an edit made in
                        // between does not change what gets stored.
                        getSpUtils().putString("mobile",loginMobile);
                        startActivity(new Intent(getContext(), MainTabActivity.class));
                        // Finishing the host activity removes the login screen from the back stack
                        // once the main tab screen has started.
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }


}
