/*
 * Shows a paged list of goods, filtered by the "type" argument (sent as issale) and by optional
 * gc_id and keyword extras from the host activity's intent, and lets the user act on each item
 * through a popup menu. requestData builds the request and posts it with the LIST tag. onResponse
 * routes each reply by the tag given to postData: list pages go to fillData, while delete, copy
 * and shelve changes show the server message and reload. onOperationClick stores the tapped bean
 * before showing the popup, and operationClickListener reads that bean, so the popup must be
 * opened through onOperationClick.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.GoodsListAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.holder.GoodsHolder;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.ShareDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends BaseFragment implements GoodsHolder.GoodsOperationCallback {

    /**
     * Request tags passed to postData and handed back as "what" in onResponse. They must stay
     * distinct, or a reply would be routed to the wrong case.
     */
    private static final int DELETE = 1;
    private static final int COPY = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    private static final int SHARE = 5;
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoodsListAdapter adapter;
    /**
     * Set in onAttach and checked by refreshData, because setUserVisibleHint can be called before
     * the fragment is attached, when no views exist yet.
     */
    private boolean isAttached=false;
    private MyAlertDialog alertDialog;
    private ShareDialog shareDialog;
    private PopupWindow popupWindow;
    /**
     * Item whose popup was opened last. onOperationClick writes it and operationClickListener
     * reads it to get the id and sale state.
     */
    private GoodsBean goodsBean;
    private Drawable drawableUp;
    private Drawable drawableDown;
    private TextView tvDown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    /**
     * requestData sends the "type" value as issale, and falls back to "0" when the key is absent.
     */
    public static GoodsListFragment newInstance(String type){
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle =new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built only once and then reused, so coming back to this fragment keeps
        // its views, adapter and popup instead of inflating them again.
        if(getRootView()==null){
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
        initRecyclerView(recyclerView,new LinearLayoutManager(getContext()),2);
        initSwipeRefreshLayout(swipeRefreshLayout);
        View viewContent = inflate(R.layout.popup_operations);
        // The last argument makes the popup focusable. Together with the empty ColorDrawable
        // background and outside-touchable, this lets a tap outside the popup dismiss it. All five
        // actions share one listener.
        popupWindow = new PopupWindow(viewContent, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        viewContent.findViewById(R.id.tv_edit).setOnClickListener(operationClickListener);
        viewContent.findViewById(R.id.tv_copy).setOnClickListener(operationClickListener);
        viewContent.findViewById(R.id.tv_del).setOnClickListener(operationClickListener);
        viewContent.findViewById(R.id.tv_spread).setOnClickListener(operationClickListener);
        viewContent.findViewById(R.id.tv_down).setOnClickListener(operationClickListener);
        drawableUp = Utils.getDrawable(R.drawable.ic_up);
        // Bounds must be set because onOperationClick uses setCompoundDrawables, which draws a
        // drawable only with explicit bounds.
        drawableUp.setBounds(0,0,drawableUp.getIntrinsicWidth(),drawableUp.getIntrinsicHeight());
        drawableDown = Utils.getDrawable(R.drawable.ic_goods_down);
        drawableDown.setBounds(0,0,drawableDown.getIntrinsicWidth(),drawableDown.getIntrinsicHeight());
        tvDown = (TextView) viewContent.findViewById(R.id.tv_down);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Only the first page shows the pull-to-refresh spinner. Later pages rely on the adapter's
        // load-more footer.
        if (isFirstPage()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(getPage()));
        map.put("issale",getArguments().getString("type","0"));
        // The gc_id and keyword filters come from the host activity's intent, so every instance in
        // that activity shares them. A missing or empty value is left out of the request.
        String gc_id = getActivity().getIntent().getStringExtra("gc_id");
        if (!TextUtils.isEmpty(gc_id)) {
            map.put("gc_id", gc_id);
        }
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        postData(R.string.goods_list, map, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                // The spinner stops even when the request fails. A JSON error is only printed, and
                // the list stays as it was.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.content);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<GoodsBean> list = GoodsBean.getBeans(jsonArray);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DELETE:
            case UP:
            case DOWN:
                // Closes the progress dialog opened by onDel, onUp or onDown and shows the
                // server's message. The list reloads only on success.
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    onRefresh();
                }
                break;
            case COPY:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    onRefresh();
                }
                break;
            // Sharing opens no progress dialog, so none is dismissed. On success, title, desc,
            // image and url go to the share dialog. On failure, only the message is shown.
            case SHARE:
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        String title = object.optString("title");
                        String desc = object.optString("desc");
                        String image = object.optString("image");
                        String url = object.optString("url");
                        showShare(title,desc,image,url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void showShare(String titie, String desc, String image, String url) {
        // Created once on first use and reused. All four fields are overwritten before each show.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
        }
        shareDialog.setTitle(titie);
        shareDialog.setDesc(desc);
        shareDialog.setImage(image);
        shareDialog.setUrl(url);
        shareDialog.show();
    }

    /**
     * The first reply creates the adapter. Later replies call refresh with an append flag of
     * !isFirstPage(), so page 1 replaces the rows and later pages append to them.
     */
    private void fillData(List<GoodsBean> list) {
        if (adapter == null) {
            adapter = new GoodsListAdapter(list, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter,recyclerView);
        } else {
            adapter.refresh(!isFirstPage(),list);
        }
        // Ten items is treated as a full page. With 7 items, loadMoreEnd(true) stops further
        // loading. With exactly 10, loadMoreComplete allows one more request, which may come back
        // empty.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Request code for the edit screen. onActivityResult checks it to decide when to reload.
     */
    public static final int REQUEST_EDIT = 10010;

    private View.OnClickListener operationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            // The same button either takes the item off sale (issale true, onDown) or puts it on
            // sale (onUp). onOperationClick has already set its label and icon to match.
            if(v.getId()==R.id.tv_down){
                if(goodsBean.issale){
                    onDown(goodsBean.id);
                }else {
                    onUp(goodsBean.id);
                }
            }
            else {
                String id = goodsBean.id;
                switch (v.getId()) {
                    case R.id.tv_edit:
                        onEdit(id);
                        break;
                    case R.id.tv_copy:
                        onCopy(id);
                        break;
                    case R.id.tv_del:
                        onDel(id);
                        break;
                    case R.id.tv_spread:
                        onSpread(id);
                        break;
                }
            }
        }
    };

    private void configQuickAdapter() {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    public void onEdit(String id) {
        Intent intent = new Intent(getContext(), AddGoodsActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Asks for confirmation first. Only the positive button posts the DELETE request, using the id
     * captured from the argument.
     */
    public void onDel(final String id) {
        alertDialog =null;
        alertDialog = new MyAlertDialog(getContext());
        alertDialog.setMessage("确定要删除这个商品吗？");
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showProgressDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                postData(R.string.goods_delete, map, DELETE);
            }
        });
        alertDialog.setNegativeButton("再想想");
        alertDialog.show();
    }

    public void onCopy(String id) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        postData(R.string.goods_copy, map, COPY);
    }

    /**
     * No progress dialog is shown here. The SHARE reply opens the share dialog directly.
     */
    public void onSpread(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        postData(R.string.goods_share, map, SHARE);
    }

    public void onDown(String id) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        postData(R.string.goods_nosale, map, DOWN);
    }

    public void onUp(String id){
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        postData(R.string.goods_sale, map, UP);
    }

    public void refreshData(){
        // Both checks must pass. onRefresh touches views that exist only after attachment and
        // initViews.
        if(isAttached && swipeRefreshLayout!=null){
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with REQUEST_EDIT reloads the list. A cancelled edit leaves the list
        // untouched.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_EDIT:
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onOperationClick(View view, GoodsBean bean) {
        this.goodsBean = bean;
        tvDown.setText(bean.issale?"下架":"上架");
        tvDown.setCompoundDrawables(null,bean.issale?drawableDown:drawableUp,null,null);
        popupWindow.getContentView().findViewById(R.id.tv_spread).setVisibility(bean.issale?View.VISIBLE:View.GONE);
        popupWindow.showAsDropDown(view,0, -Utils.dip2px(50));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        GoodsBean bean = (GoodsBean) adapter.getData().get(position);
        Intent intent = new Intent(getContext(),AddGoodsActivity.class);
        intent.putExtra("id",bean.id);
        startActivity(intent);
    }
}
