/*
 * Feeds goods categories to a wheel picker as text rows. Each row is inflated from a shared
 * layout, and its option TextView shows the category name. getId turns the index the wheel
 * selected back into that category's id, and refresh swaps in a new list.
 */
package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class GoodsCategoryWheelAdapter extends AbstractWheelTextAdapter {
    private List<GoodsCategoryBean> list;

    public GoodsCategoryWheelAdapter(List<GoodsCategoryBean> list) {
        super(Utils.getContext(), R.layout.string_holo_layout, NO_RESOURCE);
        this.list = list;
        setItemTextResource(R.id.option);
    }

    @Override
    public int getItemsCount() {
        // A null list gives zero rows, so the wheel can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).name;
    }

    public String getId(int index){
        return list.get(index).id;
    }

    public void refresh(List<GoodsCategoryBean> list){
        this.list=list;
        notifyDataChangedEvent();
    }
}
