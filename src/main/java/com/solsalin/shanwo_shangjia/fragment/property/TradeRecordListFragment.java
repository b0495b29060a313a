/*
 * Shows a pull-to-refresh, paged list of trade records filtered by the "type" argument set in
 * newInstance. onCreateView inflates and wires the list once. requestData posts the type and
 * current page, and onResponse parses the reply's "data" array into beans for fillData. fillData
 * builds the adapter on the first reply and refreshes it after that, then uses the row count to
 * decide whether more pages can load.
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
import com.solsalin.shanwo_shangjia.bean.TradeRecordBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordListFragment extends BaseFragment {
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<TradeRecordBean> adapter;

    public static TradeRecordListFragment newInstance(String type) {
        TradeRecordListFragment fragment = new TradeRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is re-created, so inflation and initViews run only
        // the first time, and later calls return the same tree with its adapter in place.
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
        hashMap.put("type", getArguments().getString("type"));
        // The current page from the base class is sent as "p" alongside the type filter.
        hashMap.put("p", String.valueOf(getPage()));
        postData(R.string.property_record_list, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner is stopped before the status check, so it also stops when the
                // request fails or the body fails to parse.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // A malformed body throws JSONException and is only logged, leaving the
                        // list as it was.
                        fillData(TradeRecordBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(final List<TradeRecordBean> list) {
        // The adapter is created from the first reply's list. Later replies go through refresh,
        // which gets true for any page after the first.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<TradeRecordBean>(R.layout.item_trade_record, list) {
                @Override
                protected void convert(BaseViewHolder helper, TradeRecordBean item) {
                    helper.setText(R.id.tv_date, item.addtime);
                    helper.setText(R.id.tv_source, item.name);
                    helper.setText(R.id.tv_money, item.amount);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // Fewer than 10 rows is read as the last page. With 7 rows, loadMoreEnd(true) stops
        // further loading; with exactly 10 rows, loadMoreComplete lets the next load-more request
        // follow.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
