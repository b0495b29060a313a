/*
 * Draws a horizontal divider under each visible RecyclerView row. getItemOffsets reserves height
 * pixels below every item, and onDraw fills exactly that reserved strip with the line colour, so
 * both must use the same height.
 */
package com.solsalin.shanwo_shangjia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;

/**
 * A line of the given height in pixels, in the line colour, below each row of a list.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public SimpleDividerDecoration(Context context, int height) {
        this.height = height;
        paint.setColor(ContextCompat.getColor(context, R.color.line_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is reserved below the item, so the line never overlaps the next row; with
        // height 0 nothing shows.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For example, a child whose bottom is at 300 with height 2 gets a strip from y 300 to
            // 302 across the child's width.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
