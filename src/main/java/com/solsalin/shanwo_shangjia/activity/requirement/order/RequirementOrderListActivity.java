/*
 * Lists requirement orders across five tabs. Each tab is a RequirementOrderListFragment page in a
 * ViewPager linked to a sliding tab strip. The caller may choose the starting tab through the
 * "index" intent extra.
 */
package com.solsalin.shanwo_shangjia.activity.requirement.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.order.RequirementOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 需求订单
 */

public class RequirementOrderListActivity extends BaseActivity{

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels. Their count sets how many fragments are built, and each label's position is the
     * value handed to its fragment.
     */
    private String[] titles = new String[]{"全部", "待托管赏金", "进行中", "待确认", "待评价"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order);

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
        setMyTitle("需求订单");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Each fragment receives its tab position as a string. For example, the third tab
            // ("进行中") gets "2".
            fragments.add(RequirementOrderListFragment.newInstance(String.valueOf(i)));
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The strip is linked after the adapter is set, so it can read the pages and titles from
        // the adapter.
        tabLayout.setViewPager(viewPager);

        // Defaults to 0, the "全部" tab, when the caller sent no index.
        int index = getIntent().getIntExtra("index", 0);
        tabLayout.setCurrentTab(index);
    }
}
