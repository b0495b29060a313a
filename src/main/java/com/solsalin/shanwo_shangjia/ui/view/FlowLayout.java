/*
 * Arranges children in rows, left to right. A new row starts whenever the next child plus its side
 * margins would pass the width inside the padding. measureRows and layoutRows walk the children
 * with the same wrapping rule, so placed children match the measured size; FlowRadioGroup reuses
 * both. GONE children take no space, and every child's params are cast to MarginLayoutParams.
 */
package com.solsalin.shanwo_shangjia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row where the width runs out; the
 * children's margins are kept.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the needed size within an EXACTLY or AT_MOST limit from the parent.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the group's own width; layoutRows takes the padding off itself.
        layoutRows(this, r - l);
    }

    /**
     * Measures the children of a flowing group; gives the width and height the rows need.
     */
    static int[] measureRows(ViewGroup group, int widthMeasureSpec, int heightMeasureSpec) {
        int paddingX = group.getPaddingLeft() + group.getPaddingRight();
        int paddingY = group.getPaddingTop() + group.getPaddingBottom();
        // With no width limit (UNSPECIFIED), every child fits on one row.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - paddingX;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the group's spec minus padding and its own margins,
            // so a MATCH_PARENT child fills the inner width.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingX + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingY + lp.topMargin + lp.bottomMargin, lp.height));
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The x > 0 test keeps a child wider than the row from leaving an empty row before it.
            // For example, with 100 px available and widths 60 then 50, the second child makes 110
            // and wraps.
            if (x > 0 && x + width > available) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += width;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            // Tracks the longest row, so a wrapped group reports the width it uses rather than the
            // full width.
            widest = Math.max(widest, x);
        }
        // Adds the last row's height, which the loop never moved into y.
        return new int[]{widest + paddingX, y + rowHeight + paddingY};
    }

    /**
     * Places the measured children of a flowing group that is the given width.
     */
    static void layoutRows(ViewGroup group, int width) {
        int available = width - group.getPaddingLeft() - group.getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same wrap test as measureRows; if the two differ, children can land outside the
            // measured height.
            if (x > 0 && x + childWidth > available) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = group.getPaddingLeft() + x + lp.leftMargin;
            int top = group.getPaddingTop() + y + lp.topMargin;
            // The child gets exactly its measured size; margins only add space around it.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps margins from MarginLayoutParams; other params convert with zero margins, so the
        // cast in measureRows holds.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
