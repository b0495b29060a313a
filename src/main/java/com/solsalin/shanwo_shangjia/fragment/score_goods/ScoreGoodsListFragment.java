/*
 * Lists points goods for one sale state, given by the "type" argument and sent as "issale", and
 * carries out the row actions declared by GoodsOperationCallback. The list reloads whenever the
 * page becomes visible and after a REQUEST_EDIT result comes back OK. Extra filters are read from
 * the host activity's intent. Preview and edit open other screens. Putting on sale, taking off
 * sale and deleting post requests behind a progress dialog, and their replies share a branch that
 * shows the server message and reloads on success.
 */
package com.solsalin.shanwo_shangjia.fragment.score_goods;

import android.app.Activity;
import android.content.Context;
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

import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.activity.score_goods.AddScoreGoodsActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.ScoreGoodsListAdapter02;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.holder.ScoreGoodsHolder02;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreGoodsListFragment extends BaseFragment implements ScoreGoodsHolder02.GoodsOperationCallback {
    private static final int LIST = 0;
    private static final int DELETE = 1;
    private static final int COPY = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    /**
     * onActivityResult checks for this request code; an OK result with it reloads the list.
     */
    public static final int REQUEST_EDIT = 10010;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScoreGoodsListAdapter02 adapter;
    /**
     * Set in onAttach and read by refreshData, because visibility callbacks can arrive before the
     * fragment is attached.
     */
    private boolean isAttached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    public static ScoreGoodsListFragment newInstance(String type) {
        ScoreGoodsListFragment fragment = new ScoreGoodsListFragment();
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
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list reloads through refreshData, which ignores
        // calls made before the views exist.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is shown here only for the first page, so reloads started from code such as
        // refreshData also show it.
        if (isFirstPage()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("p", String.valueOf(getPage()));
        // If the "type" argument is missing, the sale filter defaults to "0".
        hashMap.put("issale", getArguments().getString("type","0"));
        // gc_id, keyword and so are added only when non-empty. TextUtils.isEmpty also treats a
        // missing extra, which is null, as empty, so absent filters are left out.
        String gcId = getActivity().getIntent().getStringExtra("gc_id");
        if (!TextUtils.isEmpty(gcId)) {
            hashMap.put("gc_id", gcId);
        }
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            hashMap.put("keyword", keyword);
        }
        String so = getActivity().getIntent().getStringExtra("so");
        if (!TextUtils.isEmpty(so)) {
            hashMap.put("so", so);
        }

        postData(R.string.score_goods_list, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // Cleared before the status check, so a failed or unparsable list reply still
                // stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        fillData(GoodsListBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DELETE:
            case UP:
            case DOWN:
                // Action replies close the progress dialog and show the server's message whether
                // or not the action succeeded. Only a successful reply reloads the list, so rows
                // show the changed state.
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    onRefresh();
                }
                break;
            case COPY:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    onRefresh();
                }
                break;
        }
    }

    private void fillData(final List<GoodsListBean> list) {
        // This fragment, which implements GoodsOperationCallback, is passed to the adapter
        // together with the first list.
        if (adapter == null) {
            adapter = new ScoreGoodsListAdapter02(list, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // Fewer than 10 rows, for example 4, ends load-more; a full 10 allows the next page.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void refreshData() {
        // Calls made before the fragment is attached, or before initViews has found the refresh
        // layout, are dropped rather than queued.
        if (isAttached && swipeRefreshLayout != null) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onPreview(GoodsListBean bean) {
        // The preview URL is the web domain plus the goods id. HtmlActivity also receives the id,
        // an is_goods flag and title set to false.
        String url = Constant.WEB_DOMAIN + "Shop/PointView?id=" + bean.id;
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("is_goods", true);
        intent.putExtra("id", bean.id);
        intent.putExtra("title", false);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onEdit(GoodsListBean bean) {
        Intent intent = new Intent(getContext(),AddScoreGoodsActivity.class);
        intent.putExtra("id",bean.id);
        startActivity(intent);
    }

    //上架产品
    @Override
    public void onSale(GoodsListBean bean) {
        // The progress dialog stays up until onResponse dismisses it; type "1" is sent for putting
        // the goods on sale.
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", bean.id);
        hashMap.put("type","1");
        postData(R.string.score_goods_up, hashMap, UP);
    }
    //下架产品
    @Override
    public void onDissale(GoodsListBean bean) {
        // Same request shape as onSale, but with type "2" and the take-off-sale endpoint. Its
        // reply goes through the same show-message-and-reload branch.
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", bean.id);
        hashMap.put("type","2");
        postData(R.string.score_goods_down, hashMap, UP);
    }

    //删除产品
    private MyAlertDialog deleteDialog;

    @Override
    public void onDelete(final GoodsListBean bean) {
        // A new dialog is built on each tap and kept in the field so the click listener can
        // dismiss it. The bean is final so the listener can read its id.
        deleteDialog = null;
        deleteDialog = new MyAlertDialog(getContext());
        deleteDialog.setMessage("确定要删除这个商品吗？");
        deleteDialog.setNegativeButton("再想想");
        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                // The delete request is sent only after the positive button is pressed, with the
                // progress dialog covering the wait.
                showProgressDialog();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", bean.id);
                postData(R.string.score_goods_del, hashMap, DELETE);
            }
        });
        deleteDialog.show();
    }
}
