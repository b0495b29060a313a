/*
 * Lists the store's score goods in three swiping tabs, one ScoreGoodsListFragment per tab, with a
 * row of sort buttons and a search dialog above them. The current sort key and search keyword are
 * stored as extras on the activity's own intent, and after any change every page is refreshed. A
 * goods-count request runs at start-up, and its reply both adds a count to each tab title and
 * binds the tab strip to the pager. Because the strip is bound only in that reply, the tabs stay
 * unattached if the count request fails.
 */
package com.solsalin.shanwo_shangjia.activity.score_goods;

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
import com.solsalin.shanwo_shangjia.fragment.score_goods.ScoreGoodsListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The tab titles array is changed in place by the count response, so its order must match the
 * fragment order: all, on sale, off shelf.
 */
public class ScoreGoodsListActivity extends BaseActivity {

    private static final int GET_GOODS_COUNT = 0;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = {"全部", "出售中", "已下架"};
    private List<Fragment> listFragments;

    private LinearLayout llCheck;
    private Drawable ascend;
    private Drawable descend;
    private SearchDialog searchDialog;

    /**
     * Makes the clicked sort button the only active one, with the primary colour and an arrow, and
     * clears the colour and arrow on all others. Clicking a button again flips its direction. For
     * example, if tv_sale shows the ascend arrow, then as is true, the arrow becomes descend, and
     * getSort(tv_sale, false) gives "salenumber_d". A button with no arrow always starts
     * ascending. The arrow is compared by equals against the shared ascend drawable, so the exact
     * instances set in initData must be the ones used here.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String so = "";
            for (int i = 0; i < llCheck.getChildCount(); i++) {
                TextView textView = (TextView) llCheck.getChildAt(i);
                if (textView.getId() == v.getId()) {
                    textView.setTextColor(Utils.getColor(R.color.primary));
                    // Index 2 of getCompoundDrawables is the right-hand drawable, and it is the
                    // only place the current direction is kept.
                    Drawable right = textView.getCompoundDrawables()[2];
                    if (right == null) {
                        textView.setCompoundDrawables(null, null, ascend, null);
                        so = getSort(v.getId(), true);
                    } else {
                        boolean as = right.equals(ascend);
                        textView.setCompoundDrawables(null, null, as ? descend : ascend, null);
                        so = getSort(v.getId(), !as);
                    }
                } else {
                    textView.setTextColor(Utils.getColor(R.color.textcolor_03));
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
            // The new sort key is written to the intent before the pages refresh, so it is already
            // in place when they reload.
            getIntent().putExtra("so", so);
            refreshData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_goods_management);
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
        // The arrow drawables need explicit bounds because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws nothing without them.
        setMyTitle("商品管理");
        ascend = Utils.getDrawable(R.drawable.icon_ascend);
        ascend.setBounds(0, 0, ascend.getIntrinsicWidth(), ascend.getIntrinsicHeight());
        descend = Utils.getDrawable(R.drawable.icon_descend);
        descend.setBounds(0, 0, descend.getIntrinsicWidth(), descend.getIntrinsicHeight());
        // Sets the starting sort key to match the first button, which the loop below shows in its
        // ascending state.
        getIntent().putExtra("so", "score_a");
        listFragments = new ArrayList<>();
        // The strings "0", "1" and "2" passed to newInstance go to the three tabs in title order.
        listFragments.add(ScoreGoodsListFragment.newInstance("0"));
        listFragments.add(ScoreGoodsListFragment.newInstance("1"));
        listFragments.add(ScoreGoodsListFragment.newInstance("2"));
        viewPager.setAdapter(new CommonFragmentPagerAdapter2(getSupportFragmentManager(), listFragments));

        // A search writes the keyword to the intent and then reloads every page. The sort key
        // already stored stays unchanged.
        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                getIntent().putExtra("keyword", keyword);
                refreshData();
            }
        });

        // Every child of ll_check must be a TextView, because the sort listener casts each child
        // without checking.
        for (int i = 0; i < llCheck.getChildCount(); i++) {
            View view = llCheck.getChildAt(i);
            view.setOnClickListener(sortClickListener);
            if (i == 0) {
                TextView textView = (TextView) view;
                textView.setTextColor(Utils.getColor(R.color.primary));
                textView.setCompoundDrawables(null, null, ascend, null);
            }
        }

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        postData(R.string.service_goods_count, null, GET_GOODS_COUNT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_action_left:
                searchDialog.show();
                break;
            case R.id.tv_action:
                startActivity(new Intent(this, CategoryListActivity.class));
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddScoreGoodsActivity.class));
                break;
        }
    }

    /**
     * Asks every page to reload. It runs on each resume and after each change to sort or keyword,
     * so all three tabs always match the stored criteria.
     */
    private void refreshData() {
        for (int i = 0; i < listFragments.size(); i++) {
            ScoreGoodsListFragment fragment = (ScoreGoodsListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Turns a sort button id and a direction into a key ending in _a or _d. tv_price gives score
     * keys, tv_sale gives salenumber keys, and any other id gives number keys.
     */
    private String getSort(int id, boolean ascend) {
        if (id == R.id.tv_price) {
            return ascend ? "score_a" : "score_d";
        } else if (id == R.id.tv_sale) {
            return ascend ? "salenumber_a" : "salenumber_d";
        }
        return ascend ? "number_a" : "number_d";
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            // The content is expected to be a JSON array with at most three counts, in tab order.
            // For example, ["12","8","4"] turns the first title into "全部(12)". Each reply appends
            // to the titles already changed, and a JSON error leaves the tabs unbound.
            case GET_GOODS_COUNT:
                if (httpResult.status) {
                    try {
                        JSONArray array = new JSONArray(httpResult.content);
                        for (int i = 0; i < array.length(); i++) {
                            titles[i] += "(" + array.optString(i) + ")";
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
