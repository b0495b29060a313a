/*
 * Shows after-sale orders in a RecyclerView through BaseQuickAdapter. Each AfterSaleOrderHolder is
 * built from the item_aftersale layout and the adapter's callback, and fills itself from its bean
 * in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.AfterSaleOrderBean;
import com.solsalin.shanwo_shangjia.holder.AfterSaleOrderHolder;

import java.util.List;

public class AfterSaleOrderListAdapter extends BaseQuickAdapter<AfterSaleOrderBean, AfterSaleOrderHolder> {

    /**
     * The same callback instance is handed to every holder this adapter creates.
     */
    private AfterSaleOrderHolder.AfterSaleOrderCallback callback;

    public AfterSaleOrderListAdapter(List<AfterSaleOrderBean> data, AfterSaleOrderHolder.AfterSaleOrderCallback callback) {
        super(data);
        this.callback = callback;
    }

    @Override
    protected AfterSaleOrderHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new AfterSaleOrderHolder(View.inflate(parent.getContext(), R.layout.item_aftersale, null), callback);
    }

    @Override
    protected void convert(AfterSaleOrderHolder helper, AfterSaleOrderBean item) {
        helper.fillData(item);
    }

    /**
     * With append, the new page is added after the current items and the list redraws. Otherwise
     * setNewData replaces the whole list. append with null data throws NullPointerException from
     * addAll.
     */
    public void refresh(boolean append, List<AfterSaleOrderBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }
}
