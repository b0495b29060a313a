package com.solsalin.shanwo_shangjia.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderDetailActivity;
import com.solsalin.shanwo_shangjia.activity.hire.order.NeedCommentListActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.bean.order.HireOrderBean;
import com.solsalin.shanwo_shangjia.bean.order.OperationBean;
import com.solsalin.shanwo_shangjia.ui.dialog.CloseNeedDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HireOrderListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<HireOrderBean> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAlertDialog commitDialog;
    private CloseNeedDialog closeDialog;
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private static final int GET_CLOSE_REASON = 2;
    private static final int CLOSE = 3;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String id = (String) v.getTag();
            // 操作类型保存在 ll_operations 标签中
            final int action = Integer.parseInt((String) v.getTag(R.id.ll_operations));
            switch (action) {
                case 22://交稿
                    commit(id);
                    break;
                case 23://评价
                    Intent intent3 = new Intent(getContext(), NeedCommentListActivity.class);
                    intent3.putExtra("id", id);
                    startActivity(intent3);
                    break;
                case 25://关闭需求
                    close(id);
                    break;
            }
        }
    };

    public static HireOrderListFragment newInstance(String status) {
        HireOrderListFragment fragment = new HireOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(10));
    }

    @Override
    public void requestData() {
        super.requestData();
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = getHashMap("type", "2");
        hashMap.put("status", getArguments().getString("status"));
        hashMap.put("p", String.valueOf(getPage()));
        postData(R.string.need_order_list, hashMap, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        List<HireOrderBean> list = HireOrderBean.getBeans(jsonObject.optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                if (httpResult.status) {
                    Utils.showToast("交稿成功", Toast.LENGTH_SHORT);
                    onRefresh();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET_CLOSE_REASON:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        List<SelectBean> list = SelectBean.getBeans(jsonObject.optJSONObject("type"));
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
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void fillData(List<HireOrderBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<HireOrderBean>(R.layout.item_requirement_order, list) {
                @Override
                protected void convert(BaseViewHolder helper, final HireOrderBean item) {

                    helper.setText(R.id.tv_status, "处理状态：" + item.handle.name);
                    helper.setText(R.id.tv_money, "总金额：¥" + item.amount);
                    LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_goods);
                    linearLayout.removeAllViews();
                    View itemView = inflate(R.layout.item_requirement_order_goods);
                    linearLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                    tvDesc.setText(item.desc);
                    tvTitle.setText(item.name);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    TextView tvDetail = (TextView) helper.getView(R.id.tv_detail);
                    tvDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), HireOrderDetailActivity.class);
                            intent.putExtra("id", item.id);
                            startActivity(intent);
                        }
                    });
                    LinearLayout llOperations = (LinearLayout) helper.getView(R.id.ll_operations);
                    llOperations.removeAllViews();
                    for (OperationBean operationBean : item.handle.handles) {
                        addOperationTextView(llOperations, operationBean.cn, item.id, operationBean.id);
                    }

                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void addOperationTextView(LinearLayout ll, String text, String id, String operationId) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(30));
        params.leftMargin = Utils.dip2px(10);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.shape_frame_primary_with_corner);
        textView.setTextColor(Utils.getColorState(R.color.sel_primary));
        textView.setTag(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTag(R.id.ll_operations, operationId);
        ll.addView(textView, params);
        textView.setOnClickListener(onClickListener);
    }

    private void commit(final String id) {
        commitDialog = null;
        commitDialog = new MyAlertDialog(getContext());
        commitDialog.setMessage("确定要交稿吗？");
        commitDialog.setNegativeButton("取消");
        commitDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog.dismiss();
                postData(R.string.need_order_commit, getHashMap("id", id), COMMIT);
            }
        });
        commitDialog.show();
    }

    private void close(final String id) {
        showProgressDialog();
        closeDialog = null;
        closeDialog = new CloseNeedDialog(getContext(), new CloseNeedDialog.CloseCallback() {
            @Override
            public void onOKClick(String type, String reason) {
                HashMap<String, String> hashMap = getHashMap("scene_id", "2");
                hashMap.put("id", id);
                hashMap.put("reason", type);
                hashMap.put("content", reason);
                postData(R.string.need_order_close, hashMap, CLOSE);
            }
        });
        HashMap<String, String> hashMap = getHashMap("scene_id", "1");
        hashMap.put("id", id);
        postData(R.string.need_order_close, hashMap, GET_CLOSE_REASON);
    }
}
