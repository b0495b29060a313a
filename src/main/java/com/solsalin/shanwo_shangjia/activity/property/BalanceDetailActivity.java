/*
 * Shows balance details as three swipeable tabs, each a BalanceListFragment built with "0", "1" or
 * "2". The screen title is picked from the titles field using the "scene_id" intent extra as an
 * index.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.property.BalanceListFragment;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = new String[]{"收支明细", "可用余额明细", "不可用余额明细"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablayout);
        initViews();
        disableSwipeBack();
    }

    @Override
    public void initViews() {
        super.initViews();
        // scene_id must be the string "0", "1" or "2". parseInt throws on null or non-numeric
        // text, and any other number falls outside the three titles. For example, "1" gives
        // 可用余额明细.
        int current = Integer.parseInt(getIntent().getStringExtra("scene_id"));
        setMyTitle(titles[current]);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BalanceListFragment.newInstance("0"));
        fragments.add(BalanceListFragment.newInstance("1"));
        fragments.add(BalanceListFragment.newInstance("2"));
        // These tab labels shadow the field of the same name and must match the fragment order
        // above.
        String[] titles = {"全部", "收入", "支出"};
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager);
    }
}
