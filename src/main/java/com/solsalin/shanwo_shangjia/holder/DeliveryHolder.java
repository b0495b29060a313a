/*
 * Renders one node of a selectable area tree: its name, a checkbox, and a collapsible nested list
 * of child areas. Each holder keeps a link to its parent holder. Toggling a node selects or clears
 * all its children through AreaListAdapter.selectAll, then walks up the parent chain. Each
 * ancestor's onChildrenCallback then re-derives its own checkbox. The nested list's adapter is
 * attached lazily on the first expand, and the bean currently shown is kept in checkView's tag so
 * the parent callbacks act on the right data.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.animation.ObjectAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.AreaListAdapter;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.ui.SimpleDividerDecoration;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DeliveryHolder extends BaseHolder<AreaBean> {
    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private ImageView ivArrow;
    private TextView tv;
    private ExpandableLayout expandableLayout;
    private View checkView;

    /**
     * Parent node's holder; null for a top-level node, which ends the upward walk.
     */
    private DeliveryHolder holder;

    public DeliveryHolder(View view, DeliveryHolder parentHolder) {
        super(view);
        holder = parentHolder;
    }

    public DeliveryHolder getHolder() {
        return holder;
    }

    @Override
    public void initViews(View view) {
        tv = (TextView) view.findViewById(R.id.tv);
        checkBox = (CheckBox) view.findViewById(R.id.cb);
        ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.el);
        checkView = view.findViewById(R.id.v_cb);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(view.getContext(), 2));
    }

    @Override
    public void fillData(final AreaBean data) {
        tv.setText(data.name);
        checkBox.setChecked(data.isselect);
        // Holds the bound bean so onChildrenCallback, invoked from a child holder, reads this
        // holder's current data.
        checkView.setTag(data);

        // A fresh adapter is built on every fill; the checkbox handler uses it even while it is
        // not attached.
        final AreaListAdapter childrenListAdapter = new AreaListAdapter(data.children, this);
        // If a nested list was already attached, for example on a recycled holder, it is replaced
        // with the new children or cleared when there are none. Otherwise it stays empty until the
        // arrow expands it.
        if (recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(data.children.size() > 0 ? childrenListAdapter : null);
        }

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the checkbox as displayed, and it is written to
                // the bean before anything is propagated.
                boolean isSelected = !checkBox.isChecked();
                data.isselect = isSelected;
                checkBox.setChecked(isSelected);
                // Cascades downward, so all children take the new state.
                childrenListAdapter.selectAll(isSelected);

                // propagate the change up through every parent holder
                DeliveryHolder parentHolder = holder;
                // Climbs ancestor by ancestor until reaching a holder whose parent is null.
                while (parentHolder != null) {
                    parentHolder.onChildrenCallback(isSelected);
                    parentHolder = parentHolder.getHolder();
                }

            }
        });

        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    // The first expand attaches the child adapter, and only when there are
                    // children to show.
                    if (recyclerView.getAdapter() == null && data.children.size() > 0) {
                        recyclerView.setAdapter(childrenListAdapter);
                    }
                    expandableLayout.expand();
                }
                // The arrow animates over 100 ms between 90 and 270 degrees. Any rotation other
                // than exactly 90 animates from 270 back to 90.
                if (ivArrow.getRotation() == 90) {
                    ObjectAnimator.ofFloat(ivArrow, "rotation", new float[]{90, 270}).setDuration(100).start();
                } else {
                    ObjectAnimator.ofFloat(ivArrow, "rotation", new float[]{270, 90}).setDuration(100).start();
                }
            }
        });

    }

    /**
     * Called on an ancestor after a descendant changes. A selection always checks this node. A
     * deselection clears it only when none of its direct children is still selected. For example,
     * with children A and B both selected, unchecking A keeps this node checked; unchecking B
     * afterwards clears it.
     */
    public void onChildrenCallback(boolean isSelected) {
        AreaBean data = (AreaBean) checkView.getTag();
        if (!isSelected) {
            boolean allUnSelected = true;
            for (AreaBean areaBean : data.children) {
                if (areaBean.isselect) {
                    allUnSelected = false;
                    break;
                }
            }
            if (allUnSelected) {
                checkBox.setChecked(false);
                data.isselect = false;
            }
        } else {
            data.isselect = true;
            checkBox.setChecked(true);
        }
    }
}
