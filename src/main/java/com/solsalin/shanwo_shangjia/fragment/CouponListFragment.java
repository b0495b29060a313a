/*
 * Lists the coupons of one status, given as a string argument, and lets the merchant edit or
 * delete each one. requestData posts the status to the coupon list endpoint, and onResponse parses
 * the reply's "data" array into beans for fillData. The row binder stores each coupon id as the
 * tag of its edit and delete buttons, so onClick can read it back. Deleting asks for confirmation
 * first and refreshes on success. Editing opens the coupon form for a result, and a RESULT_OK
 * coming back triggers a refresh.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.app.Activity;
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

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.marketing.CreateCouponActivity;
import com.solsalin.shanwo_shangjia.activity.main.marketing.MarketingCenterActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.CouponBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends BaseFragment {
    /**
     * Request code for the edit screen; onActivityResult does not check it and refreshes on any
     * RESULT_OK.
     */
    private static final int REQUEST_EDIT = 10010;
    private static final int LIST = 0;
    private static final int DEL = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<CouponBean> adapter;
    private MyAlertDialog alertDialog;

    public static CouponListFragment newInstance(String type) {
        CouponListFragment fragment = new CouponListFragment();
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
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }


    @Override
    public void requestData() {
        super.requestData();
        // Unlike the after-sale list, the spinner is set directly on every request and no page
        // number is sent.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("status", getArguments().getString("type"));
        postData(R.string.marketing_coupon_list, params, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // Only the "0" status tab reports the total coupon count to the host, and
                        // the cast requires that host to be a MarketingCenterActivity.
                        if ("0".equals(getArguments().getString("type"))) {
                            int count = jsonObject.optInt("count");
                            ((MarketingCenterActivity) getActivity()).setCouponCount(count);
                        }
                        // A missing "data" field gives optJSONArray a null, which is what getBeans
                        // receives.
                        List<CouponBean> list = CouponBean.getBeans(jsonObject.optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                dismissDialog();
                // The server message is shown on both success and failure; onRefresh is called
                // only when the deletion succeeded.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status)
                    onRefresh();
                break;
        }
    }

    private void fillData(List<CouponBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<CouponBean>(R.layout.item_coupon, list) {
                @Override
                protected void convert(BaseViewHolder helper, CouponBean item) {
                    // Coupons whose isopen flag is false get a marker prefix before the title.
                    helper.setText(R.id.tv_title, item.isopen ? item.name : "【未生效】" + item.name);
                    helper.setText(R.id.tv_money, item.amount);
                    helper.setText(R.id.tv_condition, "满" + item.leastcost + "使用");
                    helper.setText(R.id.tv_valid_date, "有效期：" + item.useStartTime + " - " + item.useEndTime);
                    helper.setText(R.id.tv_create_date, "创建日期：" + item.addtime);
                    // The coupon id travels as the view tag, and onClick casts it back to String,
                    // so the tag type must stay String.
                    helper.getView(R.id.imb_edit).setTag(item.id);
                    helper.getView(R.id.imb_edit).setOnClickListener(CouponListFragment.this);
                    helper.getView(R.id.imb_del).setTag(item.id);
                    helper.getView(R.id.imb_del).setOnClickListener(CouponListFragment.this);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // Under ten coupons ends load-more; ten or more leaves it open.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks stop a result that arrives before onCreateView, or after the fragment was
        // replaced out of its container, from reaching the missing refresh layout.
        if (resultCode == Activity.RESULT_OK && isAdded() && swipeRefreshLayout != null)
            onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_del:
                String id = (String) v.getTag();
                // Each delete click builds a new dialog; the positive listener reads the field,
                // which then holds the dialog just created.
                alertDialog = null;
                alertDialog = new MyAlertDialog(getContext());
                alertDialog.setMessage("确定要删除这张优惠券吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the progress dialog opens; the DEL
                        // response later calls dismissDialog.
                        alertDialog.dismiss();
                        showProgressDialog();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", id);
                        postData(R.string.marketing_coupon_del, params, DEL);
                    }
                });
                alertDialog.setNegativeButton("再想想");
                alertDialog.show();
                break;
            case R.id.imb_edit:
                String id2 = (String) v.getTag();
                Intent intent = new Intent(getContext(), CreateCouponActivity.class);
                intent.putExtra("id", id2);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult, which the tab host also forwards to.
                startActivityForResult(intent, REQUEST_EDIT);
                break;
        }
    }

}
