/*
 * Login screen that offers two sign-in modes in swipeable tabs. initViews binds the tab strip and
 * pager, and initData then builds both fragments, attaches them through one pager adapter and
 * links the tab strip to the pager, so initViews must run first. The action button in the title
 * bar opens registration.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.me.CommonLoginFragment;
import com.solsalin.shanwo_shangjia.fragment.me.SmsLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    /**
     * Tab labels are matched to fragments by index, so they must stay in the same order as the
     * fragments added in initData.
     */
    private String[] titles = {"普通登录", "短信验证登录"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthNeeded(false);
        setContentView(R.layout.me_aty_login);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        findViewById(R.id.imb_back).setVisibility(View.GONE);
        setMyTitle("登录");
        initAction("注册");
        fragments = new ArrayList<>();
        fragments.add(new CommonLoginFragment());
        fragments.add(new SmsLoginFragment());
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager()
                , fragments, titles));
        // This must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back arrow is hidden in initData, so the system back key is the only way out; finish
        // is called explicitly after the default handling.
        finish();
    }
}
