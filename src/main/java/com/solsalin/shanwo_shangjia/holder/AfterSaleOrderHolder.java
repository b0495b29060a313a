/*
 * Binds one after-sale order row: serial number, status name, cover image, title, applied amount
 * and date. Clicks on the handle and detail views are forwarded to an AfterSaleOrderCallback with
 * the order's id and relate_id. The handle view is shown only for orders whose status is 1.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.AfterSaleOrderBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

public class AfterSaleOrderHolder extends BaseHolder<AfterSaleOrderBean>{

    /**
     * Receives the handle and detail clicks; it is supplied by whoever creates the holder.
     */
    private AfterSaleOrderCallback callback;

    public AfterSaleOrderHolder(View itemView, AfterSaleOrderCallback callback) {
        super(itemView);
        this.callback = callback;
    }

    private TextView tvNo, tvStatus, tvHandle, tvDetail,tvTitle,tvDate,tvPrice;
    private LinearLayout llGoods;
    private ImageView ivCover;

    @Override
    public void initViews(View view) {
        tvNo = (TextView) view.findViewById(R.id.tv_no);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        llGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
        tvHandle = (TextView) view.findViewById(R.id.tv_handle);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);

        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
    }

    @Override
    public void fillData(final AfterSaleOrderBean data) {
        // The serial number is shown after a fixed label prefix.
        tvNo.setText("编号：" + data.sn);
        tvStatus.setText(data.status_name);
        ImageUtils.loadImage(data.image,ivCover);
        tvTitle.setText(data.name);
        // The handle action is offered only for status 1. For other statuses the view is gone, so
        // its listener cannot fire.
        tvHandle.setVisibility(data.status == 1 ? View.VISIBLE : View.GONE);
        // Listeners are rebound on every fill and capture the final data, so a recycled holder
        // reports the ids of the bean it currently shows.
        tvHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onHandle(data.id,data.relate_id);
            }
        });
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDetail(data.id,data.relate_id);
            }
        });
        tvPrice.setText("¥ " + data.apply_amount);
        tvDate.setText(data.addtime);
    }

    /**
     * Callback for the row's two actions. Both receive the order id and relate_id exactly as they
     * appear in the bean.
     */
    public interface AfterSaleOrderCallback {
        void onHandle(String id, String relate_id);

        void onDetail(String id, String relate_id);
    }
}
