package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over plain strings; each row is the platform's one-line list item.
 */
public class CommonStringWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> list;

    public CommonStringWheelAdapter(List<String> list) {
        super(Utils.getContext(), android.R.layout.simple_list_item_1, NO_RESOURCE);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }
}
