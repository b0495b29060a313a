/*
 * Feeds GoodsBean items to GoodsHolder rows in a RecyclerView. Each holder is built from the
 * parent's context and the adapter's callback, and binds itself from its bean in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.holder.GoodsHolder;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsBean, GoodsHolder> {

    /**
     * Public, and read each time a holder is created, so reassigning it affects only holders
     * created afterwards.
     */
    public GoodsHolder.GoodsOperationCallback callback;

    public GoodsListAdapter(@Nullable List<GoodsBean> data, GoodsHolder.GoodsOperationCallback callback) {
        super(data);
        this.callback = callback;
    }

    /**
     * true keeps the current items and adds the new page after them; false replaces everything
     * through setNewData.
     */
    public void refresh(boolean append, List<GoodsBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }

    @Override
    protected GoodsHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(parent.getContext(), callback);
    }

    @Override
    protected void convert(GoodsHolder helper, GoodsBean item) {
        helper.fillData(item);
    }
}
