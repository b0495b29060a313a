/*
 * Shows the shop's goods in three pages of one ViewPager, each a GoodsListFragment built with
 * status code "0", "1" or "2". List filters live as extras on this activity's own Intent: the sort
 * key "so", the search "keyword" and the category "gc_id". A sort tap, a search from the dialog or
 * a category picked in CategoryListActivity each writes its extra first and then calls
 * refreshData, which asks all three pages to reload. onResume does the same. A separate count
 * request fills in the tab titles, and only then is the tab strip bound to the pager.
 */
package com.solsalin.shanwo_shangjia.activity.goods;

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
import com.solsalin.shanwo_shangjia.activity.main.goods.CategoryListActivity;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter2;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.goods.GoodsListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsListActivity extends BaseActivity {
    /**
     * Request code that ties the category picker's result back to onActivityResult.
     */
    private static final int REQUEST_CATEGORY = 10010;
    private static final int GET_GOODS_COUNT = 0;
    private SearchDialog searchDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_management);
        initViews();
        initData();
    }

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> listFragments;
    private LinearLayout llCheck;
    private Drawable ascend;
    private Drawable descend;

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = ((SlidingTabLayout) findViewById(R.id.tl));
        viewPager = ((ViewPager) findViewById(R.id.vp));
        llCheck = ((LinearLayout) findViewById(R.id.ll_check));
    }

    /**
     * Tab titles in page order; onResponse appends each page's count to these same strings before
     * binding the tabs.
     */
    private String[] titles = new String[]{"全部", "出售中", "已下架"};

    @Override
    public void initData() {
        super.initData();
        setMyTitle("商品管理");
        initAction("分类管理");
        ascend = Utils.getDrawable(R.drawable.icon_ascend);
        // setBounds is needed because setCompoundDrawables draws a drawable with the bounds it
        // already has, and these come without any.
        ascend.setBounds(0, 0, ascend.getIntrinsicWidth(), ascend.getIntrinsicHeight());
        descend = Utils.getDrawable(R.drawable.icon_descend);
        descend.setBounds(0, 0, descend.getIntrinsicWidth(), descend.getIntrinsicHeight());
        // Seeds the default sort as price ascending, to match the up arrow drawn on the first sort
        // control in the loop below.
        getIntent().putExtra("so", "price_a");
        listFragments = new ArrayList<>();
        listFragments.add(GoodsListFragment.newInstance("0"));
        listFragments.add(GoodsListFragment.newInstance("1"));
        listFragments.add(GoodsListFragment.newInstance("2"));
        viewPager.setAdapter(new CommonFragmentPagerAdapter2(getSupportFragmentManager(), listFragments));
        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String searchContent) {
                getIntent().putExtra("keyword", searchContent);
                refreshData();
            }
        });
        // Every child of llCheck gets the same sort listener; only the first starts highlighted
        // with the up arrow, and the rest stay plain until tapped.
        for (int i = 0; i < llCheck.getChildCount(); i++) {
            View view = llCheck.getChildAt(i);
            view.setOnClickListener(sortClickListener);
            if (i == 0) {
                TextView tv = (TextView) view;
                tv.setTextColor(Utils.getColor(R.color.primary));
                tv.setCompoundDrawables(null, null, ascend, null);
            }
        }
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        postData(R.string.shop_goods_count, null, GET_GOODS_COUNT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_action_left:
                searchDialog.show();
                break;
            case R.id.tv_action:
                startActivityForResult(new Intent(this, CategoryListActivity.class), REQUEST_CATEGORY);
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddGoodsActivity.class));
                break;
        }
    }

    private void refreshData() {
        // All three pages are refreshed, not just the visible one; the cast relies on initData
        // having filled the list only with GoodsListFragment.
        for (int i = 0; i < listFragments.size(); i++) {
            GoodsListFragment goodsListFragment = (GoodsListFragment) listFragments.get(i);
            goodsListFragment.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Maps a sort control and direction to the server sort key: tv_price gives
     * "price_a"/"price_d", tv_sale gives "salenumber_a"/"salenumber_d", and any other id falls
     * through to "number_a"/"number_d".
     */
    private String getSort(int id, boolean ascend) {
        if (id == R.id.tv_price) {
            return ascend ? "price_a" : "price_d";
        } else if (id == R.id.tv_sale) {
            return ascend ? "salenumber_a" : "salenumber_d";
        } else {
            return ascend ? "number_a" : "number_d";
        }
    }

    /**
     * Highlights the tapped control and clears the colour and arrow of the others, so at most one
     * control carries an arrow. The tapped control's current arrow decides direction: no arrow
     * means ascending, and an existing arrow flips. Example: tapping tv_sale with no arrow sets
     * the up arrow and "salenumber_a"; tapping it again finds ascend, shows descend and yields
     * "salenumber_d".
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String so = "";
            for (int i = 0; i < llCheck.getChildCount(); i++) {
                TextView tv = ((TextView) llCheck.getChildAt(i));
                if (tv.getId() == v.getId()) {
                    tv.setTextColor(Utils.getColor(R.color.primary));
                    Drawable compoundDrawable = tv.getCompoundDrawables()[2];
                    if (compoundDrawable == null) {
                        tv.setCompoundDrawables(null, null, ascend, null);
                        so = getSort(v.getId(), true);
                    } else {
                        // The right-hand drawable is one of the two shared instances set above, so
                        // comparing it with ascend tells whether the arrow currently points up.
                        boolean equals = compoundDrawable.equals(ascend);
                        tv.setCompoundDrawables(null, null, equals ? descend : ascend, null);
                        so = getSort(v.getId(), !equals);
                    }
                } else {
                    tv.setTextColor(Utils.getColor(R.color.textcolor_03));
                    tv.setCompoundDrawables(null, null, null, null);
                }
            }
            // The listener is attached only to llCheck's children, so the loop always matches the
            // tapped view and so is set before being stored.
            getIntent().putExtra("so", so);
            refreshData();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CATEGORY:
                    // The picked category id is kept as the gc_id extra and every page reloads;
                    // cancelling the picker leaves the old filter in place.
                    getIntent().putExtra("gc_id", data.getStringExtra("category_id"));
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_GOODS_COUNT:
                // Expects a JSON array of counts in tab order, at most three entries since each
                // index addresses titles. For example, ["12","8","4"] turns the second title into
                // its text followed by "(8)". If the call fails or the JSON does not parse,
                // setViewPager is never reached and the tabs stay unbound.
                if (httpResult.status) {
                    try {
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            titles[i] = titles[i] + "(" + jsonArray.optString(i) + ")";
                        }
                        tabLayout.setViewPager(viewPager, titles);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
