/*
 * Shows a paged list of service orders for one status. It follows the same request-code flow as
 * the requirement list: requestData posts a query with type 3, and onResponse routes each reply by
 * code to fillData, the commit result, or the close steps. Every row gets a local detail button
 * with operation id "0" first, followed by the buttons the server lists. The shared click listener
 * maps those ids to screens or to the commit and close flows. A successful commit or close calls
 * onRefresh so the list is reloaded.
 */
package com.solsalin.shanwo_shangjia.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentListActivity;
import com.solsalin.shanwo_shangjia.activity.product.order.ServiceOrderDetailActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ServiceOrderBean;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.bean.order.OperationBean;
import com.solsalin.shanwo_shangjia.ui.dialog.CloseNeedDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderListFragment extends BaseFragment {


    /**
     * Codes passed to postData and returned as what in onResponse; duplicates would send replies
     * to the wrong branch.
     */
    private static final int    LIST             = 0;
    private static final int    COMMIT           = 1;
    private static final int    GET_CLOSE_REASON = 2;
    private static final int    CLOSE            = 3;
    /**
     * Argument key shared by getInstance, which writes the status, and requestData, which reads it
     * back.
     */
    private static final String STATUS           = "status";
    private SwipeRefreshLayout                 swipeRefreshLayout;
    private RecyclerView                       recyclerView;
    private RecyclerBaseAdapter<ServiceOrderBean> adapter;
    /**
     * Fields let the listeners and the GET_CLOSE_REASON branch reach the dialog from the most
     * recent commit or close call.
     */
    private MyAlertDialog                      commitDialog;
    private CloseNeedDialog                    closeDialog;

    /**
     * The status lives in the fragment arguments, so it is kept when the fragment is recreated and
     * is read on every request.
     */
    public static ServiceOrderListFragment getInstance(String lastStatus) {
        Bundle args = new Bundle();
        args.putString(STATUS, lastStatus);
        ServiceOrderListFragment fragment = new ServiceOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The view is built only on the first call; afterwards the stored root is returned and the
        // setup methods are not repeated.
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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initData() {
        super.initData();
        // Both helpers use the views found in initViews, so initViews must run before this.
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()),
                Utils.dip2px(10));
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is turned off when the LIST reply arrives, on success and on failure.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "3");
        hashMap.put("status", getArguments().getString(STATUS));
        // The current page is sent as p; fillData uses isFirstPage to tell a fresh list from an
        // appended page.
        hashMap.put("p", String.valueOf(getPage()));
        postData(R.string.need_order_list, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                // On failure the server message is shown and the current list is left unchanged.
                if (httpResult.status) {
                    try {
                        // Only the data array is parsed; a JSONException is caught and the list
                        // stays as it was.
                        fillData(ServiceOrderBean.getBeans(new JSONObject(httpResult.content)
                                .optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
            case COMMIT:
                if (httpResult.status) {
                    Utils.showToast("交稿成功", Toast.LENGTH_SHORT);
                    onRefresh();
                } else Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
            case GET_CLOSE_REASON:
                // Dismisses the progress dialog that close opened while the reasons were loading.
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // The reasons from the type object go into the dialog that close built
                        // before it sent this request, and the dialog is then shown.
                        List<SelectBean> list = SelectBean.getBeans(new JSONObject(httpResult
                                .content).optJSONObject("type"));
                        closeDialog.setData(list);
                        closeDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CLOSE:
                if (httpResult.status) {
                    Utils.showToast("订单已关闭", Toast.LENGTH_SHORT);
                    onRefresh();
                } else Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    private void fillData(List<ServiceOrderBean> list) {
        // The adapter is built once, from the first successful page.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ServiceOrderBean>(R.layout.item_service_order, list) {
                @Override
                protected void convert(BaseViewHolder helper, final ServiceOrderBean item) {
                    helper.setText(R.id.tv_status, "订单状态：" + item.handle.name);
                    LinearLayout llGoods = helper.getView(R.id.ll_goods);
                    // Rows are recycled, so the old goods view is removed before a new one is
                    // inflated.
                    llGoods.removeAllViews();
                    View inflate = inflate(R.layout.item_service_order_goods);
                    TextView name = (TextView) inflate.findViewById(R.id.tv_name);
                    TextView date = (TextView) inflate.findViewById(R.id.tv_date);
                    TextView price = (TextView) inflate.findViewById(R.id.tv_price);
                    ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
                    ImageUtils.loadImage(item.image, iv);
                    date.setText(item.addtime);
                    price.setText("¥" + item.amount);
                    name.setText(item.name);
                    llGoods.addView(inflate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    inflate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    LinearLayout llOperations = helper.getView(R.id.ll_operations);
                    // Clearing stops buttons from an earlier order from remaining. The detail
                    // button is always added first with id "0", so it leads each row, followed by
                    // one button per server operation.
                    llOperations.removeAllViews();
                    addOperationTextView(llOperations, "订单详情", item.id, "0");
                    for (OperationBean operationBean : item.handle.handles) {
                        addOperationTextView(llOperations, operationBean.cn, item.id, operationBean
                                .id);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // Passes true for any page after the first, so the adapter appends instead of
            // replacing.
            adapter.refresh(!isFirstPage(), list);
        }

        // 10 items is the full-page threshold. A page of 4 calls loadMoreEnd(true) and stops
        // further loading; a page of 10 calls loadMoreComplete and allows the next request.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else adapter.loadMoreComplete();
    }

    private void addOperationTextView(LinearLayout linearLayout, String text, String id, String
            operationId) {
        // Each button is 80 by 30 dp with a 10 dp left margin, converted to pixels through
        // Utils.dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils
                .dip2px(30));
        params.leftMargin = Utils.dip2px(10);
        TextView tvOperation = new TextView(getContext());
        tvOperation.setGravity(Gravity.CENTER);
        tvOperation.setText(text);
        tvOperation.setBackgroundResource(R.drawable.shape_frame_textcolor_with_corner);
        tvOperation.setTextColor(Utils.getColorState(R.color.sel_textcolor_03));
        // The default tag holds the order id and the R.id.ll_operations-keyed tag holds the
        // operation id as a string.
        tvOperation.setTag(id);
        tvOperation.setTag(R.id.ll_operations, operationId);
        linearLayout.addView(tvOperation, params);
        tvOperation.setOnClickListener(onClickListener);
    }

    /**
     * This listener is shared by all buttons. Id 23 opens NeedCommentListActivity, 22 confirms a
     * commit, 25 starts closing, 0 opens ServiceOrderDetailActivity, and any other id is ignored.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            String id = (String) view.getTag();
            // "0" is the local detail button; other ids come from the server's handle list
            int operationId = Integer.parseInt((String) view.getTag(R.id.ll_operations));
            switch (operationId) {
                case 23:
                    Intent intent = new Intent(getContext(), NeedCommentListActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case 22:
                    commit(id);
                    break;
                case 25:
                    close(id);
                    break;
                case 0:
                    Intent detail = new Intent(getContext(), ServiceOrderDetailActivity.class);
                    detail.putExtra("id", id);
                    startActivity(detail);
                    break;
            }

        }
    };

    private void commit(final String id) {
        // The dialog is rebuilt on every call so the confirm action captures this order id.
        commitDialog = null;
        commitDialog = new MyAlertDialog(getContext());
        commitDialog.setMessage("确定要交稿吗？");
        commitDialog.setNegativeButton("取消");
        commitDialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent after dismissing; the COMMIT reply shows a toast and reloads
                // the list when it succeeds.
                commitDialog.dismiss();
                postData(R.string.need_order_commit, getHashMap("id", id), COMMIT);
            }
        });
        commitDialog.show();
    }


    /**
     * Closing uses two requests: scene_id 1 loads the reasons, which come back under
     * GET_CLOSE_REASON, and scene_id 2, sent when the user confirms in the dialog, closes the
     * order with the reason id and text.
     */
    private void close(final String id) {
        showProgressDialog();
        closeDialog = null;
        // The dialog is created before the request is posted because the reasons reply fills and
        // shows whatever closeDialog holds at that moment.
        closeDialog = new CloseNeedDialog(getContext(), new CloseNeedDialog
                .CloseCallback() {
            @Override
            public void onOKClick(String reasonId, String content) {
                HashMap<String, String> hashMap = getHashMap("scene_id", "2");
                hashMap.put("id", id);
                hashMap.put("reason", reasonId);
                hashMap.put("content", content);
                postData(R.string.need_order_close, hashMap, CLOSE);
            }
        });
        HashMap<String, String> hashMap = getHashMap("scene_id", "1");
        hashMap.put("id", id);
        postData(R.string.need_order_close, hashMap, GET_CLOSE_REASON);


    }
}
