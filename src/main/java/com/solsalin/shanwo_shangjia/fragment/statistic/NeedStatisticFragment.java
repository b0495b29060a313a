/*
 * Shows a paged list of trade records for one statistic "type", fetched from the
 * statistic_order_need endpoint. requestData builds the request from the fragment's type argument
 * and the optional start/end times in the host activity's intent, and posts it with code LIST.
 * onResponse parses the reply, passes the count and amount totals to the host StatisticActivity,
 * and hands the rows to fillData. fillData creates the adapter on the first reply and afterwards
 * replaces or extends it by page. The host activity must be a StatisticActivity, because
 * onResponse casts to it.
 */
package com.solsalin.shanwo_shangjia.fragment.statistic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.statistic.StatisticActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.TradeRecordBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedStatisticFragment extends BaseFragment {

    /**
     * Request code given to postData and matched in onResponse to route the reply back to the list
     * handling.
     */
    private static final int LIST = 0;

    /**
     * Stores the type in the arguments bundle, which requestData and onResponse both read. A
     * fragment built without this factory has null arguments, so those calls would throw.
     */
    public static NeedStatisticFragment newInstance(String type) {
        NeedStatisticFragment fragment = new NeedStatisticFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<TradeRecordBean> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept by BaseFragment, so inflation and initViews run only the first
        // time. Later view recreations reuse the same list and adapter.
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
        // Only the first page shows the pull-to-refresh spinner.
        if (isFirstPage())
            swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("p", getPageString());
        params.put("type", getArguments().getString("type"));
        // Date filters are read from the host activity's intent, so every fragment in that
        // activity queries the same range. A missing or empty extra leaves its key out of the
        // request entirely.
        String start_time = getActivity().getIntent().getStringExtra("start_time");
        String end_time = getActivity().getIntent().getStringExtra("end_time");

        if (!TextUtils.isEmpty(start_time)) {
            params.put("addtimestart", start_time);
        }
        if (!TextUtils.isEmpty(end_time)) {
            params.put("addtimeend", end_time);
        }
        postData(R.string.statistic_order_need, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                // The spinner is cleared for every LIST reply, including failed ones, so it never
                // stays spinning after an error.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status) {
                    JSONObject jsonObject;
                    try {
                        // optString returns an empty string when count or amount is absent. If the
                        // body is not valid JSON, the exception is printed and neither the totals
                        // nor the list change.
                        jsonObject = new JSONObject(result.content);

                        ((StatisticActivity) getActivity()).setOrderNum(getArguments().getString("type"), jsonObject.optString("count"));
                        ((StatisticActivity) getActivity()).setSaleMoney(getArguments().getString("type"), jsonObject.optString("amount"));
                        fillData(TradeRecordBean.getBeans(jsonObject.optJSONArray("data")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On the first reply this builds the adapter around the rows. Later replies call refresh with
     * false on the first page and true on later pages, so the adapter can tell a reload from a
     * next page.
     */
    private void fillData(List<TradeRecordBean> datas) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<TradeRecordBean>(R.layout.item_trade_record, datas) {
                @Override
                protected void convert(BaseViewHolder helper, TradeRecordBean item) {
                    // Each row shows the record's addtime, name and amount in the date, source and
                    // money views.
                    helper.setText(R.id.tv_date, item.addtime);
                    helper.setText(R.id.tv_source, item.name);
                    helper.setText(R.id.tv_money, item.amount);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else
            adapter.refresh(isFirstPage() ? false : true, datas);
        // A page with fewer than 10 rows is treated as the last one. For example, 7 rows calls
        // loadMoreEnd(true), where true hides the end footer; 10 rows calls loadMoreComplete so
        // another page can be requested.
        if (datas.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }

    }
}
