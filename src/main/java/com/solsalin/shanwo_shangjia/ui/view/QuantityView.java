/*
 * Builds in code a horizontal counter: a minus button, the number and a plus button, separated by
 * thin vertical dividers. currentNum starts at 1 and is the shared state. Plus raises it with no
 * upper limit, and minus lowers it only while it is above 1; each change refreshes the number text
 * before the listener is told. The listener methods carry no value, so a listener reads the count
 * through getNum. setNum(int) sets the count from outside without notifying.
 */
package com.solsalin.shanwo_shangjia.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class QuantityView extends LinearLayout {

    private TextView tvMinus;
    private TextView tvNum;
    private TextView tvPlus;
    /**
     * The lower bound of 1 is kept only by the minus handler; setNum(int) stores any value as
     * given.
     */
    private int currentNum = 1;
    /**
     * Holds 5 dip, used as vertical padding on the minus button; padding20 holds 10 dip and is
     * used for horizontal padding on all three buttons.
     */
    private int padding10;
    private int padding20;
    private ColorStateList colorEnable;
    private ColorStateList colorDisable;

    public interface QuantityChangeListener {
        void onQuantiyIncrease();

        void onQuantiyReduce();
    }

    private QuantityChangeListener listener;

    public void setQuantityChangeListener(QuantityChangeListener listener) {
        this.listener = listener;
    }

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        padding10 = Utils.dip2px(5);
        padding20 = Utils.dip2px(10);
        colorEnable = Utils.getColorState(R.color.sel_textcolor_02);
        colorDisable = Utils.getColorState(R.color.sel_textcolor_04);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shape_corner2_stroke_gray);

        tvMinus = new TextView(getContext());
        tvMinus.setClickable(true);
        tvMinus.setPadding(padding20, padding10, padding20, padding10);
        tvMinus.setTextColor(colorDisable);
        tvMinus.setText("—");//2014
        tvMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(tvMinus);

        addLine();

        tvNum = new TextView(getContext());
        tvNum.setPadding(padding20, 0, padding20, 0);
        tvNum.setTextColor(Utils.getColor(R.color.textcolor_02));
        // Must come after tvNum is created, since setNum writes into it.
        setNum();
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(tvNum);

        addLine();

        tvPlus = new TextView(getContext());
        tvPlus.setClickable(true);
        tvPlus.setPadding(padding20, 0, padding20, 0);
        tvPlus.setTextColor(colorEnable);
        tvPlus.setText("+");
        tvPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tvPlus);


        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentNum++;
                setNum();
                if (listener != null) {
                    listener.onQuantiyIncrease();
                }
            }
        });

        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 1 a tap does nothing and no callback fires; at 3 a tap leaves 2 and then
                // calls onQuantiyReduce.
                if (currentNum > 1) {
                    currentNum--;
                    setNum();
                    if (listener != null) {
                        listener.onQuantiyReduce();
                    }

                }
            }
        });

    }

    private void setNum() {
        tvNum.setText(String.valueOf(currentNum));
    }

    public int getNum() {
        return currentNum;
    }

    private void addLine() {
        // One dip wide and -1 (MATCH_PARENT) high, with one dip of margin at top and bottom.
        LayoutParams params = new LayoutParams(Utils.dip2px(1), -1);
        params.topMargin = Utils.dip2px(1);
        params.bottomMargin = Utils.dip2px(1);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#ebebeb"));
        addView(line, params);
    }

    /**
     * Updates the count and the text without calling the listener.
     */
    public void setNum(int num) {
        this.currentNum = num;
        tvNum.setText(String.valueOf(num));
    }
}
