/*
 * Shows a paged, pull-to-refresh list of after-sale orders filtered by the status string passed to
 * newInstance. Each refresh goes back to page one and posts a search request, and the host
 * activity's "is_need" extra picks the endpoint. onResponse routes each reply by its request code;
 * list replies are parsed from the "data" array into beans for fillData, which creates or updates
 * the adapter. Rows call back into onHandle and onDetail, which open the handling and detail
 * screens and pass the same flag on. Because onResume refreshes, the list reloads whenever the
 * user comes back from those screens.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleDetailActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.HandleAfterSaleActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.AfterSaleOrderListAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.AfterSaleOrderBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.holder.AfterSaleOrderHolder;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleOrderListFragment extends BaseFragment implements AfterSaleOrderHolder.AfterSaleOrderCallback {
    /**
     * Request codes passed to postData and echoed back as the what argument of onResponse.
     */
    private static final int LIST = 0;
    private static final int CANCEL = 1;
    private static final int PRINT = 2;
    /**
     * Read once from the host activity's intent in initViews; it selects the search endpoint and
     * is passed on to every screen opened from a row.
     */
    private boolean isNeed;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AfterSaleOrderListAdapter adapter;
    private MyAlertDialog cancelDialog;
    private MyAlertDialog sendDialog;

    public static AfterSaleOrderListFragment newInstance(String type) {
        AfterSaleOrderListFragment fragment = new AfterSaleOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept between calls, so views are found and wired only the first time
        // and later calls return the same tree.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.layout_recycler));
            initViews();
        }
        return getRootView();
    }


    @Override
    public void initViews() {
        super.initViews();
        isNeed = getActivity().getIntent().getBooleanExtra("is_need", false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(10));
        swipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Each refresh restarts from page one; requestData reads the page number when building the
        // "p" parameter.
        setPage(1);
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is shown only for first-page loads, and it is set through post so it runs
        // from the view's message queue, after pending layout, rather than inside this call.
        if (isFirstPage())
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        HashMap<String, String> params = new HashMap<>();
        params.put("status", getArguments().getString("type"));
        params.put("p", String.valueOf(getPage()));
        if (isNeed)
            postData("Shop/Refundb/search", params, LIST);
        else
            postData("Shop/Refund/search", params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner stops before the status check, so it also stops when the request
                // reports failure.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<AfterSaleOrderBean> list = AfterSaleOrderBean.getBeans(jsonArray);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CANCEL:
            // Cancel and print share one path: close the dialog, show the server message either
            // way, and refresh only on success.
            case PRINT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status)
                    onRefresh();
                break;
        }
    }

    private void fillData(List<AfterSaleOrderBean> list) {
        // On the first reply the adapter is built around the list; after that, refresh gets the
        // list plus whether the current page is past the first.
        if (adapter == null) {
            adapter = new AfterSaleOrderListAdapter(list, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // Fewer than ten rows counts as the last page: 7 rows ends load-more, while exactly 10
        // leaves it open for another request.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    public void refreshData() {
        // Skips calls made before onCreateView has run or after the fragment is detached, because
        // requestData uses swipeRefreshLayout.
        if (isAdded() && swipeRefreshLayout != null)
            onRefresh();
    }

    @Override
    public void onHandle(String id, String ogId) {
        Intent intent = new Intent(getContext(), HandleAfterSaleActivity.class);
        intent.putExtra("is_need", isNeed);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onDetail(String id, String ogId) {
        Intent intent = new Intent(getContext(), AfterSaleDetailActivity.class);
        intent.putExtra("is_need", isNeed);
        intent.putExtra("ogId", ogId);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
