/*
 * Hosts three requirement tabs in a ViewPager and drives them from a shared search box and filter
 * button. initData builds the fragment list in a fixed order the rest of the class relies on.
 * Index 0 is the RequirementListFragment whose drawer the filter opens, and index 1 is the tab
 * whose title updateCount rewrites. A search stores the keyword on the activity's Intent and makes
 * every fragment reload from page 1. In this class the tab strip is bound to the pager only inside
 * updateCount.
 */
package com.solsalin.shanwo_shangjia.activity.requirement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.MyRequirementListFragment;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.MyBidFragment;
import com.solsalin.shanwo_shangjia.fragment.RequirementListFragment;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RequirementListActivity extends BaseActivity implements ViewPager.OnPageChangeListener{


    private TextView tvFilter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private EditText etSearch;

    private CommonFragmentPagerAdapter adapter;
    /**
     * Tab titles in the same order as fragments; updateCount edits index 1 in place, so the new
     * title persists for later binds.
     */
    private String[] titles = new String[]{"需求大厅", "我的参与", "中标公示"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        etSearch = (EditText) findViewById(R.id.et_search);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        tvFilter = (TextView) findViewById(R.id.tv_filter);

    }

    @Override
    public void initData() {
        super.initData();
        // Cleared first so that a repeated initData does not append a second set of fragments.
        fragments.clear();
        fragments.add(new RequirementListFragment());
        fragments.add(new MyRequirementListFragment());
        fragments.add(new MyBidFragment());
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // refreshData reloads every page, so all of them are kept built.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // keyEvent can be null for plain IME actions, hence the null check before reading
                // the Enter key code.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String s = etSearch.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        Utils.showToast("请输入要搜索的内容",Toast.LENGTH_SHORT);
                    } else {
                        Utils.hiddenSoftBorad(getContext());
                        refreshData();
                    }
                    // Returns true for the search action or Enter even when the box is empty, so
                    // the event is consumed in both cases.
                    return true;
                }else{
                    return false;
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    private void refreshData() {
        // The keyword is written to the Intent before any fragment is asked to reload.
        getIntent().putExtra("keyword",etSearch.getText().toString());
        for (int i = 0; i < fragments.size(); i++) {
            // Every fragment in the list must extend BaseFragment, or this cast throws.
            BaseFragment baseFragment = (BaseFragment) fragments.get(i);
            // Each fragment is set back to page 1 before it requests data.
            baseFragment.setPage(1);
            baseFragment.requestData();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The filter button shows only on the first tab, the only one whose drawer it opens.
        tvFilter.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Casts fragments.get(0) to RequirementListFragment and opens its drawer from the
            // right, which depends on the order set in initData.
            case R.id.tv_filter:
                ((RequirementListFragment) fragments.get(0)).drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
    }

    public void updateCount(String count) {

        // An empty or "0" count restores the plain title; a count of "3" appends (3) to
        // the second title.
        if (!TextUtils.isEmpty(count) && !count.equals("0")) {
            titles[1] = String.format("我的参与(%s)", count);
        } else {
            titles[1] = "我的参与";
        }
        // Rebinds the tabs with the current titles on every call, even when the count update was
        // skipped.
        tabLayout.setViewPager(viewPager, titles);
    }
}
