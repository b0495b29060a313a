/*
 * Shows a wheel picker at the bottom of the screen, filled from the adapter given to the
 * constructor, with commit and cancel buttons. Commit reports the wheel's current index to the
 * listener, if one is set, and then dismisses; cancel only dismisses.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelDialog extends Dialog implements View.OnClickListener {
    private WheelView wheelView;
    private OnSelectedListener listener;

    public WheelDialog(@NonNull Context context, AbstractWheelAdapter adapter) {
        super(context, R.style.MyAlertDialog);
        View rootView = View.inflate(context, R.layout.dialog_wheelview, null);
        wheelView = (WheelView) rootView.findViewById(R.id.wv);
        rootView.findViewById(R.id.tv_commit).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        initWheelView(wheelView);
        // Starts the wheel on the first row before the adapter is attached.
        wheelView.setCurrentItem(0);
        wheelView.setViewAdapter(adapter);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Width is the full display width; -2 is WRAP_CONTENT, so the height follows the layout.
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), -2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                if (listener != null) {
                    // Only the row index is reported, not a value from the adapter.
                    listener.onSelected(wheelView.getCurrentItem());
                }
                dismiss();
                break;
        }
    }

    private void initWheelView(WheelView wv) {
        // Five rows show at once.
        wv.setVisibleItems(5);
        wv.setWheelBackground(R.drawable.common_wheel_bg_holo);
        wv.setWheelForeground(R.drawable.common_wheel_val_holo);
        wv.setShadowColor(-1, -1996488705, 0x00FFFFFF);
    }

    public void setSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }
}
