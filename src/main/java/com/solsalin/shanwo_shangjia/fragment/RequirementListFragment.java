/*
 * Lists requirement items from the endpoint named by R.string.need_hall in a paged pull-to-refresh
 * RecyclerView, filtered by keyword, amount range and category. The category picker is a
 * FlowRadioGroup rebuilt by fillFilter: with nothing selected it offers the host activity's
 * top-level categories, and each pick replaces the buttons with that category's children, going
 * one level deeper per tap. requestData reads the whole filter state from the EditTexts,
 * selectedCategoryBean and the activity intent on every call, so the OK and reset buttons only
 * need to go back to page 1 and request again. Tapping a row opens RequirementDetailActivity with
 * the item's id.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.requirement.RequirementDetailActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.RequireBean;
import com.solsalin.shanwo_shangjia.ui.view.FlowRadioGroup;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequirementListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final int LIST = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<RequireBean> adapter;
    private FlowRadioGroup flowRadioGroup;
    private TextView tvSelected;
    public DrawerLayout drawerLayout;
    private EditText etMin, etMax;
    /**
     * The most recently picked category, which after drilling down is a child. Null means no
     * category filter and the top level shown in the picker.
     */
    private CategoryBean selectedCategoryBean;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_recycler_with_filter);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        flowRadioGroup = (FlowRadioGroup) findViewById(R.id.fl);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        etMin = (EditText) findViewById(R.id.et_min);
        etMax = (EditText) findViewById(R.id.et_max);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // fillFilter uses flowRadioGroup and tvSelected, so it must run after they are looked up.
        fillFilter();
        findViewById(R.id.tv_selected).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(4));
    }

    @Override
    public void requestData() {
        super.requestData();
        // Hides the soft keyboard, which may still be open from the amount fields when a search is
        // started from the drawer.
        Utils.hiddenSoftBorad(getContext());
        if (isFirstPage()) swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = getHashMap("p", String.valueOf(getPageString()));
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) params.put("keyword", keyword);

        // Each bound is sent only when typed. For example, filling only the minimum with 100 sends
        // amountstart=100 and no amountend.
        String amountstart = etMin.getText().toString();
        if (!TextUtils.isEmpty(amountstart)) params.put("amountstart", amountstart);
        String amountend = etMax.getText().toString();
        if (!TextUtils.isEmpty(amountend)) params.put("amountend", amountend);
        // With no selection the id is empty and no category_id is sent.
        String categoryId = selectedCategoryBean == null ? "" : selectedCategoryBean.id;
        if (!TextUtils.isEmpty(categoryId)) params.put("category_id", categoryId);

        postData(R.string.need_hall, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        fillData(RequireBean.getBeans(new JSONObject(httpResult.content).optJSONArray
                                ("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    private void fillData(List<RequireBean> beans) {
        // Created on the first reply. Later replies go through refresh with !isFirstPage(), so a
        // page-1 reply after a new filter is passed with false and later pages with true.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<RequireBean>(R.layout.item_requirement, beans) {
                @Override
                protected void convert(BaseViewHolder helper, RequireBean item) {
                    helper.setText(R.id.tv_money, item.price);
                    helper.setText(R.id.tv_title, item.name);
                    helper.setText(R.id.tv_desc, item.description);
                    helper.getView(R.id.tv_desc).setVisibility(TextUtils.isEmpty(item
                            .description) ? View.GONE : View.VISIBLE);
                    helper.getView(R.id.tv_status).setVisibility(item.status <= 1 ? View.GONE
                            : View.VISIBLE);
                    helper.setText(R.id.tv_people, item.joinnumber);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), beans);
        }
        // A reply shorter than 10 items, for example 4 after narrowing the filter, ends loading
        // more. A full 10 allows the next page to load.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Reads the bean from the field adapter rather than the callback's parameter, then passes
        // its id as the "id" extra.
        RequireBean bean = this.adapter.getItem(position);
        Intent intent = new Intent(getContext(), RequirementDetailActivity.class);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }

    private void fillFilter() {
        List<CategoryBean> lists;
        if (selectedCategoryBean == null) {
            tvSelected.setVisibility(View.GONE);
            // With no selection the buttons come from the categoryBeans list held by the host
            // BaseActivity, so this fragment must be hosted by a BaseActivity.
            lists = ((BaseActivity) getActivity()).categoryBeans;
        } else {
            tvSelected.setVisibility(View.VISIBLE);
            tvSelected.setText(selectedCategoryBean.name);
            lists = selectedCategoryBean.childList;
        }

        // Buttons are fixed at 80 by 40dp with 10dp right and bottom gaps. The group is cleared
        // first so that a rebuild does not stack new buttons on old ones.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Utils.dip2px(80), Utils.dip2px(40));
        params.rightMargin = Utils.dip2px(10);
        params.bottomMargin = Utils.dip2px(10);
        flowRadioGroup.removeAllViews();
        for (CategoryBean bean : lists) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(bean.name);
            radioButton.setTextColor(Utils.getColorState(R.color.textcolor4_2_primary_check));
            // An empty ColorDrawable removes the radio circle, so only the sel_filter background
            // and the text colour show the checked state.
            radioButton.setButtonDrawable(new ColorDrawable());
            radioButton.setBackgroundResource(R.drawable.sel_filter);
            radioButton.setGravity(Gravity.CENTER);
            // The tag carries the CategoryBean so onCheckedChanged can tell which category a
            // checked button stands for.
            radioButton.setTag(bean);
            flowRadioGroup.addView(radioButton, params);
        }
        flowRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_selected:
                // Tapping the selected-category label clears the pick and returns the picker to
                // the top level without reloading the list.
                selectedCategoryBean = null;
                fillFilter();
                break;
            case R.id.tv_filter:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_reset:
                selectedCategoryBean = null;
                fillFilter();
                etMax.setText("");
                etMin.setText("");

                // Reset also blanks the keyword in the host activity's intent, since requestData
                // reads it from there on each call.
                getActivity().getIntent().putExtra("keyword", "");
                setPage(1);
                requestData();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_ok:
                // OK applies whatever filters are currently set by starting again from page 1.
                setPage(1);
                requestData();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // Only a button becoming checked changes the selection. The picked category is stored, its
        // id is put on the group's tag, and the picker is rebuilt with that category's children.
        if (radioButton.isChecked()) {
            selectedCategoryBean = ((CategoryBean) radioButton.getTag());
            flowRadioGroup.setTag(selectedCategoryBean.id);
            fillFilter();
        }
    }
}
