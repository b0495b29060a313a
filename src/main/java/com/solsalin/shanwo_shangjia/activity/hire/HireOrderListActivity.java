/*
 * Hosts the hire order lists as five swipeable tabs, one HireOrderListFragment per title, and
 * opens on the tab named by the Intent's "index" extra.
 */
package com.solsalin.shanwo_shangjia.activity.hire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.order.HireOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class HireOrderListActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The number of titles sets how many fragments are built, and a title's position is also the
     * argument its fragment receives.
     */
    private String[] titles = {"全部", "待托管赏金", "进行中", "待确认", "待评价"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order);
        initViews ();
        initData ();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById (R.id.tl);
        viewPager = (ViewPager) findViewById (R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle ("雇佣订单");
        List<Fragment> fragments = new ArrayList<> ();
        for (int i = 0; i < titles.length; i++) {
            // For example, the third title, "进行中", gets newInstance("2").
            fragments.add (HireOrderListFragment.newInstance (String.valueOf (i)));
        }
        viewPager.setAdapter (new CommonFragmentPagerAdapter (getSupportFragmentManager (), fragments, titles));
        // The tab strip builds its tabs from the pager's adapter, so setAdapter must come first.
        tabLayout.setViewPager (viewPager);

        // 设置当前页面
        int index = getIntent ().getIntExtra ("index", 0);
        // With no extra, index defaults to 0, the "全部" tab.
        tabLayout.setCurrentTab (index);
    }

}
