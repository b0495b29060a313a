/*
 * Shows order statistics as one or two pager tabs, a mall-order page and a demand-order page,
 * chosen by the is_goods and is_service intent flags. The pages report their totals back through
 * setOrderNum and setSaleMoney. These store each value in a map keyed by tab title, and
 * setCurrentInfo shows the entry for the page now visible. A date button opens a time-range
 * dialog, which writes start_time and end_time to the activity's intent and then asks every page
 * to request its data again.
 */
package com.solsalin.shanwo_shangjia.activity.statistic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.fragment.statistic.NeedStatisticFragment;
import com.solsalin.shanwo_shangjia.fragment.statistic.OrderStatisticFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.TimeSectionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> listFragments;

    private TimeSectionDialog timeSectionDialog;

    private TextView tvMoney, tvAmount;
    /**
     * Both maps are keyed by the tab title strings used in initViews, so a lookup by page title
     * finds that page's figures.
     */
    private HashMap<String, String> numberMap = new HashMap<>();
    private HashMap<String, String> moneyMap = new HashMap<>();

    /**
     * A type of 1 means mall orders, and any other number means demand orders. The type must be a
     * decimal integer string, or parseInt throws NumberFormatException. The display is refreshed
     * at once, so a page's value shows as soon as it is reported.
     */
    public void setOrderNum(String type, String orderNum) {
        if (Integer.parseInt(type) == 1) {
            numberMap.put("商城订单", orderNum);
        } else {
            numberMap.put("需求订单", orderNum);
        }

        setCurrentInfo();
    }

    public void setSaleMoney(String type, String saleMoney) {
        if (Integer.parseInt(type) == 1) {
            moneyMap.put("商城订单", saleMoney);
        } else {
            moneyMap.put("需求订单", saleMoney);
        }

        setCurrentInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        initViews();
        disableSwipeBack();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("数据统计");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvAmount = (TextView) findViewById(R.id.tv_amount);

        initAction(R.drawable.ic_date);

        boolean isGoods = getIntent().getBooleanExtra("is_goods", false);
        boolean isService = getIntent().getBooleanExtra("is_service", false);

        listFragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Pages are added in a fixed order, mall first and then demand. Titles are added in the
        // same order, so adapter index i and titles index i match.
        if (isGoods) {
            listFragments.add(OrderStatisticFragment.newInstance("1"));
            titles.add("商城订单");
        }

        if (isService) {
            listFragments.add(NeedStatisticFragment.newInstance("0"));
            titles.add("需求订单");
        }

        // The tab strip is shown only when both pages exist. With a single page, or none, it is
        // hidden.
        findViewById(R.id.ll_tabs).setVisibility(listFragments.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, titles));
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On a page switch, the totals switch to the new page's entries. A page that has not
            // reported yet gets null from the map.
            @Override
            public void onPageSelected(int position) {
                setCurrentInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the visible page's title from the adapter and looks up that title's count and amount.
     */
    private void setCurrentInfo() {
        int index = viewPager.getCurrentItem();
        String title = viewPager.getAdapter().getPageTitle(index).toString();
        tvAmount.setText(numberMap.get(title));
        tvMoney.setText(moneyMap.get(title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.imb_action:
                // The dialog is built on first use and then reused, so it keeps its callback
                // across openings.
                if (timeSectionDialog == null) {
                    timeSectionDialog = new TimeSectionDialog(this, new TimeSectionDialog.TimeSectionCallback() {
                        @Override
                        public void onReset() {
                            // Resetting passes empty strings, so the pages are asked to reload
                            // with no time range.
                            refreshData("", "");
                        }

                        @Override
                        public void onConfirm(String startTime, String endTime) {
                            refreshData(startTime, endTime);
                        }
                    });
                }
                timeSectionDialog.show();
                break;
        }
    }

    /**
     * Writes the range to the intent first and then asks each page to reload from page 1. Every
     * page must be a BaseFragment, or the cast fails.
     */
    private void refreshData(String startTime, String endTime) {
        getIntent().putExtra("start_time", startTime);
        getIntent().putExtra("end_time", endTime);
        for (Fragment fragment : listFragments) {
            ((BaseFragment) fragment).onRefresh();
        }
    }
}
