/*
 * Holds a tabbed pager of four comment lists, one per rating filter. initData builds a
 * GoodsDetailCommentListFragment for each index from 0 to 3, passing the index as a string. It
 * binds them with their titles to the pager, then links the tab strip to it.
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

public class GoodsDetailCommentFragment extends BaseFragment {

    /**
     * Tab titles are all, positive, neutral and negative. Their order must match the index given
     * to each list page.
     */
    private String[] titles = {"全部", "好评", "中评", "差评"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_goods_detail_comment);
            initViews();
            initData();
        }
        return getRootView();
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
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            fragments.add(GoodsDetailCommentListFragment.newInstance(String.valueOf(i)));
        }

        // The child manager is used, so the pages are held by this fragment rather than the
        // host's manager.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        // The strip reads its tabs from the pager's adapter, so the adapter must be set first.
        tabLayout.setViewPager(viewPager);
    }
}
