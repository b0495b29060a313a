/*
 * Generic base for BaseQuickAdapter lists that use a single layout resource and the stock
 * BaseViewHolder. It adds page appending and direct access to the backing list.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class RecyclerBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public RecyclerBaseAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public void refresh(boolean append, List<T> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }

    public void setData(List<T> data) {
        // Swaps the backing list without notifying, so the caller must call a notify method
        // afterwards.
        mData = data;
    }

    @Override
    public T getItem(int i) {
        // Reads the backing list directly; an index outside it throws from List.get.
        return mData.get(i);
    }
}
