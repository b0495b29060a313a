/*
 * Hosts StoreManageFragment in the container view and passes the activity's results on to it. The
 * fragment is created once in initViews, and onActivityResult calls into that same instance.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.me.StoreManageFragment;

/**
 * 店铺管理
 */
public class StoreManageActivity extends BaseActivity {

    private StoreManageFragment storeManageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺管理");

        storeManageFragment = new StoreManageFragment();
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, storeManageFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with its request code unchanged, so matching codes is left to
        // the fragment.
        storeManageFragment.onActivityResult(requestCode, resultCode, data);
    }
}
