/*
 * Centres a left compound drawable and the text as one block by shifting the canvas before the
 * normal TextView drawing.
 */
package com.solsalin.shanwo_shangjia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A TextView that centres its left drawable and its text together across its width.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Measures the whole text as one line, so the centring assumes the text does not wrap.
            float content = left.getBounds().width() + getCompoundDrawablePadding() + getPaint().measureText(getText().toString());
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // For example, 300 px available, a 24 px icon, 8 px padding and 100 px of text give
            // content 132 and a shift of (300 - 132) / 2 = 84.
            canvas.translate((available - content) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
