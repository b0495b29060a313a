/*
 * Lists advertisement positions from a single adv_position_list request and opens the ads of the
 * tapped position. The response is a JSON array that HelpBean turns into items showing only a
 * name. A tap passes that item's id to AdvertisementListActivity as "id". Because the whole list
 * comes in one response, loading more is closed after every fill.
 */
package com.solsalin.shanwo_shangjia.activity.advertisement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HelpBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告位
 *
 */
public class AdvPositionActivity extends BaseActivity {

    private static final int LIST = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<HelpBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("广告管理");
        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // No parameters are sent; the full list is expected in one answer.
        postData(R.string.adv_position_list, null, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case LIST:
                // The refresh spinner is stopped before the status check, so it also stops on
                // failure.
                swipeRefreshLayout.setRefreshing(false);
                if (response.status) {
                    try {
                        JSONArray ja = new JSONArray(response.content);
                        fillData(HelpBean.getBeans(ja));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The first response builds the adapter. Later ones go to refresh, which is told to append
     * only when the current page is not the first.
     */
    private void fillData(List<HelpBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<HelpBean>(R.layout.item_hele, list) {
                @Override
                protected void convert(BaseViewHolder helper, HelpBean item) {
                    helper.setText(R.id.tv, item.name);
                }
            };

            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }

        // Called after every fill, because this list has no further pages; true passes
        // BaseQuickAdapter's gone flag for the end footer.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item is read from the field adapter, not from the callback parameter that shadows
        // it.
        HelpBean bean = this.adapter.getItem(position);
        Intent intent = new Intent(this, AdvertisementListActivity.class);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }
}
