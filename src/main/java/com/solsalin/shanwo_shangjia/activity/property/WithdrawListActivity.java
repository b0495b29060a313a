/*
 * Shows withdrawal records as four tabs for all, succeeded, under review and rejected, each one a
 * WithdrawListFragment built with a status key from "0" to "3". The pager gets a fragment adapter
 * carrying the titles, and the tab strip is then bound to it. Swipe-back is turned off after the
 * views are set up.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.property.WithdrawListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */

public class WithdrawListActivity extends BaseActivity {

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
        setMyTitle("提现记录");

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp);

        // Keys and titles pair by index: "0" is 全部, "1" is 提现成功, "2" is 审核中 and "3" is 被拒. Both
        // lists must change together.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(WithdrawListFragment.newInstance("0"));
        fragments.add(WithdrawListFragment.newInstance("1"));
        fragments.add(WithdrawListFragment.newInstance("2"));
        fragments.add(WithdrawListFragment.newInstance("3"));

        String[] titles = new String[]{"全部", "提现成功", "审核中", "被拒"};

        // setAdapter has to come before setViewPager, since the tab strip reads its tabs from this
        // adapter.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager);
    }
}
