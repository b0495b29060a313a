/*
 * Shows one goods line inside an order: cover, name, quantity as "x" plus the number, price and
 * sku name. OrderHolder fills it and may then overwrite the price through setPrice, and hidePrice
 * removes the price from the layout.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

public class OrderGoodsHolder extends BaseHolder<GoodsListBean> {

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvPrice;
    private TextView tvSku;

    public OrderGoodsHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvSku = (TextView) view.findViewById(R.id.tv_sku);
    }

    @Override
    public void fillData(GoodsListBean bean) {
        ImageUtils.loadImage(bean.image, ivCover);
        tvTitle.setText(bean.name);
        tvCount.setText("x" + bean.number);
        tvPrice.setText("¥" + bean.price);
        tvSku.setText(bean.skuName);
    }

    /**
     * Replaces the text fillData wrote, so it only takes effect when called after fillData. The
     * string is shown exactly as given, with no currency prefix added.
     */
    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    public void hidePrice() {
        tvPrice.setVisibility(View.GONE);
    }
}
