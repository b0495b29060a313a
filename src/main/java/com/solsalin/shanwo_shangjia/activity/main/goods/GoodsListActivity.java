/*
 * Manages goods through three tabbed list fragments and a right-side drawer of category filters.
 * Each time the activity resumes, it fetches the category list and rebuilds the drawer's radio
 * buttons from it. A search keyword or a chosen category is stored as an extra on this activity's
 * own Intent, and then every fragment is told to refresh, so the Intent holds state shared with
 * the fragments. Results of activities started here are forwarded to all fragments, and the back
 * key is routed through the back button so that an open drawer closes first.
 */
package com.solsalin.shanwo_shangjia.activity.main.goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.GoodsListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int CATEGORY_LIST = 0;
    /**
     * Tab titles, paired by position with the fragments created with "0", "1" and "2" in
     * initViews.
     */
    private String[] titles = new String[]{"全部", "出售中", "已下架"};
    /**
     * Public so that fragments receiving the forwarded result can recognise the add-goods request.
     */
    public static final int ADD_GOODS = 10010;
    private List<Fragment> listFragments;
    private DrawerLayout drawerLayout;
    private RadioGroup rgFilter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CommonFragmentPagerAdapter adapter;
    private SearchDialog searchDialog;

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
        setMyTitle("商品管理");
        initAction(R.drawable.ic_category_group);
        initActionLeft(R.drawable.ic_search);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        rgFilter = (RadioGroup) findViewById(R.id.rg_filters);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The order must match titles, since the pager adapter pairs fragments and titles by
        // index.
        listFragments = new ArrayList<>();
        listFragments.add(GoodsListFragment.newInstance("0"));
        listFragments.add(GoodsListFragment.newInstance("1"));
        listFragments.add(GoodsListFragment.newInstance("2"));
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),
                listFragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String text) {
                // The keyword stays on the Intent for later refreshes until another search
                // replaces it.
                getIntent().putExtra("keyword", text);
                refreshData();
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so changes made on the category screen show up
        // in the drawer on return.
        postData(R.string.goods_category_list, null, CATEGORY_LIST);
    }

    private void fillFilters(List<GoodsCategoryBean> data) {
        // Cleared first because this runs after every resume; without it, each reply would append
        // another full set of buttons.
        rgFilter.removeAllViews();
        RadioButton radioButton;
        View view;
        int padding = Utils.dip2px(10);
        for (GoodsCategoryBean bean : data) {
            radioButton = new RadioButton(this);
            radioButton.setBackgroundResource(R.drawable.sel_white2gray_check);
            radioButton.setPadding(padding, padding, padding, padding);
            radioButton.setTextColor(Utils.getColorState(R.color.sel_textcolor_02));
            // For example, a category named Drinks with count 5 is shown as Drinks（5）.
            radioButton.setText(bean.name + "（" + bean.count + "）");
            radioButton.setTag(bean.id);
            // An empty ColorDrawable replaces the radio circle, leaving only the text and the
            // checked background.
            radioButton.setButtonDrawable(new ColorDrawable());
            rgFilter.addView(radioButton, new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            view = new View(this);
            view.setBackgroundColor(Utils.getColor(R.color.line_color));
            // A 2-pixel divider follows each button; dividers are plain views, so check events
            // come only from the buttons.
            rgFilter.addView(view, new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, 2));
        }
        rgFilter.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case CATEGORY_LIST:
                // A failed status or unparsable content leaves the previous filters in place.
                if (httpResult.status)
                    try {
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        fillFilters(GoodsCategoryBean.getBeans(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick is reached only for the back button while the drawer is closed; every
        // other id is handled here alone.
        switch (v.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(this, AddGoodsActivity.class), ADD_GOODS);
                break;
            case R.id.imb_action://分组管理
                startActivity(new Intent(this, CategoryListActivity.class));
                break;
            case R.id.tv_filter:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.imb_action_left://搜索
                searchDialog.show();
                break;
            case R.id.tv_cancel://取消
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.imb_back:
                // Back first closes an open filter drawer and falls through to the base handling
                // only when the drawer is already closed.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    return;
                }
                super.onClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the activity started are delivered to the activity, so each fragment
        // gets them passed on, for example after AddGoodsActivity returns for ADD_GOODS.
        for (Fragment fragment : listFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Simulates a tap on the back button so the hardware back key also closes the drawer
        // before leaving.
        findViewById(R.id.imb_back).performClick();
    }

    private void refreshData() {
        for (int i = 0; i < listFragments.size(); i++) {
            // The cast holds because initViews fills listFragments only with GoodsListFragment
            // instances.
            GoodsListFragment fragment = (GoodsListFragment) listFragments.get(i);
            fragment.refreshData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // The tag set in fillFilters holds the category id, which is stored as gc_id before all
        // three tabs refresh.
        getIntent().putExtra("gc_id", (String) radioButton.getTag());
        refreshData();
    }
}
