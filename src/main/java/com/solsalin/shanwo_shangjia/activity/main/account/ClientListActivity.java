/*
 * Shows a paged, pull-to-refresh list of either customers or suppliers, chosen by the "type"
 * intent extra ("1" selects customers). requestData posts the page number and type, onResponse
 * parses the returned "data" array, and fillData creates the adapter once and then refreshes it on
 * each later page. Tapping the add button or a row opens AddClientActivity under the same request
 * code, and a RESULT_OK return reloads the list from the start.
 */
package com.solsalin.shanwo_shangjia.activity.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.ClientBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientListActivity extends BaseActivity {

    /**
     * Request tag passed to postData and matched again in onResponse to route the list reply.
     */
    private static final int LIST = 0;
    /**
     * Shared by both add and edit launches, so either kind of successful return triggers the same
     * reload.
     */
    private static final int REQUEST_EDIT = 10010;
    private Button btnAdd;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Any type other than "1", including a missing extra, gets the supplier title and button
        // text.
        setMyTitle("1".equals(getType()) ? "客户" : "供货商");
        btnAdd = (Button) findViewById(R.id.btn_add);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
        btnAdd.setText("1".equals(getType()) ? "添加客户" : "添加供货商");
    }

    @Override
    public void requestData() {
        super.requestData();
        // Only the first page shows the refresh spinner, so load-more requests don't also show it.
        if (isFirstPage())
            swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(getPage()));
        // Reads the same extra as getType(), so the server filters by the same type that picks the
        // titles.
        map.put("type", getIntent().getStringExtra("type"));
        postData(R.string.account_client_lst, map, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // Stopped before the status check so the spinner clears on success, failure and
                // parse errors alike.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        fillData(ClientBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is treated as an empty page, which goes through fillData
                    // and ends load-more.
                    fillData(new ArrayList<ClientBean>());
                }
                break;
        }
    }

    private RecyclerBaseAdapter<ClientBean> adapter;

    /**
     * The adapter is built only on the first call; later calls reuse it and pass whether this is a
     * later page (false on the first page, true after).
     */
    private void fillData(List<ClientBean> datas) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ClientBean>(R.layout.item_client, datas) {
                @Override
                protected void convert(BaseViewHolder helper, ClientBean item) {
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_phone, item.tel);
                    helper.setText(R.id.tv_date, item.firsttime);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else
            adapter.refresh(!isFirstPage(), datas);
        // A page with fewer than 10 rows is taken as the last one: 7 rows ends load-more, while 10
        // rows leaves it open for another request.
        if (datas.size() < 10)
            adapter.loadMoreEnd(true);
        else
            adapter.loadMoreComplete();
    }

    @Override
    public void configQuickAdapter(RecyclerBaseAdapter adapter, RecyclerView recyclerView) {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(this, AddClientActivity.class).putExtra("type", getType()), REQUEST_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from AddClientActivity leave the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The row's id is passed on so AddClientActivity opens that record rather than a blank
        // form.
        ClientBean bean = (ClientBean) adapter.getItem(position);
        Intent intent = new Intent(this, AddClientActivity.class);
        intent.putExtra("type", getType());
        intent.putExtra("id", bean.id);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private String getType() {
        return getIntent().getStringExtra("type");
    }
}
