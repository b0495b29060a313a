/*
 * Supplies industries to a wheel picker, one text row per item, showing the industry name in the
 * layout's option TextView. getId maps a wheel index back to the industry's id, and refresh
 * replaces the list and fires the data-changed event.
 */
package com.solsalin.shanwo_shangjia.adapter.wheel;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.job.IndustryBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class JobIndustryWheelAdapter extends AbstractWheelTextAdapter {
    private List<IndustryBean> list;

    public JobIndustryWheelAdapter(List<IndustryBean> list) {
        super(Utils.getContext(), R.layout.string_holo_layout, NO_RESOURCE);
        this.list = list;
        setItemTextResource(R.id.option);
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so the wheel can exist before the list is loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).name;
    }

    public String getId(int index){
        return list.get(index).id;
    }

    public void refresh(List<IndustryBean> list){
        this.list=list;
        notifyDataChangedEvent();
    }
}
