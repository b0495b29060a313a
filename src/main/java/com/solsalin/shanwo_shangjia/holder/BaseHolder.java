/*
 * Base for view holders that look up their child views once in initViews and bind a typed item in
 * fillData.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.view.View;
import android.widget.AbsListView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseHolder<T> extends BaseViewHolder{

    private View rootView;

    public BaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // initViews runs inside this constructor, before the subclass constructor body. Subclass
        // fields set there, such as context, are still null during initViews.
        initViews(itemView);
        // Tags the item view with its holder so code holding only the view can get the holder
        // back.
        itemView.setTag(this);
        // Forces full width and wrap-content height, using AbsListView layout params.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public View getRootView(){
        return rootView;
    }

    public abstract void initViews(View convertView);

    public abstract void fillData(T data);
}
