package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Stand-in for android-wheel's WheelView: a scrollable list showing a given number of rows; a tap
 * makes a row the current item, which is marked with the foreground drawable.
 */
public class WheelView extends ListView {
    private int visibleItems = 5;
    private int currentItem;
    private Drawable foreground;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /**
     * The wheel fades its top and bottom rows; the list's fading edge stands in for the three
     * shadow colours.
     */
    public void setShadowColor(int start, int middle, int end) {
        setVerticalFadingEdgeEnabled(true);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        setAdapter(adapter);
        setCurrentItem(currentItem);
    }

    /**
     * Takes any index unchecked, while android-wheel ignores an out-of-range index on a wheel that
     * is not cyclic.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        setSelection(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            View row = getAdapter().getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = row.getMeasuredHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The foreground follows the current row wherever it sits in the list, while android-wheel
        // keeps the current item at the centre and draws the foreground there.
        View row = getChildAt(currentItem - getFirstVisiblePosition());
        if (foreground != null && row != null) {
            foreground.setBounds(0, row.getTop(), getWidth(), row.getBottom());
            foreground.draw(canvas);
        }
    }
}
