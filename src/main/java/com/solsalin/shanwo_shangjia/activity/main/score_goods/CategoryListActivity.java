/*
 * Shows the merchant's goods categories in a pull-to-refresh list, each row with its item count
 * and its edit and delete actions. The list comes from one request and is handed to a single
 * adapter built on the first reply. Adding and editing open AddCategoryActivity for a result.
 * Deleting asks for confirmation, posts the id and refreshes on success. The two requests are told
 * apart in onResponse by the LIST and DELETE codes.
 */
package com.solsalin.shanwo_shangjia.activity.main.score_goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 分组列表
 */
public class CategoryListActivity extends BaseActivity {

    /**
     * Request codes for postData, matched in onResponse.
     */
    private static final int LIST = 0;
    private static final int DELETE = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<GoodsCategoryBean> adapter;
    /**
     * Used for both add and edit, so any successful return triggers one refresh.
     */
    private static final int REQUEST_EDIT_CATEGORY = 10010;

    /**
     * Replaced with a new dialog on every delete tap, so its button acts on the tapped row's id.
     */
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("分组管理");
        initAction("添加");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), Utils.dip2px(10));
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is shown here and turned off when the LIST reply arrives, whether or not it
        // succeeded.
        swipeRefreshLayout.setRefreshing(true);
        postData(R.string.goods_category_list, null, LIST);
    }

    @Override
    public void onResponse(int id, HttpResult httpResult) {
        super.onResponse(id, httpResult);
        switch (id) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    List<GoodsCategoryBean> list = null;
                    try {
                        // A parse failure is only logged, leaving the previous rows on screen.
                        list = GoodsCategoryBean.getBeans(new JSONArray(httpResult.content));
                        fillData(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DELETE:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                // Refreshes only when the delete succeeded; the message is shown either way.
                if (httpResult.status) {
                    onRefresh();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The first call builds the adapter and attaches it. Later calls pass the new list to refresh,
     * along with whether the current page is not the first. Every row puts the category id on its
     * edit and delete views as tag, and both use this activity as click listener.
     */
    private void fillData(List<GoodsCategoryBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<GoodsCategoryBean>(R.layout.item_goods_category, list) {

                @Override
                protected void convert(BaseViewHolder helper, GoodsCategoryBean item) {
                    helper.setText(R.id.tv_type, item.name);
                    helper.setText(R.id.tv_count, "共 " + item.count + " 件");
                    helper.getView(R.id.tv_edit).setTag(item.id);
                    helper.getView(R.id.tv_del).setTag(item.id);
                    helper.getView(R.id.tv_edit).setOnClickListener(CategoryListActivity.this);
                    helper.getView(R.id.tv_del).setOnClickListener(CategoryListActivity.this);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // The request has no paging parameters, so load-more is ended after every fill.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                Intent intent = new Intent(this, AddCategoryActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_CATEGORY);
                break;
            case R.id.tv_del:
                // The id is read from the tapped view's tag and captured for the confirm button.
                final String id = (String) v.getTag();
                alertDialog = null;
                alertDialog = new MyAlertDialog(this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确定要删除这个分类吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showProgressDialog();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", id);
                        postData(R.string.goods_category_del, params, DELETE);
                    }
                });
                alertDialog.setNegativeButton("再想想");
                alertDialog.show();
                break;
            case R.id.tv_edit:
                String id2 = (String) v.getTag();
                Intent intent2 = new Intent(this, AddCategoryActivity.class);
                intent2.putExtra("id", id2);
                // Opens the editor for this id with is_browse_mode set to false.
                intent2.putExtra("is_browse_mode", false);
                startActivityForResult(intent2, REQUEST_EDIT_CATEGORY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads the list; a cancelled add or edit keeps the current rows.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_CATEGORY:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
