/*
 * Lists the merchant's unusable balance entries page by page in a pull-to-refresh list.
 * requestData sends the current offset under request code LIST. onResponse parses the returned
 * JSON array into ReminderBean items and hands them to fillData. fillData creates the adapter on
 * the first result, refreshes it on later results, and then tells it whether more pages may
 * follow.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ReminderBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 不可用余额
 */

public class UnusableReminderListActivity extends BaseActivity {

    /**
     * Request code that routes the list reply to the LIST case in onResponse.
     */
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<ReminderBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("不可用余额");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<String, String>();
        // The paging position is sent as a string offset taken from the inherited getOffset.
        map.put("offset", String.valueOf(getOffset()));
        getData(R.string.articles, map, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                // The spinner is stopped before the status check, so a failed request does not
                // leave it spinning.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status) {
                    try {
                        // A parse failure is only logged and fillData is not called, so the list
                        // keeps what it already showed.
                        fillData(ReminderBean.getBeans(new JSONArray(result.content)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    private void fillData(List<ReminderBean> data) {
        // The adapter is built once, on the first response, and attached to the list. Later
        // responses go through refresh, with a flag that is true for any page past the first.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ReminderBean>(R.layout.item_unusable_reminder, data) {
                @Override
                protected void convert(BaseViewHolder helper, ReminderBean item) {
                    helper.setText(R.id.tv_source, item.source);
                    helper.setText(R.id.tv_money, item.money);
                    helper.setText(R.id.tv_date, item.date);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(!isFirstPage(), data);
        }
        // Fewer than ten rows marks the last page. A 7-item response ends load-more and hides its
        // footer, while a 10-item response completes this load and lets the next one start.
        if (data.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
