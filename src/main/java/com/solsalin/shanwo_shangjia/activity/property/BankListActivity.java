/*
 * Lists the merchant's withdrawal bank accounts. onCreate calls initViews to find the views, then
 * initData to set the title and configure them through base helpers. requestData posts scene_id 1
 * to the withdraw endpoint and reads the "account" array of the reply into BankAccountBean items.
 * fillData builds the adapter once and afterwards refreshes it with each reply's items; this
 * screen makes no load-more calls.
 */
package com.solsalin.shanwo_shangjia.activity.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.BankAccountBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {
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
        setMyTitle("选择银行卡");
        // Same list setup as the other list screens, using getContext for the layout manager.
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is turned on before posting, and the GET branch turns it off whatever the
        // status.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", "1");
        postData(R.string.property_withdraw, map, GET);
    }

    private static final int GET = 0;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        // The accounts sit under "account" in the reply object, not at its top
                        // level.
                        JSONArray jsonArray = object.optJSONArray("account");
                        fillData(BankAccountBean.getBeans(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<BankAccountBean> beans) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<BankAccountBean>(R.layout.item_bank_account, beans) {
                @Override
                protected void convert(BaseViewHolder holder, BankAccountBean bean) {
                    holder.setText(R.id.tv_bankno, bean.account);
                    holder.setText(R.id.tv_bankname, bean.name);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // refresh always receives false here, unlike the paged screens that pass
            // !isFirstPage(), and no loadMoreEnd or loadMoreComplete follows.
            adapter.refresh(false, beans);
        }
    }

    private RecyclerBaseAdapter<BankAccountBean> adapter;


}
