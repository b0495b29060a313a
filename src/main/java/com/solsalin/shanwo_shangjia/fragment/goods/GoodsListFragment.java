/*
 * Shows a paged, pull-to-refresh list of the shop's goods for one sale state and carries out
 * actions on each item. The sale state comes from the "type" argument set by newInstance, and
 * extra filters are read from the host activity's intent on every request. Each request goes
 * through postData with a request code, and onResponse switches on that code. List pages feed
 * fillData, while delete, sale-state and copy results show the server message and reload on
 * success. Item callbacks from the holder either open another screen or post a request, and a
 * delete is posted only after a confirmation dialog.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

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
import com.solsalin.shanwo_shangjia.activity.goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.GoodsListAdapter02;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;
import com.solsalin.shanwo_shangjia.holder.GoodsHolder02;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.ShareDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends BaseFragment implements GoodsHolder02.GoodsOperationCallback {
    /**
     * Request code for the edit screen; a RESULT_OK result with this code makes onActivityResult
     * reload the list.
     */
    public static final int REQUEST_EDIT = 10010;
    /**
     * Request codes passed to postData and matched in onResponse to tell which call a response
     * answers.
     */
    private static final int LIST = 0;
    private static final int DELETE = 1;
    private static final int COPY = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    private static final int SHARE = 5;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private GoodsListAdapter02 adapter;

    private MyAlertDialog alertDialog;
    private ShareDialog shareDialog;
    /**
     * Set in onAttach and not cleared here; refreshData checks it because setUserVisibleHint can
     * be called before the fragment is attached.
     */
    private boolean isAttached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    /**
     * The type string is read in requestData as the issale filter, with "0" used when it is
     * absent.
     */
    public static GoodsListFragment newInstance(String type) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept once built, so inflation and view setup run only once per fragment
        // instance.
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
        // Each time the page becomes visible the list is reloaded, subject to the guards in
        // refreshData.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();

        // Only a first-page load shows the pull spinner; load-more requests leave it off.
        if(isFirstPage())
            swipeRefreshLayout.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(getPage()));
        params.put("issale", getArguments().getString("type", "0"));

        // Category, keyword and so filters come from the host activity's intent and are sent only
        // when non-empty, so a null or empty extra leaves the key out entirely.
        String gcId = getActivity().getIntent().getStringExtra("gc_id");
        if(!TextUtils.isEmpty(gcId))
            params.put("gc_id", gcId);

        String keyWord = getActivity().getIntent().getStringExtra("keyword");
        if(!TextUtils.isEmpty(keyWord))
            params.put("keyword", keyWord);

        String so = getActivity().getIntent().getStringExtra("so");
        if(!TextUtils.isEmpty(so))
            params.put("so", so);

            postData(R.string.shop_goods_list, params, LIST);
        }

        @Override
        public void onResponse ( int what, HttpResult httpResult){
            super.onResponse(what, httpResult);
            switch (what) {
                case LIST:
                    // The spinner stops whether or not the call succeeded; a failed status or
                    // malformed JSON leaves the current list unchanged.
                    swipeRefreshLayout.setRefreshing(false);
                    if (httpResult.status) {
                        try {
                            JSONObject jObj = new JSONObject(httpResult.content);
                            // optJSONArray gives null when "data" is missing or not an array, and
                            // that value is handed straight to getBeans.
                            JSONArray jArr = jObj.optJSONArray("data");
                            List<GoodsListBean> beans = GoodsListBean.getBeans(jArr);
                            fillData(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case DELETE:
                case UP:
                case DOWN:
                    dismissDialog();
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                    // On success onRefresh reloads the list so it reflects the change made on the
                    // server.
                    if (httpResult.status)
                        onRefresh();
                    break;
                case COPY:
                    dismissDialog();
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                    if (httpResult.status)
                        onRefresh();
                    break;
                case SHARE:
                    if (httpResult.status) {
                        try {
                            JSONObject jObj = new JSONObject(httpResult.content);
                            // optString returns an empty string for a missing key instead of
                            // throwing, so the dialog still opens with that field blank.
                            String titie = jObj.optString("title");
                            String desc = jObj.optString("desc");
                            String image = jObj.optString("image");
                            String url = jObj.optString("url");
                            showShare(titie,desc,image,url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        private void showShare (String titie, String desc, String image, String url){
            // The share dialog is created once and reused; each call overwrites all four fields
            // before showing it.
            if(shareDialog == null)
                shareDialog = new ShareDialog(getActivity());
            shareDialog.setTitle(titie);
            shareDialog.setDesc(desc);
            shareDialog.setImage(image);
            shareDialog.setUrl(url);
            shareDialog.show();
        }

        private void fillData (List < GoodsListBean > beans) {
            if (adapter == null) {
                // The first successful page creates the adapter and wires its click and load-more
                // handling; later pages go to refresh, which is told whether this is a page after
                // the first.
                adapter = new GoodsListAdapter02(beans, this);
                recyclerView.setAdapter(adapter);
                configQuickAdapter(adapter, recyclerView);
            } else {
                adapter.refresh(!isFirstPage(), beans);
            }

            // A page of fewer than 10 items is taken as the last: 7 items ends load-more, while
            // exactly 10 keeps it open so the next scroll asks for another page.
            if (beans.size() < 10)
                adapter.loadMoreEnd(true);
            else
                adapter.loadMoreComplete();
        }

        private void configQuickAdapter () {
            adapter.setOnItemClickListener(this);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }

        public void refreshData() {
            // Reloads only once the fragment is attached and its views exist; swipeRefreshLayout
            // stays null until initViews has run in onCreateView.
            if(isAttached)
                if(swipeRefreshLayout != null)
                    onRefresh();
        }

        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result for REQUEST_EDIT triggers a reload; other codes and non-OK results
            // are ignored.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_EDIT:
                        refreshData();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPreview (GoodsListBean bean){
            // The preview address is the web domain plus the product view path and the item id,
            // e.g. id 42 gives the domain followed by Shop/ProductView?id=42.
            String url = Constant.WEB_DOMAIN + "Shop/ProductView?id=" + bean.id;
            Intent intent = new Intent(getContext(), HtmlActivity.class);
            intent.putExtra("is_goods", true);
            intent.putExtra("id", bean.id);
            intent.putExtra("title", false);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void onEdit (GoodsListBean bean){
            Intent intent = new Intent(getContext(), AddGoodsActivity.class);
            intent.putExtra("id", bean.id);
            startActivity(intent);
        }

        @Override
        public void onSale (GoodsListBean bean){
            showProgressDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("id", bean.id);
            // onSale sends type "1" and onDissale type "2" to the same endpoint; both are tagged
            // UP, so their responses share the toast-and-reload branch.
            params.put("type", "1");
            postData(R.string.shop_goods_sale, params, UP);
        }

        @Override
        public void onDissale (GoodsListBean bean){
            showProgressDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("id", bean.id);
            params.put("type", "2");
            postData(R.string.shop_goods_sale, params, UP);
        }

        /**
         * Holds the latest delete confirmation so its button listener can dismiss it; each
         * onDelete replaces it with a new dialog.
         */
        private MyAlertDialog deleteDialog;

        @Override
        public void onDelete (final GoodsListBean bean){
            deleteDialog = null;
            deleteDialog = new MyAlertDialog(getContext());
            deleteDialog.setMessage("确定要删除这个商品吗？");
            deleteDialog.setNegativeButton("再想想");
            // Nothing is posted until the user confirms; the id of the captured bean is sent and
            // the DELETE response shows a message and reloads.
            deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", bean.id);
                    postData(R.string.shop_goods_del, params, DELETE);
                }
            });
            deleteDialog.show();
        }
    }
