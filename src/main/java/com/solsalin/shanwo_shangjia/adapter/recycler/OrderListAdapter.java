/*
 * Binds GoodsOrderBean orders to OrderHolder rows in a RecyclerView. Each holder is inflated from
 * item_order with the shared order callback, and fills itself from one order in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.order.GoodsOrderBean;
import com.solsalin.shanwo_shangjia.holder.OrderHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<GoodsOrderBean, OrderHolder> {


    /**
     * One callback shared by every order row this adapter creates.
     */
    private OrderHolder.OrderCallback callback;

    public OrderListAdapter(List<GoodsOrderBean> data, OrderHolder.OrderCallback orderCallback) {
        super(data);
        callback = orderCallback;
    }

    @Override
    protected OrderHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout is created without being attached to the
        // RecyclerView here.
        return new OrderHolder(View.inflate(parent.getContext(), R.layout.item_order, null), callback);
    }

    @Override
    protected void convert(OrderHolder helper, GoodsOrderBean item) {
        helper.fillData(item);
    }

    /**
     * true appends a loaded page to the current orders and redraws; false replaces them all with
     * the given list.
     */
    public void refresh(boolean append, List<GoodsOrderBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }
}
