/*
 * Shows the store-profile screen. onCreate sets the layout and then calls initViews, which titles
 * the page and puts a new StoreInfoFragment in the container view.
 */
package com.solsalin.shanwo_shangjia.activity.me.store;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.me.StoreInfoFragment;

/**
 * 店铺资料: hosts StoreInfoFragment, which starts its pickers itself and gets their results.
 */
public class StoreInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);
        // Must follow setContentView, because initViews places the fragment in R.id.container from
        // that layout.
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺资料");
        // replace rather than add, so running this again leaves one fragment in the container
        // instead of stacking a second.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new StoreInfoFragment()).commit();
    }
}
