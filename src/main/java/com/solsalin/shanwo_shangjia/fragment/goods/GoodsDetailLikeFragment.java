/*
 * Shows a grid of ten goods whose images follow a fixed numbered address. initData builds the
 * list, and fillData binds it through LikeGoodsAdapter.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.list.LikeGoodsAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailLikeFragment extends BaseFragment {

    private MyGridView gridView;

    private LikeGoodsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_goods_detail_like);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        gridView = (MyGridView) findViewById(R.id.gv);
    }

    @Override
    public void initData() {
        super.initData();

        List<GoodsBean> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The index from 0 to 9 is appended to the address, so each item gets a different
            // image.
            list.add(new GoodsBean("http://placeimg.com/200/200/tech/" + i));
        }

        fillData(list);
    }

    /**
     * The adapter is created only once; later calls with a new list are ignored.
     */
    private void fillData(List<GoodsBean> list) {
        if (adapter == null) {
            adapter = new LikeGoodsAdapter(getContext(), list);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Row data for the grid. price is never set here, so it stays null. As a non-static inner
     * class, each instance holds a reference to the fragment.
     */
    public class GoodsBean {
        public String image, price;

        public GoodsBean(String image) {
            this.image = image;
        }
    }
}
