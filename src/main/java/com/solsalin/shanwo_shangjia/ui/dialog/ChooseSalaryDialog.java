/*
 * Lets the user pick a minimum and a maximum salary on two wheels that share one label list, and
 * reports the chosen numbers to an optional listener on commit. salaries and numbers are parallel
 * lists, so a wheel index maps to both a label and its value.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.wheel.CommonStringWheelAdapter;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * 选择薪资
 */

public class ChooseSalaryDialog extends Dialog implements View.OnClickListener {

    private WheelView wvMin;
    private WheelView wvMax;
    /**
     * Index 0 is the negotiable entry with value 0; indices 1 to 7 hold 1, 3, 5 … 13 with a "k"
     * suffix.
     */
    private List<String> salaries = new ArrayList<>();
    private List<Integer> numbers = new ArrayList<>();
    private OnSelectedListener listener;
    private CommonStringWheelAdapter minAdapter;
    private CommonStringWheelAdapter maxAdapter;

    public ChooseSalaryDialog(@NonNull Context context) {
        super(context, R.style.MyAlertDialog);
        View view = View.inflate(context, R.layout.dialog_choose_salary, null);
        wvMin = (WheelView) view.findViewById(R.id.wv_min);
        wvMax = (WheelView) view.findViewById(R.id.wv_max);
        view.findViewById(R.id.tv_commit).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        salaries.add("面议");
        numbers.add(0);

        // i takes the odd values 1 to 13 and adds seven entries: index 2, for example, is "3k" and
        // maps to 3.
        for (int i = 1; i < 15; i = i + 2) {
            salaries.add(String.valueOf(i) + "k");
            numbers.add(i);
        }
        initWheelView(wvMin);
        wvMin.setCurrentItem(0);
        minAdapter = new CommonStringWheelAdapter(salaries);
        wvMin.setViewAdapter(minAdapter);
        initWheelView(wvMax);
        wvMax.setCurrentItem(0);
        maxAdapter = new CommonStringWheelAdapter(salaries);
        wvMax.setViewAdapter(maxAdapter);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(view, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(),
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

    }

    public void setSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                if (listener != null) {
                    // Wheel positions are turned into values through numbers; with no listener
                    // set, commit only dismisses the dialog.
                    int min = numbers.get(wvMin.getCurrentItem());
                    int max = numbers.get(wvMax.getCurrentItem());
                    listener.onSelected(min, max);
                }
                dismiss();
                break;
        }
    }

    private void initWheelView(WheelView wv) {
        // Shows five rows, with a shadow that fades from opaque through partly transparent to
        // fully transparent white.
        wv.setVisibleItems(5);
        wv.setWheelBackground(R.drawable.common_wheel_bg_holo);
        wv.setWheelForeground(R.drawable.common_wheel_val_holo);
        wv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    }

    /**
     * min and max are values from numbers, where 0 stands for the negotiable entry.
     */
    public interface OnSelectedListener {
        void onSelected(int min, int max);
    }

}
