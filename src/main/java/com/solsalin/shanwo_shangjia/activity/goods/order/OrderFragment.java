/*
 * Fragment that inflates fragment_order once and adds no behaviour beyond the base initViews.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

public class OrderFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so later onCreateView calls return it without re-inflating or
        // re-running initViews.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_order));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

}
