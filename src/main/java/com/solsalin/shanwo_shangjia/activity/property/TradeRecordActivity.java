/*
 * Shows trade records as three swipeable tabs for in progress, succeeded and failed, each one a
 * TradeRecordListFragment built with its own status key. onCreate inflates the shared tab layout
 * and builds the pager in initViews, then turns off the base activity's swipe-back.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.property.TradeRecordListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */

public class TradeRecordActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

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
        setMyTitle("交易记录");

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp);

        // Each fragment's key pairs with the title at the same index: "1" is shown under 进行中, "2"
        // under 成功 and "3" under 失败. Reordering one list needs the same change in the other.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(TradeRecordListFragment.newInstance("1"));
        fragments.add(TradeRecordListFragment.newInstance("2"));
        fragments.add(TradeRecordListFragment.newInstance("3"));

        String[] titles = new String[]{"进行中", "成功", "失败"};

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The tab strip must be bound after setAdapter, because the tabs are built from the
        // pager's adapter and its titles.
        tabLayout.setViewPager(viewPager);
    }
}
