/*
 * Lists goods categories and lets the merchant add, edit or delete them, or pick one by tapping a
 * row. requestData posts the list request tagged LIST, and onResponse routes each reply by its
 * tag: a list reply is parsed into beans and passed to fillData, while a delete reply shows its
 * message and refreshes on success. The edit and delete buttons in each row carry the category id
 * as their view tag and share the activity's onClick. A RESULT_OK return from the add/edit screen
 * also triggers a refresh, while a row tap sends the chosen category_id back to the caller and
 * finishes.
 */
package com.solsalin.shanwo_shangjia.activity.main.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class CategoryListActivity extends BaseActivity {


    /**
     * Request tags passed to postData and echoed back as the what argument of onResponse, so one
     * callback can tell the list reply from the delete reply.
     */
    private static final int LIST = 0;
    private static final int DELETE = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<GoodsCategoryBean> adapter;
    /**
     * Shared by adding and editing, so any successful return from the category editor leads to the
     * same refresh.
     */
    private static final int REQUEST_EDIT_CATEGORY = 10010;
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
        swipeRefreshLayout.setRefreshing(true);
        postData(R.string.goods_classify_list, null, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // Cleared before the status check so the spinner stops even when the request fails
                // or the body does not parse.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status)
                    try {
                        // The content must be a JSON array of categories; if parsing throws, the
                        // exception is only printed and the current list stays as it was.
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        fillData(GoodsCategoryBean.getBeans(jsonArray));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case DELETE:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    onRefresh();
                }
                break;
        }
    }

    private void fillData(List<GoodsCategoryBean> data) {
        // The adapter is built once, on the first reply; later replies hand their data to refresh,
        // with the page flag from the base class, instead of recreating it.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<GoodsCategoryBean>(R.layout.item_goods_category, data) {
                @Override
                protected void convert(BaseViewHolder helper, GoodsCategoryBean item) {
                    helper.setText(R.id.tv_type, item.name);
                    helper.setText(R.id.tv_count, "共 " + item.count + " 件");
                    // The id is stored as the tag so the shared onClick knows which row's button
                    // was pressed; onClick casts the tag back to String.
                    helper.getView(R.id.tv_edit).setTag(item.id);
                    helper.getView(R.id.tv_del).setTag(item.id);
                    helper.getView(R.id.tv_edit).setOnClickListener(CategoryListActivity.this);
                    helper.getView(R.id.tv_del).setOnClickListener(CategoryListActivity.this);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), data);
        }
        // All categories arrive in one reply, so paging is ended after every fill.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                startActivityForResult(new Intent(this,
                        AddCategoryActivity.class), REQUEST_EDIT_CATEGORY);
                break;
            case R.id.tv_edit:
                String id = (String) v.getTag();
                Intent intent1 = new Intent(this,
                        AddCategoryActivity.class);
                intent1.putExtra("id", id);
                // Opens the editor on an existing id; the add action starts the same screen
                // without extras.
                intent1.putExtra("is_browse_mode", false);
                startActivityForResult(intent1, REQUEST_EDIT_CATEGORY);

                break;
            case R.id.tv_del:
                final String id2 = (String) v.getTag();
                // A new dialog is built on each delete tap, and its confirm listener reads the
                // final id2 captured from this tap.
                alertDialog = null;
                alertDialog = new MyAlertDialog(this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确定要删除这个分类吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        // The progress dialog stays up until the DELETE reply, where onResponse
                        // dismisses it.
                        showProgressDialog();
                        HashMap<String, String> param = new HashMap<>();
                        param.put("id", id2);
                        postData(R.string.goods_classify_del, param, DELETE);
                    }
                });
                alertDialog.setNegativeButton("再想想");
                alertDialog.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_CATEGORY:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Uses the field rather than the callback's adapter argument; tapping the third row, for
        // example, returns that row's category_id with RESULT_OK to the starting activity.
        GoodsCategoryBean categoryBean = this.adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("category_id", categoryBean.id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
