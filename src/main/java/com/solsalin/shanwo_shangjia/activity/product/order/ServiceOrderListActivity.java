/*
 * Hosts the service order lists as swipeable tabs, one ServiceOrderListFragment per entry of
 * statuses. Each fragment is given its tab position as a string, and the adapter takes the same
 * array for the tab titles. The tab strip is bound to the pager, and then the starting tab is
 * chosen from the "index" extra.
 */
package com.solsalin.shanwo_shangjia.activity.product.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.order.ServiceOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderListActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Sets both the tab titles and the number of tabs; the order of entries fixes the position
     * string each fragment receives.
     */
    public static String[] statuses = new String[]{"全部", "待托管赏金", "进行中", "待确认", "待评价"};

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
        setMyTitle("服务订单");

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            fragments.add(ServiceOrderListFragment.getInstance(String.valueOf(i)));
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, statuses));
        tabLayout.setViewPager(viewPager);

        // Callers can open a given tab by position; without the extra, the first tab (index 0) is
        // shown.
        int index = getIntent().getIntExtra("index", 0);
        tabLayout.setCurrentTab(index);
    }
}
