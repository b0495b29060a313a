/*
 * Shows a paged list of trade records for one statistic "type", fetched from the
 * statistic_order_goods endpoint. The type comes from the fragment arguments, and the optional
 * start/end times come from the host activity's intent. onResponse sends the count and amount
 * totals to the host StatisticActivity and passes the data rows to fillData. fillData builds the
 * adapter once and then reloads it or appends to it depending on the current page. The host must
 * be a StatisticActivity, because onResponse casts getActivity() to it.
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

public class OrderStatisticFragment extends BaseFragment {

    /**
     * Request code that ties the postData call in requestData to its branch in onResponse.
     */
    private static final int LIST = 0;

    /**
     * Puts the type into the arguments bundle. requestData and onResponse call getArguments()
     * without a null check, so instances must come from here.
     */
    public static OrderStatisticFragment newInstance(String type) {
        OrderStatisticFragment fragment = new OrderStatisticFragment();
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
        // Inflates and initialises the views only once. A cached root view is returned as-is, so
        // an existing adapter and scroll state survive view recreation.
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
        // The spinner appears only when loading the first page.
        if (isFirstPage())
            swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("p", getPageString());
        params.put("type", getArguments().getString("type"));
        // Start and end times are shared through the activity intent, not the fragment arguments.
        // Empty or absent values are left out of the parameters, so the server receives no date
        // bound for them.
        String start_time = getActivity().getIntent().getStringExtra("start_time");
        String end_time = getActivity().getIntent().getStringExtra("end_time");

        if (!TextUtils.isEmpty(start_time)) {
            params.put("addtimestart", start_time);
        }
        if (!TextUtils.isEmpty(end_time)) {
            params.put("addtimeend", end_time);
        }

        // Posts to the goods statistic endpoint; the reply arrives in onResponse tagged with LIST.
        postData(R.string.statistic_order_goods, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                // Stops the spinner before the status check, so failed replies also end the
                // refresh state.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status) {
                    JSONObject jsonObject;
                    try {
                        // Missing count or amount keys give empty strings from optString. A
                        // JSONException is only printed, which leaves the totals and the list
                        // untouched.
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
     * Creates and attaches the adapter on the first call. After that, refresh receives false on
     * the first page and true on later pages, paired with the new rows.
     */
    private void fillData(List<TradeRecordBean> datas) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<TradeRecordBean>(R.layout.item_trade_record, datas) {
                @Override
                protected void convert(BaseViewHolder helper, TradeRecordBean item) {
                    // Binds the record's addtime, name and amount to the date, source and money
                    // text views.
                    helper.setText(R.id.tv_date, item.addtime);
                    helper.setText(R.id.tv_source, item.name);
                    helper.setText(R.id.tv_money, item.amount);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else
            adapter.refresh(isFirstPage() ? false : true, datas);
        // A short page ends paging: 3 rows triggers loadMoreEnd(true), which also hides the end
        // footer. A full page of 10 or more calls loadMoreComplete, which allows the next load.
        if (datas.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }

    }
}
