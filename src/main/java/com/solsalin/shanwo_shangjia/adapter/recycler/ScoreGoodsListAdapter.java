/*
 * Shows GoodsBean items in ScoreGoodsHolder rows through BaseQuickAdapter. Each holder is built
 * from the parent's context and the shared callback, and fills itself from one bean in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.holder.ScoreGoodsHolder;

import java.util.List;

public class ScoreGoodsListAdapter extends BaseQuickAdapter<GoodsBean, ScoreGoodsHolder> {

    /**
     * Read when each holder is created, so replacing it changes only rows created afterwards.
     */
    public ScoreGoodsHolder.GoodsOperationCallback callback;

    public ScoreGoodsListAdapter(@Nullable List<GoodsBean> data, ScoreGoodsHolder.GoodsOperationCallback callback) {
        super(data);
        this.callback = callback;
    }

    /**
     * true appends a page to the existing items and redraws; false replaces the list through
     * setNewData. Null data with append throws NullPointerException.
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
    protected ScoreGoodsHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ScoreGoodsHolder(parent.getContext(), callback);
    }

    @Override
    protected void convert(ScoreGoodsHolder helper, GoodsBean item) {
        helper.fillData(item);
    }
}
