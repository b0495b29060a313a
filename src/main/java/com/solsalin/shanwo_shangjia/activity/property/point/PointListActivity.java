/*
 * Shows a pager of three point-list fragments with a sliding tab strip. Each fragment is created
 * with a string argument "1", "2" or "3", which pairs by position with the three tab titles. The
 * screen opens on the tab named by the launching intent's "index" extra.
 */
package com.solsalin.shanwo_shangjia.activity.property.point;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.property.PointListFragment;

import java.util.ArrayList;
import java.util.List;

public class PointListActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<Fragment> listFragments;
    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_list);

        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();

        setMyTitle("积分明细");

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);

        listFragments = new ArrayList<>();

        // The loop starts at 1, so the fragments receive "1", "2" and "3", not zero-based values.
        // The first title goes with "1".
        for (int i = 1; i <= 3; i++) {
            listFragments.add(PointListFragment.newInstance(String.valueOf(i)));
        }

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments,
                new String[]{"成功", "审核中", "失效"}));
        tabLayout.setViewPager(viewPager);
        // This runs after setViewPager so the strip is already bound to the pager. When the caller
        // passes no "index" extra, it falls back to 0, the first tab.
        tabLayout.setCurrentTab(getIntent().getIntExtra("index", 0));
    }
}
