/*
 * Shows one tab of a merchant's paged score-goods list, filtered by the sale state passed in its
 * arguments and by the category and keyword extras of the host activity's intent. Each request
 * posts through postData with an integer code, and onResponse switches on that code to route the
 * result. A row's operation button calls onOperationClick, which stores the row in goodsBean and
 * opens one shared popup. The popup's listener then reads goodsBean to run edit, copy, delete,
 * share or the sale toggle. Successful changes and edits reload the list from its first page.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.score_goods.AddGoodsActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.ScoreGoodsListAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.holder.ScoreGoodsHolder;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.ShareDialog;
import com.solsalin.shanwo_shangjia.ui.view.DrawableCenterTextView;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreGoodsListFragment extends BaseFragment implements ScoreGoodsHolder.GoodsOperationCallback {

    /**
     * Request codes passed as the last argument of postData and matched in onResponse to tell
     * responses apart, so each value must stay distinct from the others, including DOWN and SHARE
     * below.
     */
    private static final int COPY = 2;
    private static final int DELETE = 1;
    private static final int LIST = 0;
    private static final int UP = 3;

    /**
     * Request code for every AddGoodsActivity launch started for a result; onActivityResult
     * reloads the list when it comes back with RESULT_OK.
     */
    public static final int REQUEST_EDIT = 10010;
    private static final int DOWN = 4;
    private static final int SHARE = 5;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScoreGoodsListAdapter adapter;
    /**
     * Set in onAttach and not reset here; refreshData checks it because setUserVisibleHint can
     * arrive before the fragment is attached.
     */
    private boolean isAttached = false;

    /**
     * One listener serves all five popup actions and acts on goodsBean, which onOperationClick
     * sets before the popup is shown. The popup is closed first. The tv_down entry toggles: a bean
     * on sale gets a down request, any other gets an up request.
     */
    private OnClickListener operationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            if (v.getId() == R.id.tv_down) {
                if (goodsBean.issale) {//下架
                    onDown(goodsBean.id);
                } else {
                    onUp(goodsBean.id);//上架
                }
            } else {
                String id = goodsBean.id;
                switch (v.getId()) {
                    case R.id.tv_copy:
                        onCopy(id);
                        break;
                    case R.id.tv_del:
                        onDel(id);
                        break;
                    case R.id.tv_edit:
                        onEdit(id);
                        break;
                    case R.id.tv_spread:
                        onSpread(id);
                        break;
                }
            }

        }
    };
    private PopupWindow popupWindow;
    private Drawable drawableUp, drawableDown;
    private TextView tvDown;
    private MyAlertDialog alertDialog;
    /**
     * Row whose popup was last opened; null until the first onOperationClick.
     */
    private GoodsBean goodsBean;
    private ShareDialog shareDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    /**
     * The type string is sent as the issale parameter; requestData falls back to "0" if it is
     * absent.
     */
    public static ScoreGoodsListFragment newInstance(String s) {
        ScoreGoodsListFragment fragment = new ScoreGoodsListFragment();
        Bundle args = new Bundle();
        args.putString("type", s);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so the layout, popup and drawables are
        // built only once.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.layout_recycler));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();

        recyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout));
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
        View view = inflate(R.layout.popup_operations);
        // Passing true makes the popup focusable; the empty ColorDrawable background together with
        // setOutsideTouchable lets a tap outside close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_edit).setOnClickListener(operationClickListener);
        view.findViewById(R.id.tv_copy).setOnClickListener(operationClickListener);
        view.findViewById(R.id.tv_del).setOnClickListener(operationClickListener);
        view.findViewById(R.id.tv_spread).setOnClickListener(operationClickListener);
        view.findViewById(R.id.tv_down).setOnClickListener(operationClickListener);

        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing for a drawable without bounds.
        drawableUp = Utils.getDrawable(R.drawable.ic_up);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
        drawableDown = Utils.getDrawable(R.drawable.ic_goods_down);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
        tvDown = ((TextView) view.findViewById(R.id.tv_down));

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the tab becomes visible; refreshData skips the call until views and
        // attachment exist.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is shown only for the first page; later pages rely on the adapter's
        // load-more indicator.
        if (isFirstPage()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // Example: page 1, type "1" and a gc_id extra of "5" give p=1, issale=1, gc_id=5; empty or
        // missing gc_id and keyword extras are left out.
        hashMap.put("p", String.valueOf(getPage()));
        hashMap.put("issale", getArguments().getString("type", "0"));
        String gcId = getActivity().getIntent().getStringExtra("gc_id");
        if (!TextUtils.isEmpty(gcId)) {
            hashMap.put("gc_id", gcId);
        }
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            hashMap.put("keyword", keyword);
        }
        postData(R.string.score_goods_list, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST://列表
                // The spinner stops whatever the status; a JSON error is only logged and the list
                // keeps its current items.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        fillData(GoodsBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Delete, up and down share one path: close the progress dialog, show the server
            // message, and reload only on success.
            case DELETE: //删除
            case UP: //上架
            case DOWN:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    onRefresh();
                }
                break;
            case COPY://复制
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    onRefresh();
                }
                break;
            // onSpread shows no progress dialog, so nothing is dismissed here; absent JSON fields
            // come back from optString as empty strings.
            case SHARE://分享
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        String titie = jsonObject.optString("title");
                        String desc = jsonObject.optString("desc");
                        String image = jsonObject.optString("image");
                        String url = jsonObject.optString("url");
                        showShare(titie, desc, image, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void showShare(String titie, String desc, String image, String url) {
        // Created lazily on first share and reused; each call overwrites all four fields before
        // showing.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
        }
        shareDialog.setTitle(titie);
        shareDialog.setDesc(desc);
        shareDialog.setImage(image);
        shareDialog.setUrl(url);
        shareDialog.show();
    }

    private void fillData(List<GoodsBean> beans) {
        // The first response creates and attaches the adapter; later ones call refresh with append
        // set to !isFirstPage(), so page 1 replaces the items and later pages add to them.
        if (adapter == null) {
            adapter = new ScoreGoodsListAdapter(beans, this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), beans);
        }
        // Fewer than 10 items is treated as the last page: 7 items calls loadMoreEnd, while
        // exactly 10 calls loadMoreComplete and allows another page to load.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void configQuickAdapter() {
        // The fragment handles both row taps and load-more requests, with load-more bound to
        // recyclerView.
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Builds a footer holding an add button padded by 30dp and 40dp tall. It opens
     * AddGoodsActivity without an id, using REQUEST_EDIT so a successful add reloads the list.
     */
    private void addFooterView() {
        int padding = Utils.dip2px(30);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(padding, padding, padding, padding);

        DrawableCenterTextView textView = new DrawableCenterTextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(40)));
        textView.setTextColor(Utils.getColorState(R.color.sel_white));
        textView.setBackgroundResource(R.drawable.sel_button);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(Utils.dip2px(10));
        Drawable drawable = Utils.getDrawable(R.drawable.ic_goods_add);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText("添加商品");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), AddGoodsActivity.class), REQUEST_EDIT);
            }
        });
        linearLayout.addView(textView);
        adapter.addFooterView(linearLayout);
    }

    public void onEdit(String id) {
        Intent intent = new Intent(getContext(), AddGoodsActivity.class);
        // The id extra is what separates editing from the footer's add launch, which sends none.
        intent.putExtra("id", id);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    public void onDel(final String id) {
        // A fresh dialog is built on every call, and its positive handler captures this call's id.
        alertDialog = null;
        alertDialog = new MyAlertDialog(getContext());
        alertDialog.setMessage("确定要删除这个商品吗？");
        alertDialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the dialog closes and the progress dialog stays up until the DELETE
                // branch of onResponse dismisses it.
                alertDialog.dismiss();
                showProgressDialog();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", id);
                postData(R.string.score_goods_del, hashMap, DELETE);
            }
        });
        alertDialog.setNegativeButton("再想想");
        alertDialog.show();
    }

    public void onCopy(String id) {
        // The progress dialog is dismissed in the COPY branch of onResponse.
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        postData(R.string.goods_copy, hashMap, COPY);
    }

    public void onSpread(String id) {
        // The response either opens the share dialog or shows the server message.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        postData(R.string.score_goods_share, hashMap, SHARE);
    }

    public void onDown(String id) {
        // onDown and onUp differ only in endpoint and code; their responses take the shared
        // DELETE/UP/DOWN path.
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        postData(R.string.score_goods_down, hashMap, DOWN);
    }

    public void onUp(String id) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        postData(R.string.score_goods_up, hashMap, UP);
    }

    public void refreshData() {
        // Both checks are needed because this is reached from setUserVisibleHint, which can run
        // before onAttach or before initViews has found the refresh layout.
        if (isAttached && swipeRefreshLayout != null) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK on REQUEST_EDIT reloads; a cancelled add or edit leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onOperationClick(View v, GoodsBean bean) {
        // Stored for operationClickListener, which runs later when a popup entry is tapped.
        this.goodsBean = bean;
        // A bean on sale offers the down toggle with drawableDown, and any other offers up with
        // drawableUp. The share entry is visible only for goods on sale.
        tvDown.setText(bean.issale ? "下架" : "上架");
        tvDown.setCompoundDrawables(null, bean.issale ? drawableDown : drawableUp, null, null);
        popupWindow.getContentView().findViewById(R.id.tv_spread).setVisibility(bean.issale ? View.VISIBLE : View.GONE);
        // The popup drops below the anchor shifted up by 50dp, so it overlaps the tapped row.
        popupWindow.showAsDropDown(v, 0, -Utils.dip2px(50));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Assumes the adapter's data holds GoodsBean items; a row tap opens AddGoodsActivity with
        // startActivity, so no result comes back to onActivityResult.
        GoodsBean goodsBean = ((GoodsBean) adapter.getData().get(position));
        Intent intent = new Intent(getContext(), AddGoodsActivity.class);
        intent.putExtra("id", goodsBean.id);
        startActivity(intent);
    }
}
