/*
 * Shows the merchant's products in three tabs (all, on sale, off shelf), each a
 * ProductListFragment created with status "0", "1" or "2". The search keyword and the sort key
 * live in this activity's intent as the extras "keyword" and "so", not in fields. Every change to
 * either, and every onResume, makes refreshData reload all three fragments.
 */
package com.solsalin.shanwo_shangjia.activity.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.product.ProductListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {

    private SearchDialog searchDialog;
    private List<Fragment> listFragments;
    /**
     * Shared drawable instances; the sort listener tells the direction by comparing against these
     * exact objects.
     */
    private Drawable ascend;
    private Drawable descend;
    private CommonFragmentPagerAdapter adapter;
    private String titles[] = new String[]{"全部", "出售中", "已下架"};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout llCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);
        llCheck = (LinearLayout) findViewById(R.id.ll_check);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("产品管理");
        initAction(R.drawable.ic_search);
        ascend = Utils.getDrawable(R.drawable.icon_ascend);
        // setCompoundDrawables does not size a drawable itself, so bounds are set once here.
        ascend.setBounds(0, 0, ascend.getIntrinsicWidth(), ascend.getIntrinsicHeight());

        descend = Utils.getDrawable(R.drawable.icon_descend);
        descend.setBounds(0, 0, descend.getIntrinsicWidth(), descend.getIntrinsicHeight());

        // Default sort is ascending price, matching the first sort label highlighted below.
        getIntent().putExtra("so", "price_a");

        listFragments = new ArrayList<>();
        listFragments.add(ProductListFragment.newInstance("0"));
        listFragments.add(ProductListFragment.newInstance("1"));
        listFragments.add(ProductListFragment.newInstance("2"));

        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String key) {
                getIntent().putExtra("keyword", key);
                refreshData();
            }
        });
        // Every child of llCheck must be a TextView, since the sort listener casts each one.
        for (int i = 0; i < llCheck.getChildCount(); i++) {
            View view = llCheck.getChildAt(i);
            view.setOnClickListener(sortClickListener);
            if (i == 0) {
                TextView tv = (TextView) view;
                tv.setTextColor(Utils.getColor(R.color.primary));
                tv.setCompoundDrawables(null, null, ascend, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_action:
                searchDialog.show();
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddProductActivity.class));
                break;
        }
    }

    private void refreshData() {
        for (int i = 0; i < listFragments.size(); i++) {
            ProductListFragment fragment = (ProductListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }

    /**
     * Highlights the tapped sort label and clears the others, then stores the new sort key and
     * reloads. A label without a right-hand drawable was inactive and starts ascending. An active
     * one flips direction: tapping the already ascending price label shows descend and yields
     * "price_d".
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sort = "";
            for (int i = 0; i < llCheck.getChildCount(); i++) {
                TextView tv = (TextView) llCheck.getChildAt(i);
                if (tv.getId() == v.getId()) {
                    tv.setTextColor(Utils.getColor(R.color.primary));
                    // Index 2 of getCompoundDrawables is the right-hand drawable, the only slot
                    // this screen uses.
                    Drawable drawable = tv.getCompoundDrawables()[2];
                    if (drawable == null) {
                        tv.setCompoundDrawables(null, null, ascend, null);
                        sort = getSort(v.getId(), true);
                    } else {
                        boolean isAsc = drawable.equals(ascend);
                        tv.setCompoundDrawables(null, null, isAsc ? descend : ascend, null);
                        sort = getSort(v.getId(), !isAsc);
                    }
                } else {
                    tv.setTextColor(Utils.getColor(R.color.textcolor_03));
                    tv.setCompoundDrawables(null, null, null, null);
                }
            }
            getIntent().putExtra("so", sort);
            refreshData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after AddProductActivity closes, so edits
        // appear in all tabs.
        refreshData();
    }

    /**
     * Maps a sort label and direction to the key stored under "so"; any id other than price or
     * sale falls back to the "number" keys.
     */
    private String getSort(int viewId, boolean isAsc) {
        if (viewId == R.id.tv_price) return isAsc ? "price_a" : "price_d";
        if (viewId == R.id.tv_sale) return isAsc ? "salenumber_a" : "salenumber_d";
        return isAsc ? "number_a" : "number_d";
    }
}
