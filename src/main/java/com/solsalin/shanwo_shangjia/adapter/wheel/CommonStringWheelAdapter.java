/*
 * Feeds a list of strings to a wheel picker. It inflates string_holo_layout for each row and
 * writes the item's string into that row's option view.
 */
package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over plain strings, in the rows of its sibling adapters.
 */
public class CommonStringWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> list;

    public CommonStringWheelAdapter(List<String> list) {
        super(Utils.getContext(), R.layout.string_holo_layout, NO_RESOURCE);
        this.list = list;
        // Names the TextView inside each row that receives the item text, since the constructor
        // passed NO_RESOURCE for it.
        setItemTextResource(R.id.option);
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel shows nothing instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }
}
