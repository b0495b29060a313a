/*
 * Binds GoodsListBean items to GoodsHolder02 rows through BaseQuickAdapter. Every holder gets the
 * parent's context and the shared operation callback, then fills itself from one bean in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.holder.GoodsHolder02;

import java.util.List;

public class GoodsListAdapter02 extends BaseQuickAdapter<GoodsListBean, GoodsHolder02> {

    /**
     * Read when each holder is created; holders that already exist keep the callback they were
     * given.
     */
    public GoodsHolder02.GoodsOperationCallback callback;

    public GoodsListAdapter02(@Nullable List<GoodsListBean> data, GoodsHolder02.GoodsOperationCallback callback) {
        super(data);
        this.callback = callback;
    }

    /**
     * For paging: append adds the items and redraws, while false replaces the whole list. Passing
     * null with append throws NullPointerException.
     */
    public void refresh(boolean append, List<GoodsListBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }

    @Override
    protected GoodsHolder02 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder02(parent.getContext(), callback);
    }

    @Override
    protected void convert(GoodsHolder02 helper, GoodsListBean item) {
        helper.fillData(item);
    }
}
