/*
 * Shows the store's name and avatar, and labels the password entry as "修改密码" or "设置密码". Both are
 * refreshed from two server requests each time the fragment resumes, and onResponse routes the
 * replies by the GET and PWD tags. tvPwd's Integer tag holds the password state: -1 until the PWD
 * reply succeeds, then 1 when a password is set or 0 when it is not. A reply whose status is false
 * leaves the views as they were.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment {
    private static final int GET=0;
    private static final int PWD=1;
    private CircleImageView ivStoreAvatar;
    private TextView tvStoreName;
    private TextView tvAuth;
    private TextView tvGuarantee;
    private TextView tvDesc;
    private TextView tvPwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_personal_info);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivStoreAvatar = (CircleImageView) findViewById(R.id.iv_store_avatar);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvAuth = (TextView) findViewById(R.id.tv_auth);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);
    }

    @Override
    public void initData() {
        super.initData();
        // Initial -1 marks the state as unknown until a successful PWD reply replaces it with 1 or
        // 0.
        tvPwd.setTag(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests go out with null parameters and without a progress dialog; each reply
        // updates only its own views.
        postData(R.string.user_index,null,GET);
        postData(R.string.is_pwd_set,null,PWD);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what){
            case GET:
                if(httpResult.status){
                    try {
                        JSONObject json=new JSONObject(httpResult.content);
                        // optString yields an empty string for a missing key, so a reply without
                        // "showname" blanks the name instead of throwing.
                        tvStoreName.setText(json.optString("showname"));
                        ImageUtils.loadImage(json.optString("face"),ivStoreAvatar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case PWD:
                if(httpResult.status){
                    try {
                        JSONObject json=new JSONObject(httpResult.content);
                        // Only the value 2 means no password is set. Any other value counts as
                        // set, including a missing key, for which optInt returns 0. So
                        // {"isPassword":1} and {} both show "修改密码", while {"isPassword":2} shows
                        // "设置密码".
                        boolean isPwdSet = json.optInt("isPassword") != 2;
                        if(isPwdSet){
                            tvPwd.setText("修改密码");
                            tvPwd.setTag(1);
                        }else{
                            tvPwd.setText("设置密码");
                            tvPwd.setTag(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
