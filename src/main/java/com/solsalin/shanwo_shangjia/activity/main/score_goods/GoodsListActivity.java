/*
 * Hosts the points-goods list as three pager pages plus a right-side drawer of category filters.
 * Search keywords and the chosen category are written into this activity's own Intent extras
 * ("keyword" and "gc_id"), and then every page is told to refresh, so both filters persist and
 * combine across refreshes. The category list is fetched again on every resume, and its response
 * rebuilds the drawer's radio buttons. Results from the add-goods screen arrive here and are
 * forwarded to each page.
 */
package com.solsalin.shanwo_shangjia.activity.main.score_goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.ScoreGoodsListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 积分商品列表
 *
 */
public class GoodsListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the add-goods screen; onActivityResult passes it on to each page unchanged.
     */
    public static final int ADD_GOODS = 10010;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels, matched by position to the pages built in initViews.
     */
    private String[] titles = {"全部", "已上架", "已下架"};

    private List<Fragment> listFragments;
    private CommonFragmentPagerAdapter adapter;
    private SearchDialog searchDialog;
    private RadioGroup rgFilter;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        initViews();
        disableSwipeBack();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("积分商品");
        initAction(R.drawable.ic_category_group);
        initActionLeft(R.drawable.ic_search);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        rgFilter = (RadioGroup) findViewById(R.id.rg_filters);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        listFragments = new ArrayList<>();
        // The arguments "0", "1" and "2" follow the same order as titles, so page i sits under the
        // tab labelled titles[i].
        listFragments.add(ScoreGoodsListFragment.newInstance("0"));
        listFragments.add(ScoreGoodsListFragment.newInstance("1"));
        listFragments.add(ScoreGoodsListFragment.newInstance("2"));
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                // The keyword is kept on the activity's Intent rather than handed to the
                // fragments, and it stays there for later refreshes, including ones started by the
                // category filter.
                getIntent().putExtra("keyword", keyword);
                refreshData();
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so category names and counts are fetched again
        // after returning from other screens such as CategoryListActivity.
        postData(R.string.goods_category_list, null, CATEGORY_LIST);
    }

    private void fillFilters(List<GoodsCategoryBean> list) {
        // Clears the previous set so repeated resumes do not stack duplicate buttons; the new
        // buttons start unchecked.
        rgFilter.removeAllViews();

        int padding = Utils.dip2px(10);

        for (GoodsCategoryBean bean : list) {
            RadioButton rb = new RadioButton(this);
            rb.setBackgroundResource(R.drawable.sel_white2gray_check);
            rb.setPadding(padding, padding, padding, padding);
            rb.setTextColor(Utils.getColorState(R.color.sel_textcolor_02));
            // The label is the name plus the count in full-width brackets, e.g. name "Fruit" with
            // count 5 shows "Fruit（5）"; the category id goes in the tag, which onCheckedChanged
            // reads back.
            rb.setText(bean.name + "（" + bean.count + "）");
            rb.setTag(bean.id);
            rb.setButtonDrawable(new ColorDrawable());//去掉button
            // Each button is followed by a 2-pixel divider view, so the group's children
            // alternate button, line.
            rgFilter.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(this);
            line.setBackgroundColor(Utils.getColor(R.color.line_color));
            rgFilter.addView(line, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2));
        }
        rgFilter.setOnCheckedChangeListener(this);
    }

    private static final int CATEGORY_LIST = 0;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case CATEGORY_LIST://商品分类列表
                // A failed status or unparsable content leaves the existing filter buttons in
                // place.
                if (httpResult.status) {
                    try {
                        JSONArray array = new JSONArray(httpResult.content);
                        fillFilters(GoodsCategoryBean.getBeans(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.btn_add:
                // Started from the activity, so the result comes back to this activity's
                // onActivityResult, which forwards it to the pages.
                startActivityForResult(new Intent(this, AddGoodsActivity.class), ADD_GOODS);
                break;
            case R.id.imb_back:
                // The back button closes an open filter drawer first; only when the drawer is
                // closed does BaseActivity handle the click.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else super.onClick(v);
                break;
            case R.id.imb_action_left:
                searchDialog.show();
                break;
            case R.id.imb_action:
                startActivity(new Intent(this, CategoryListActivity.class));
                break;
            case R.id.tv_filter:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page receives every result, so filtering by requestCode and resultCode is up to
        // each page.
        for (Fragment fragment : listFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshData() {
        for (int i = 0; i < listFragments.size(); i++) {
            // All three pages are refreshed, not just the visible one.
            ScoreGoodsListFragment fragment = (ScoreGoodsListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press reuses the title-bar back button, so it gets the same close-drawer-first
        // behaviour.
        findViewById(R.id.imb_back).performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Picking a category closes the drawer, stores the tapped button's tag (the category id)
        // as gc_id, then refreshes all pages.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        getIntent().putExtra("gc_id", (String) group.findViewById(checkedId).getTag());
        refreshData();
    }
}
