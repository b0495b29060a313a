/*
 * Shows the merchant's goods for one sale state and lets each row be previewed, edited, put on or
 * taken off sale, or deleted. The type argument is sent as issale, and the host activity's intent
 * can add gc_id, keyword and so filters. requestData posts a page request, and onResponse routes
 * each reply by its request code. List replies go to fillData, and replies to row actions show a
 * toast and reload from page one. Rows call back through the GoodsHolder02 callback methods. The
 * list also reloads whenever the tab becomes visible and after a RESULT_OK for REQUEST_EDIT.
 */
package com.solsalin.shanwo_shangjia.fragment.product;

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
import com.solsalin.shanwo_shangjia.activity.product.AddProductActivity;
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

public class ProductListFragment extends BaseFragment implements GoodsHolder02
        .GoodsOperationCallback

{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoodsListAdapter02 adapter;

    private ShareDialog shareDialog;
    private MyAlertDialog alertDialog;
    private MyAlertDialog deleteDialog;

    /**
     * Set in onAttach and never cleared here. refreshData checks it together with the views,
     * because setUserVisibleHint can run before attach or before onCreateView has bound
     * swipeRefreshLayout.
     */
    private boolean isAttached=false;

    /**
     * Only this request code makes onActivityResult reload the list, and only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_EDIT=10010;

    /**
     * Request codes passed as the last argument of postData and switched on in onResponse to tell
     * replies apart. DELETE, UP and DOWN share one branch.
     */
    private static final int LIST=0;
    private static final int DELETE=1;
    private static final int COPY=2;
    private static final int UP=3;
    private static final int DOWN=4;
    private static final int SHARE=5;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached=true;
    }

    /**
     * Stores type in the arguments, where requestData reads it as issale. It falls back to "0"
     * when the argument is absent.
     */
    public static ProductListFragment newInstance(String type){
        ProductListFragment fragment=new ProductListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so when the view is recreated the same layout is returned and
        // initViews runs only once per fragment instance.
        if(getRootView()==null) {
            setRootView(inflate(R.layout.layout_recycler));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        // Rows are spaced by 10dp, converted to pixels.
        initRecyclerView(recyclerView,new LinearLayoutManager(getContext()), Utils.dip2px(10));
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab is shown, the list reloads from the first page, subject to the guards
        // in refreshData.
        if(isVisibleToUser){
            refreshData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The swipe spinner is shown only for the first page. Later pages come from load-more.
        if(isFirstPage())
            swipeRefreshLayout.setRefreshing(true);
        HashMap<String,String>map=new HashMap<>();
        map.put("p",String.valueOf(getPage()));
        map.put("issale",getArguments().getString("type","0"));
        // Filters come from the host activity's intent rather than the arguments, so every
        // instance in that activity shares them. Missing or empty extras are left out of the
        // request.
        String gc_id=getActivity().getIntent().getStringExtra("gc_id");
        if(!TextUtils.isEmpty(gc_id))
            map.put("gc_id",gc_id);
        String keyword=getActivity().getIntent().getStringExtra("keyword");
        if(!TextUtils.isEmpty(keyword))
            map.put("keyword",keyword);
        String so=getActivity().getIntent().getStringExtra("so");
        if(!TextUtils.isEmpty(so))
            map.put("so",so);
        postData(R.string.service_goods_list,map,LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            case LIST:
                // The spinner is stopped before status is checked, so a failed request does not
                // leave it spinning. On failure or bad JSON the current rows stay as they are.
                swipeRefreshLayout.setRefreshing(false);
                if(result.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.content);
                        JSONArray array = jsonObject.optJSONArray("data");
                        List<GoodsListBean> list = GoodsListBean.getBeans(array);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DELETE:
            case UP:
            case DOWN:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if(result.status){
                    // After a successful state change, reloading from page one drops rows that no
                    // longer match this tab's issale value.
                    onRefresh();
                }
                break;
            case COPY:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if(result.status){
                    onRefresh();
                }
                break;
            case SHARE:
                // A successful share reply carries title, desc, image and url. optString yields an
                // empty string for any missing key.
                if(result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        String title = object.optString("title");
                        String desc = object.optString("desc");
                        String image = object.optString("image");
                        String shareUrl = object.optString("url");
                        showShare(title,desc,image, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void showShare(String titie,String desc,String image,String url){
        // The dialog is created once and reused. All four fields are overwritten before every
        // show, so nothing from an earlier share carries over.
        if(shareDialog==null){
            shareDialog=new ShareDialog(getActivity());
        }
        shareDialog.setTitle(titie);
        shareDialog.setDesc(desc);
        shareDialog.setImage(image);
        shareDialog.setUrl(url);
        shareDialog.show();
    }

    /**
     * The first reply creates and wires the adapter. Later replies pass !isFirstPage() as the
     * append flag, so page one replaces the rows and later pages add to them.
     */
    private void fillData(List<GoodsListBean> list){
        if(adapter==null){
            adapter=new GoodsListAdapter02(list, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter,recyclerView);
        }else{
            adapter.refresh(!isFirstPage(),list);
        }
        // A page of 10 is assumed. With 7 rows, loadMoreEnd(true) stops paging. With 10 rows,
        // loadMoreComplete lets the next scroll fetch the next page. A last page of exactly 10
        // costs one more request that returns fewer.
        if(list.size()<10){
            adapter.loadMoreEnd(true);
        }else{
            adapter.loadMoreComplete();
        }
    }

    private void configQuickAdapter(){
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this,recyclerView);
    }

    /**
     * This is reached from setUserVisibleHint and onActivityResult. It does nothing until attached
     * and views are bound.
     */
    public void refreshData() {
        if(isAttached&&swipeRefreshLayout!=null)
            onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_EDIT:
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onPreview(GoodsListBean listBean) {
        // The preview page URL is WEB_DOMAIN + "Shop/ServiceView?id=" + the goods id, and the id
        // is also passed separately.
        String url=Constant.WEB_DOMAIN+"Shop/ServiceView?id="+listBean.id;
        Intent intent=new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("is_goods",true);
        intent.putExtra("id",listBean.id);
        intent.putExtra("title",false);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void onEdit(GoodsListBean listBean) {
        // Opens the product editor for this goods id.
        Intent intent=new Intent(getContext(),AddProductActivity.class);
        intent.putExtra("id",listBean.id);
        startActivity(intent);
    }

    @Override
    public void onSale(GoodsListBean listBean) {
        // The progress dialog stays up until the UP branch of onResponse dismisses it. onSale
        // sends type "1" and onDissale sends type "2" to the same service.
        showProgressDialog();
        HashMap<String,String>map=new HashMap<>();
        map.put("id",listBean.id);
        map.put("type","1");
        postData(R.string.service_goods_sale,map,UP);
    }

    @Override
    public void onDissale(GoodsListBean listBean) {
        showProgressDialog();
        HashMap<String,String>map=new HashMap<>();
        map.put("id",listBean.id);
        map.put("type","2");
        // Uses the same UP code as onSale, so both replies take the shared toast-and-reload
        // branch.
        postData(R.string.service_goods_sale,map,UP);
    }

    @Override
    public void onDelete(GoodsListBean listBean) {
        // A new dialog is built on each tap, so the confirm listener captures this row's listBean.
        // Nothing is sent unless the positive button is pressed.
        deleteDialog=null;
        deleteDialog=new MyAlertDialog(getContext());
        deleteDialog.setMessage("确定要删除这个商品吗？");
        deleteDialog.setNegativeButton("再想想");
        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showProgressDialog();
                HashMap<String,String>map=new HashMap<>();
                map.put("id",listBean.id);
                postData(R.string.service_goods_del,map,DELETE);
            }
        });
        deleteDialog.show();
    }
}
