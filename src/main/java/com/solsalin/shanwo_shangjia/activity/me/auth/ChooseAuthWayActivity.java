/*
 * Lets the merchant choose which kind of provider application to start. On creation it posts to
 * Api/Shop/getCertType, and the isPerson value in the reply decides which of two card views is
 * shown. Each option opens PersonalAuthActivity for a result, with check_type 1 and an auth_type
 * of 1, 2 or 3. When that flow returns RESULT_OK, this screen closes as well.
 */
package com.solsalin.shanwo_shangjia.activity.me.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAuthWayActivity extends BaseActivity {

    /**
     * GET tags the cert-type request in onResponse. REQUEST_AUTH is the request code checked in
     * onActivityResult.
     */
    private static final int GET = 0;
    private static final int REQUEST_AUTH = 10010;
    private View cvPerson;
    private View cvPersonNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthNeeded(false);
        setContentView(R.layout.activity_choose_auth_way);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        cvPerson = findViewById(R.id.cv_person);
        cvPersonNo = findViewById(R.id.cv_person_no);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("申请成为服务商");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        // No parameters are sent, and the reply comes back to onResponse under the GET tag.
        postData("Api/Shop/getCertType", null, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // optInt yields 0 when the key is absent, so a missing key or any value
                        // other than 1 shows cvPersonNo.
                        int isPerson = jsonObject.optInt("isPerson");
                        boolean personal = isPerson == 1;
                        if (personal) {
                            cvPerson.setVisibility(View.VISIBLE);
                            cvPersonNo.setVisibility(View.GONE);
                        } else {
                            cvPerson.setVisibility(View.GONE);
                            cvPersonNo.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Both service ids share auth_type 1, tv_person uses 2 and the two supplier ids use 3.
            // All three use check_type 1.
            case R.id.tv_service_01:
            case R.id.tv_service_02:
                startActivityForResult(new Intent(this, PersonalAuthActivity.class)
                        .putExtra("check_type", 1).putExtra("auth_type", 1), REQUEST_AUTH);
                break;
            case R.id.tv_person:
                startActivityForResult(new Intent(this, PersonalAuthActivity.class)
                        .putExtra("check_type", 1).putExtra("auth_type", 2), REQUEST_AUTH);
                break;
            case R.id.tv_supplier_01:
            case R.id.tv_supplier_02:
                startActivityForResult(new Intent(this, PersonalAuthActivity.class)
                        .putExtra("check_type", 1).putExtra("auth_type", 3), REQUEST_AUTH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the auth flow closes this screen. Backing out of that flow returns
        // here so another option can be picked.
        if(requestCode == REQUEST_AUTH && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
