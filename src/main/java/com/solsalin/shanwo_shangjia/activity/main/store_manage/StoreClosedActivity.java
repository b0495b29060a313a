/*
 * Tells the merchant the store is closed, showing the reason and a contact link, both taken from
 * intent extras. The back key is swallowed, so the screen cannot be left that way.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.utils.Utils;

/**
 * 描述:店铺已关闭页面
 */

public class StoreClosedActivity extends BaseActivity {


    private View vContact;
    private TextView tvReason;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_close);
        setAuthNeeded(false);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺已关闭");
        tvReason = (TextView) findViewById(R.id.tv_reason);
        vContact = findViewById(R.id.tv_contact);
        // The phone number rides on the view's tag, so onClick can read it without another field.
        vContact.setTag(getIntent().getStringExtra("phone"));
        vContact.setOnClickListener(this);
        tvReason.setText(getIntent().getStringExtra("reason"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                String phoneNum = (String) v.getTag();
                // A missing or empty phone extra makes the tap do nothing.
                if (!TextUtils.isEmpty(phoneNum)) {
                    Utils.callPhone(phoneNum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The empty override keeps a back press from finishing the activity.
     */
    @Override
    public void onBackPressed() {
    }   
}
