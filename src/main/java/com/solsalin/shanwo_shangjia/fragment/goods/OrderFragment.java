/*
 * Hosts the order list as six tabbed pages, one OrderListFragment per order status, in a ViewPager
 * driven by a sliding tab strip. The starting tab comes from the host activity's "index" extra,
 * and refreshData forwards a reload to every page.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Pages in tab order; refreshData casts each one to OrderListFragment, so only that type may
     * be added here.
     */
    private List<Fragment> listFragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_order2));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);

        listFragments = new ArrayList<>();
        // One page per title, with status "0" to "5"; the tab at index i shows title i.
        for (int i = 0; i < 6; i++) {
            listFragments.add(OrderListFragment.newInstance(String.valueOf(i)));
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(
                getChildFragmentManager(),
                listFragments,
                new String[]{"全部", "待付款", "待发货", "待收货", "待评价", "已完成"}
        ));
        tabLayout.setViewPager(viewPager);
        // Starts on the tab given by the intent's "index" extra, or the first tab when the extra
        // is absent.
        tabLayout.setCurrentTab(getActivity().getIntent().getIntExtra("index",0));
    }

    public void refreshData() {
        // Each page guards its own reload, so pages whose views are not built yet skip it.
        for (int i = 0; i < listFragments.size(); i++) {
            OrderListFragment fragment = (OrderListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }
}
