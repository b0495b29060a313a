/*
 * Shows GoodsListBean items in ScoreGoodsHolder02 rows in a RecyclerView. Each holder is built
 * from the parent's context and the adapter's callback, and binds itself from one bean in convert.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.holder.ScoreGoodsHolder02;

import java.util.List;

public class ScoreGoodsListAdapter02 extends BaseQuickAdapter<GoodsListBean, ScoreGoodsHolder02> {

    /**
     * Public and shared; holders read it only when created, so reassigning it leaves existing rows
     * on the old callback.
     */
    public ScoreGoodsHolder02.GoodsOperationCallback callback;

    public ScoreGoodsListAdapter02(@Nullable List<GoodsListBean> data, ScoreGoodsHolder02.GoodsOperationCallback callback) {
        super(data);
        this.callback = callback;
    }

    /**
     * For paged loading: append adds items after the current ones and redraws, while false swaps
     * in a whole new list. Null data with append throws NullPointerException from addAll.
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
    protected ScoreGoodsHolder02 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ScoreGoodsHolder02(parent.getContext(), callback);
    }

    @Override
    protected void convert(ScoreGoodsHolder02 helper, GoodsListBean item) {
        helper.fillData(item);
    }
}
