/*
 * Loads a paged list of requirement items from the endpoint named by R.string.need_hall_bid and
 * shows them in a pull-to-refresh RecyclerView. requestData builds the page and optional keyword
 * parameters and posts them tagged LIST. onResponse parses the reply's data array into RequireBean
 * items and hands them to fillData, which creates the adapter on the first reply and refreshes it
 * afterwards. The page counter itself is kept by BaseFragment and read through isFirstPage and
 * getPageString.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.RequireBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBidFragment extends BaseFragment {
    private static final int LIST = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<RequireBean> adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // View lookup and list setup run only on first creation; later calls return the cached
        // root view.
        if (getRootView() == null) {
            setRootView(R.layout.layout_recycler);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(4));
    }

    @Override
    public void requestData() {
        super.requestData();
        // The refresh spinner is shown only when loading the first page; later pages load without
        // it.
        if (isFirstPage()) swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = getHashMap("p", String.valueOf(getPageString()));
        // The search keyword is read from the hosting activity's intent on every request and sent
        // only when non-empty.
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) params.put("keyword", keyword);
        postData(R.string.need_hall_bid, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner is stopped before the status check, so it also stops on a failed
                // reply. A JSON parse error is only logged and leaves the list unchanged.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        fillData(RequireBean.getBeans(new JSONObject(httpResult.content).optJSONArray
                                ("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    private void fillData(List<RequireBean> beans) {
        // The adapter is created on the first reply only. Later replies go through refresh with
        // !isFirstPage(), so a first-page reply is passed with false and later pages with true.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<RequireBean>(R.layout.item_requirement, beans) {
                @Override
                protected void convert(BaseViewHolder helper, RequireBean item) {
                    helper.setText(R.id.tv_money, item.price);
                    helper.setText(R.id.tv_title, item.name);
                    helper.setText(R.id.tv_desc, item.description);
                    helper.getView(R.id.tv_desc).setVisibility(TextUtils.isEmpty(item
                            .description) ? View.GONE : View.VISIBLE);
                    // The status tag is hidden for status 0 or 1 and shown for any higher value.
                    helper.getView(R.id.tv_status).setVisibility(item.status <= 1 ? View.GONE
                            : View.VISIBLE);
                    helper.setText(R.id.tv_people, item.joinnumber);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), beans);
        }
        // Ten items count as a full page. A reply of, say, 7 items ends loading more, while
        // exactly 10 marks the load complete so the next page can be requested.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
    }
}
