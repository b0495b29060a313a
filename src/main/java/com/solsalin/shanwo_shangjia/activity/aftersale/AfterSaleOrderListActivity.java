/*
 * Shows after-sale records in four tabs, each an AfterSaleOrderListFragment created with its tab
 * index as a string from "0" to "3", matching the titles in order. The starting tab comes from the
 * index extra and defaults to 0. refreshData asks every fragment in the list to reload.
 */
package com.solsalin.shanwo_shangjia.activity.aftersale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.AfterSaleOrderListFragment;
import com.solsalin.shanwo_shangjia.fragment.goods.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：售后订单列表
 */
public class AfterSaleOrderListActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> listFragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale_orderlist);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("售后记录");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        listFragments = new ArrayList<>();
        // Index i is both the fragment's argument and its tab position, so the title array must
        // keep the same order and length.
        for (int i = 0; i < 4; i++) {
            listFragments.add(AfterSaleOrderListFragment.newInstance(String.valueOf(i)));
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, new
                String[]{"全部", "待处理", "已退款", "已失效"}));
        tabLayout.setViewPager(viewPager);
        // Called after setViewPager so the tabs already exist; an index outside 0 to 3 is not
        // checked here.
        tabLayout.setCurrentTab(getIntent().getIntExtra("index", 0));
    }

    /**
     * Walks the fragments in list order; it is usable only after initViews has filled
     * listFragments.
     */
    public void refreshData(){
        for (int i = 0; i < listFragments.size(); i++) {
            OrderListFragment fragment = (OrderListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }
}
