/*
 * Turns store categories into text rows for a wheel picker, writing each name into the option
 * TextView of a shared layout. getId maps the wheel's current index back to the category id, and
 * refresh installs a new list and raises the data-changed event.
 */
package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.StoreCategoryBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StoreCategoryWheelAdapter extends AbstractWheelTextAdapter {
    private List<StoreCategoryBean> list;

    public StoreCategoryWheelAdapter(List<StoreCategoryBean> list) {
        super(Utils.getContext(), R.layout.string_holo_layout, NO_RESOURCE);
        this.list = list;
        setItemTextResource(R.id.option);
    }

    @Override
    public int getItemsCount() {
        // A null list means zero rows, so building the wheel before loading is allowed.
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).name;
    }

    public String getId(int index){
        return list.get(index).id;
    }

    public void refresh(List<StoreCategoryBean> list){
        this.list=list;
        notifyDataChangedEvent();
    }
}
