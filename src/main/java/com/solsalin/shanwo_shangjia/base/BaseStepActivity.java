/*
 * Runs a multi-step screen as a ViewPager of fragments that subclasses supply through getFragments
 * and getTitles, which must be index-aligned. The start step comes from the index intent extra, 0
 * by default. The next button advances until the last step, and both the back button and system
 * back step backwards, finishing the activity from the first step.
 */
package com.solsalin.shanwo_shangjia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;

import java.util.List;

/**
 * 自定义步骤Activity
 *
 * 抽象方法{getFragments()}和{getTitles()}必须重写。
 */
public abstract class BaseStepActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private String[] titles;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_step);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager=(ViewPager) findViewById(R.id.vp);
        fragments=getFragments();
        titles=getTitles();
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragments,titles));
        // The extra must lie within the fragments' range, or titles[index] throws.
        index = getIntent().getIntExtra("index",0);
        showFragment();
    }

    /**
     * Keeps the pager page and the title in step with the single index.
     */
    private void showFragment() {
        viewPager.setCurrentItem(index);
        setMyTitle(titles[index]);
    }

    public abstract List<Fragment> getFragments();

    public abstract String[] getTitles();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // At the last step the next button does nothing.
                if (index < fragments.size()-1) {
                    index++;
                    showFragment();
                }
                break;
            case R.id.imb_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: from step 2, back shows step 1; from step 0 the activity finishes.
        if (index > 0) {
            index--;
            showFragment();
        } else {
            finish();
        }
    }
}
