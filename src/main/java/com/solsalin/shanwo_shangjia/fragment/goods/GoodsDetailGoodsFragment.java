/*
 * Builds the top section of the goods detail: an image banner, the title, the price and a block of
 * comment rows. initData adds two comment rows right away. fillData later inserts a banner built
 * from the bean's images at the top of llRoot and sets the title and price.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.holder.DetailAdvHolder;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailGoodsFragment extends BaseFragment {

    private LinearLayout llRoot;
    private LinearLayout llComment;

    private TextView tvPrice;
    private TextView tvTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_goods_detail_goods);
            initViews();
            initData();
        }

        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);

        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        addComment();
    }

    /**
     * Collects each image's address and lets DetailAdvHolder build the banner. The banner is sized
     * to full width and 340dp high, then inserted at index 0 so it sits above the other content.
     * Each fillData call adds another banner.
     */
    private void addAdv(List<ImageBean> images) {

        List<String> strings = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            strings.add(images.get(i).image);
        }

        DetailAdvHolder advHolder = new DetailAdvHolder(getContext());
        advHolder.fillData(strings);
        View advLayout = advHolder.getRootView();
        advLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(340)));
        llRoot.addView(advHolder.getRootView(), 0);
    }

    private void addComment() {
        // The top margin of 2 is in pixels, not dip, since it is set directly on the layout
        // params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 2;
        // Adds two rows, each showing four images numbered 0 to 3 from a fixed address pattern.
        // ll_images must have at least four ImageView children.
        for (int i = 0; i < 2; i++) {
            View view = inflate(R.layout.item_goods_comment);
            LinearLayout llImages = (LinearLayout) view.findViewById(R.id.ll_images);
            for (int j = 0; j < 4; j++) {
                ImageView iv = (ImageView) llImages.getChildAt(j);
                iv.setVisibility(View.VISIBLE);
                ImageUtils.loadImage("http://placeimg.com/100/100/tech/" + j, iv);
            }
            llComment.addView(view, lp);
        }
    }

    /**
     * Expects the views from initViews to exist and bean.images to be non-null.
     */
    public void fillData(GoodsDetailBean bean) {
        addAdv(bean.images);
        tvTitle.setText(bean.name);
        tvPrice.setText(bean.price);
    }
}
