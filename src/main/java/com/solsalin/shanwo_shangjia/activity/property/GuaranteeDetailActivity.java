/*
 * Shows deposit records. requestData posts with no parameters. The "data" array of the reply
 * object becomes GuaranteeBean items via fillData, which builds and configures the adapter on the
 * first reply and refreshes it on later ones. Page size decides whether loading more stays open.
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
import com.solsalin.shanwo_shangjia.bean.GuaranteeBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuaranteeDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("保证金记录");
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
        // A null map is passed, so no offset or other field goes with the request.
        postData(R.string.property_guarantee_list, null, LIST);
    }

    private static final int LIST = 0;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner is cleared before the status check, so failures also stop it.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject content = new JSONObject(httpResult.content);
                        JSONArray data = content.optJSONArray("data");
                        fillData(GuaranteeBean.getBeans(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<GuaranteeBean> beans) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<GuaranteeBean>(R.layout.item_guarantee, beans) {
                @Override
                protected void convert(BaseViewHolder holder, GuaranteeBean bean) {
                    holder.setText(R.id.tv_money, bean.money);
                    holder.setText(R.id.tv_date, bean.date);
                    holder.setText(R.id.tv_source, bean.source);
                }
            };
            recyclerView.setAdapter(adapter);
            // configQuickAdapter runs once, right after the adapter is first attached to the
            // recycler.
            configQuickAdapter(adapter, recyclerView);
        } else {
            // refresh receives true for pages after the first and false for the first page.
            adapter.refresh(!isFirstPage(), beans);
        }
        // Fewer than 10 items ends loading: 3 items call loadMoreEnd(true), while 10 items call
        // loadMoreComplete.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private RecyclerBaseAdapter<GuaranteeBean> adapter;

}
