/*
 * Shows the store address screen with its title; the save button only closes the screen, sending
 * nothing and setting no result.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;

/**
 * 描述:店铺地址页面
 */

public class StoreAddrActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_addr);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺地址");
        
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // finish() without setResult leaves the caller with the default cancelled result.
            case R.id.btn_save:
                finish();
                break;

            default:
                break;
        }
    }
}
