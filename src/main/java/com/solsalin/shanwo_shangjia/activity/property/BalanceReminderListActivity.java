/*
 * Shows a paged list of pending-settlement entries. initViews wires the recycler and swipe views
 * through base helpers. requestData sends the current offset, and the reply, a top-level JSON
 * array, becomes ReminderBean items passed to fillData. fillData builds the adapter on the first
 * reply, refreshes it on later ones, and decides from the page size whether more pages may load.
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

public class BalanceReminderListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("待结算");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }


    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        // The base class's getOffset supplies the paging position sent to the server.
        map.put("offset", String.valueOf(getOffset()));
        getData(R.string.articles, map, LIST);
    }

    private static final int LIST = 0;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The refresh spinner is cleared whatever the status, so a failed request does not
                // leave it spinning.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // Any parse failure is caught, so a bad page leaves the list unchanged.
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        fillData(ReminderBean.getBeans(jsonArray));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<ReminderBean> beans) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ReminderBean>(R.layout.item_2balance_reminder, beans) {
                @Override
                protected void convert(BaseViewHolder holder, ReminderBean bean) {
                    holder.setText(R.id.tv_source, bean.source);
                    holder.setText(R.id.tv_money, bean.money);
                    holder.setText(R.id.tv_date, bean.date);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // refresh receives true for pages after the first and false for the first page, as
            // reported by isFirstPage.
            adapter.refresh(!isFirstPage(), beans);
        }
        // A page with fewer than 10 items is treated as the last. For example, 7 items call
        // loadMoreEnd(true), while 10 items call loadMoreComplete so another page may be
        // requested.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private RecyclerBaseAdapter<ReminderBean> adapter;


}
