/*
 * Keeps RadioGroup's one-checked-at-a-time behaviour but replaces its linear measure and layout
 * with FlowLayout's row wrapping.
 */
package com.solsalin.shanwo_shangjia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup (one button checked at a time) whose buttons wrap into rows like FlowLayout.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RadioGroup's child params extend MarginLayoutParams, so the cast inside measureRows
        // holds for these buttons.
        int[] size = FlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutRows(this, r - l);
    }
}
