/*
 * Shows a pull-to-refresh list of withdrawal records, filtered by the "type" argument, which is
 * sent to the server as "status". It works like the trade record list: the layout is inflated and
 * wired once, requestData posts the filter, onResponse parses the "data" array, and fillData
 * creates or refreshes the adapter. Rows reuse the trade record item layout, with the status code
 * turned into a label and the amount prefixed by a yuan sign.
 */
package com.solsalin.shanwo_shangjia.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.WithdrawRecordBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawListFragment extends BaseFragment {
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<WithdrawRecordBean> adapter;

    public static WithdrawListFragment newInstance(String type) {
        WithdrawListFragment fragment = new WithdrawListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root view means initViews runs once per fragment instance, not once per view
        // creation.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.layout_recycler));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> hashMap = new HashMap<>();
        // Only the status filter is posted; unlike the trade record list, no "p" page number is
        // sent.
        hashMap.put("status", getArguments().getString("type"));
        postData(R.string.property_withdraw_list, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // Refreshing is cleared first, so the spinner stops whether the request failed,
                // succeeded or returned JSON that cannot be parsed.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        fillData(WithdrawRecordBean.getBeans(jsonObject.optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(final List<WithdrawRecordBean> list) {
        // On the first reply the adapter is built around that list. After that, refresh gets true
        // for every page after the first.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<WithdrawRecordBean>(R.layout.item_trade_record, list) {
                @Override
                protected void convert(BaseViewHolder helper, WithdrawRecordBean item) {
                    helper.setText(R.id.tv_date, item.date);
                    // Status "1" shows withdrawal succeeded, "2" under review and "3" rejected.
                    // Any other value sets no text, so a recycled row keeps whatever label it
                    // showed before.
                    if ("1".equals(item.status)) {
                        helper.setText(R.id.tv_source, "提现成功");
                    } else if ("2".equals(item.status)) {
                        helper.setText(R.id.tv_source, "审核中");
                    } else if ("3".equals(item.status)) {
                        helper.setText(R.id.tv_source, "审核被拒");
                    }
                    // The amount is shown unchanged after a yuan sign, so a money value of 12.50
                    // displays as ¥12.50.
                    helper.setText(R.id.tv_money, "¥" + item.money);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // A reply of fewer than 10 rows, for example 3, ends load-more. A reply of 10 or more
        // marks this load complete so another can follow.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
