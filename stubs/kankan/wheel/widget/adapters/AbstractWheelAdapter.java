package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for android-wheel's AbstractWheelAdapter: the rows of a WheelView, as a list adapter.
 */
public abstract class AbstractWheelAdapter extends BaseAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Tells the wheel that the rows changed.
     */
    public void notifyDataChangedEvent() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }
}
