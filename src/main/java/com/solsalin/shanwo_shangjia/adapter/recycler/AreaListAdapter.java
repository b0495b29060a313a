/*
 * Lists AreaBean items in DeliveryHolder rows and tracks which areas are selected. selectAll and
 * isAllChecked look only at the top-level items, while getCheckedIds walks every item and all of
 * its children. The DeliveryHolder given to the constructor is passed into every row holder.
 */
package com.solsalin.shanwo_shangjia.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.holder.DeliveryHolder;

import java.util.List;

public class AreaListAdapter extends BaseQuickAdapter<AreaBean, DeliveryHolder> {
    private DeliveryHolder holder;

    public AreaListAdapter(@Nullable List<AreaBean> data, DeliveryHolder holder) {
        super(data);
        this.holder = holder;
    }

    /**
     * append adds to the current items; false swaps in the given list as the new data.
     */
    public void refresh(boolean append, List<AreaBean> data) {
        if (append) {
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            setNewData(data);
        }
    }

    @Override
    protected DeliveryHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_area, null);
        return new DeliveryHolder(itemView, holder);
    }

    @Override
    protected void convert(DeliveryHolder helper, AreaBean item) {
        helper.fillData(item);
    }

    //选中/撤销全部
    public void selectAll(boolean checked) {
        for (AreaBean areaBean : mData) {
            areaBean.setSelected(checked);
        }
        notifyDataSetChanged();
    }

    //判断是否全选中，true/false
    public boolean isAllChecked() {
        for (AreaBean areaBean : mData) {
            // An empty list counts as all checked, since the loop never finds an unselected item.
            if (!areaBean.isselect) return false;
        }
        return true;
    }

    /**
     * Shared buffer: getCheckedIds resets it on each call, and the recursive helpers fill it.
     */
    private StringBuffer stringBuffer;

    //获取选中的ids
    public String getCheckedIds() {
        stringBuffer = new StringBuffer();
        for (AreaBean areaBean : mData) {
            getSelectedIds(areaBean);
        }
        return stringBuffer.toString();
    }


    /**
     * Depth-first, so a parent's id comes before its children's ids. Every bean's children list
     * must be non-null, or the loop throws NullPointerException.
     */
    private void getSelectedIds(AreaBean areaBean) {
        if (areaBean.isselect) {
            appendId(areaBean);
        }
        for (AreaBean bean : areaBean.children) {
            getSelectedIds(bean);
        }
    }

    //拼接id和||
    private void appendId(AreaBean bean) {
        // Each id is followed by ||, so selected ids 3 and 5 give 3||5|| with a trailing
        // separator. No selection gives an empty string.
        stringBuffer.append(bean.id);
        stringBuffer.append("||");
    }
}
