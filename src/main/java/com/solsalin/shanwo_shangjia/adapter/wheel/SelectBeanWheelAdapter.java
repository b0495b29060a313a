/*
 * Shows a list of SelectBean items as text rows in a wheel picker, using each bean's n field as
 * the row text. getId returns the id of the bean at a wheel index, and refresh swaps the list and
 * notifies the wheel.
 */
package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectBeanWheelAdapter extends AbstractWheelTextAdapter {
    private List<SelectBean> list;

    public SelectBeanWheelAdapter(List<SelectBean> list) {
        super(Utils.getContext(), R.layout.string_holo_layout, NO_RESOURCE);
        this.list = list;
        setItemTextResource(R.id.option);
    }

    @Override
    public int getItemsCount() {
        // With no list set the wheel shows zero rows, not an error.
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).n;
    }

    public String getId(int index){
        return list.get(index).id;
    }

    public void refresh(List<SelectBean> list){
        this.list=list;
        notifyDataChangedEvent();
    }
}
