/*
 * Shows one paged, pull-to-refresh list of orders filtered by the status passed to newInstance,
 * and handles the actions that list holders raise for each order. Loads go through requestData and
 * postData with a request code, and onResponse dispatches on that code: list pages go to fillData,
 * while cancel, print and delete results show a message and reload. The list is rebuilt from page
 * one on every resume, on pull-to-refresh and through refreshData, which OrderFragment calls on
 * all pages. Cancel and delete ask for confirmation first; the other actions post at once or open
 * another screen with the order id.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.OrderDeliveryActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.OrderDetailActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.ChangeOrderPriceActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.CommentListActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.FollowOrderActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.OrderListAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.order.GoodsOrderBean;
import com.solsalin.shanwo_shangjia.holder.OrderHolder;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements OrderHolder.OrderCallback {
    /**
     * Request codes passed to postData and matched in onResponse.
     */
    private static final int LIST = 0;
    private static final int CANCEL = 1;
    private static final int PRINT = 2;
    private static final int CHANGE = 3;
    private static final int SEND = 4;
    private static final int COMMENT = 5;
    private static final int DELETE = 6;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OrderListAdapter adapter;

    private MyAlertDialog sendDialog;
    private MyAlertDialog cancelDialog;
    private MyAlertDialog deleteDialog;

    public static OrderListFragment newInstance(String type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(10));
        swipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page one, so returning from any screen opened here shows the
        // orders as the server now has them.
        setPage(1);
        requestData();
    }

    @Override
    public void onRefresh() {
        setPage(1);
        // Pull-to-refresh clears the keyword on the host activity's shared intent, so this request
        // and later ones from any page of that activity go out without it.
        getActivity().getIntent().putExtra("keyword", "");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();

        if(isFirstPage()) {
            // Posted to the view's queue rather than set directly, so the spinner is turned on
            // after the current UI work, such as a call from onResume.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        HashMap<String, String> params = new HashMap<>();
        // The order type comes from the host activity's intent and the status from this page's
        // argument, "0" to "5" when created by OrderFragment; member_id is always sent empty.
        params.put("type", getActivity().getIntent().getStringExtra("type"));
        params.put("member_id", "");
        params.put("status", getArguments().getString("type"));
        params.put("p", String.valueOf(getPage()));

        // The keyword is sent only when non-empty, which it no longer is after onRefresh.
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if(!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword);

        postData(R.string.shop_order_list, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner stops whatever the outcome; a failed status or bad JSON keeps the
                // current list.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jObj = new JSONObject(httpResult.content);
                        JSONArray jArr = jObj.optJSONArray("data");
                        List<GoodsOrderBean> beans = GoodsOrderBean.getBeans(jArr);
                        fillData(beans);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CANCEL:
            // Cancel and print show the server message and, on success, reload from page one.
            case PRINT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status)
                    refreshData();
                break;
            // A successful delete shows a fixed message instead of the server's and reloads
            // through onRefresh, which also clears the keyword; a failure shows the server
            // message.
            case DELETE:
                dismissDialog();
                if(httpResult.status) {
                    Utils.showToast("订单删除成功", Toast.LENGTH_SHORT);
                    onRefresh();
                }else
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    private void fillData(List<GoodsOrderBean> beans) {
        if (adapter == null) {
            // The first page builds the adapter and hooks up click and load-more handling; later
            // responses tell refresh whether this is a page after the first.
            adapter = new OrderListAdapter(beans, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else
            adapter.refresh(!isFirstPage(), beans);

        // Fewer than 10 orders marks the last page, e.g. 3 orders ends load-more, while 10 lets
        // the next scroll fetch another page.
        if(beans.size() < 10)
            adapter.loadMoreEnd(true);
        else
            adapter.loadMoreComplete();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The clicked item is read from the adapter by position and its id passed to the detail
        // screen.
        GoodsOrderBean bean = (GoodsOrderBean) adapter.getItem(position);

        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }

    public void refreshData() {
        // Skips the reload until the fragment is added and its views exist; unlike onRefresh this
        // keeps any keyword.
        if (isAdded())
            if (swipeRefreshLayout != null) {
                setPage(1);
                requestData();
            }
    }

    @Override
    public void onCancel(final String id) {
        // A new dialog is built for each call, and the field lets the confirm listener dismiss it.
        cancelDialog = null;
        cancelDialog = new MyAlertDialog(getContext());
        cancelDialog.setMessage("确定要取消这个订单吗？");
        cancelDialog.setNegativeButton("再想想");
        cancelDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                showProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                params.put("id", id);
                // The cancel is posted only after confirmation, with the captured id and a fixed
                // scene_id.
                params.put("scene_id", "2");
                postData(R.string.order_cancel, params, CANCEL);
            }
        });
        cancelDialog.show();
    }

    @Override
    public void onChange(String id) {
        // Price change, delivery, comments and follow-up each just open their screen with the
        // order id; the reload on return comes from onResume.
        Intent intent = new Intent(getContext(), ChangeOrderPriceActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onSend(String id) {
        Intent intent = new Intent(getContext(), OrderDeliveryActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onComment(String id) {
        Intent intent = new Intent(getContext(), CommentListActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onPrint(String id) {
        // Printing is posted at once with no confirmation; the PRINT response shows the server
        // message and reloads on success.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        postData(R.string.order_print, params, PRINT);
    }

    @Override
    public void onDelete(final String id) {
        deleteDialog = null;
        deleteDialog = new MyAlertDialog(getContext());
        deleteDialog.setMessage("确定要删除这个订单吗？");
        deleteDialog.setNegativeButton("再想想");
        // The delete is posted only once the user confirms, using the id captured from the
        // callback.
        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                showProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                params.put("id", id);
                postData(R.string.order_delete, params, DELETE);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onFollow(String id) {
        Intent intent = new Intent(getContext(), FollowOrderActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
