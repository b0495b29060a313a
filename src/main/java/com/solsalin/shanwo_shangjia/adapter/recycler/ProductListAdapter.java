/*
 * Binds ProductListBean items to ProductHolder rows in a RecyclerView. Each holder is created from
 * the parent's context and the adapter's callback, and fills itself from one bean in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.bean.ProductListBean;
import com.solsalin.shanwo_shangjia.holder.ProductHolder;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<ProductListBean, ProductHolder> {

    /**
     * Public; a new value reaches only holders created after the assignment.
     */
    public ProductHolder.ProductOperationCallback callback;

    public ProductListAdapter(@Nullable List<ProductListBean> data, ProductHolder.ProductOperationCallback callback) {
        super(data);
        this.callback = callback;
    }

    /**
     * append adds the page after the current products and redraws; otherwise setNewData replaces
     * the list. Null data with append throws NullPointerException.
     */
    public void refresh(boolean append, List<ProductListBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }

    @Override
    protected ProductHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(parent.getContext(), callback);
    }

    @Override
    protected void convert(ProductHolder helper, ProductListBean item) {
        helper.fillData(item);
    }
}
