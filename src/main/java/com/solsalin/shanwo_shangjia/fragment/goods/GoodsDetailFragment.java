/*
 * Stacks a goods summary page and an HTML detail page in one scroll view and keeps the host
 * GoodsDetailActivity's tabs in step with the scroll position. initData places each child
 * fragment, by position, into the matching container in llContent and listens for scrolling.
 * scrollToFragmentAt jumps to a section, and fillData forwards one bean to both children.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.GoodsDetailActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.ui.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {

    private LinearLayout llContent;
    private ObservableScrollView scrollView;

    private List<Fragment> fragments;

    private GoodsDetailGoodsFragment goodsFragment;
    private GoodsDetailDetailFragment detailFragment;

    private GoodsDetailActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_goods_detail);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        scrollView = (ObservableScrollView) findViewById(R.id.sv);
    }

    @Override
    public void initData() {
        super.initData();

        activity = (GoodsDetailActivity) getActivity();

        fragments = new ArrayList<>();
        goodsFragment = new GoodsDetailGoodsFragment();
        fragments.add(goodsFragment);
        detailFragment = new GoodsDetailDetailFragment();
        fragments.add(detailFragment);

        // llContent needs one child with an id per fragment, in the same order. Each replace is a
        // separate committed transaction on the child manager.
        for (int i = 0; i < fragments.size(); i++) {
            getChildFragmentManager().beginTransaction().replace(llContent.getChildAt(i).getId(), fragments.get(i)).commit();
        }

        scrollView.setScrollViewListener(this);
    }

    public void scrollToFragmentAt(int position) {
        scrollView.scrollTo(0, (int) llContent.getChildAt(position).getY());
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Scrolling past the first section selects tab 1, and a viewport bottom above the second
        // section selects tab 0; in between, nothing changes. For example, with a first section
        // 800 high, y 900 gives tab 1. With a viewport 1000 high and the second section at 1200, y
        // 150 ends at 1150 and gives tab 0, while y 500 ends at 1500 and keeps the current tab.
        if (y > llContent.getChildAt(0).getMeasuredHeight()) {
            activity.switchTab(1);
        } else if (scrollView.getMeasuredHeight() + y < llContent.getChildAt(1).getY()) {
            activity.switchTab(0);
        }
    }

    /**
     * Expects both children to have created their views, since their fillData writes to views set
     * in initViews.
     */
    public void fillData(GoodsDetailBean bean) {
        goodsFragment.fillData(bean);
        detailFragment.fillData(bean);
    }
}
