/*
 * Shows the store's cases in a pull-to-refresh list, where each row has edit and delete buttons.
 * The list is requested on every resume, so it reloads after returning from the add or edit
 * screen. The reply is parsed into CaseBeans and handed to fillData. fillData builds the adapter
 * once and afterwards refreshes it, and it marks the end of loading when a reply is short. A
 * delete runs only after confirmation, and a successful delete reloads the list.
 */
package com.solsalin.shanwo_shangjia.activity.studycase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CaseBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseListActivity extends BaseActivity {

    /**
     * Request codes that onResponse uses to tell the list reply from the delete reply.
     */
    private static final int GET = 0;
    private static final int DEL = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private RecyclerBaseAdapter<CaseBean> adapter;
    private MyAlertDialog delDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("案例管理");
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void requestData() {
        super.requestData();
        postData(R.string.case_list, null, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                // The refresh indicator is stopped before the status check, so it also stops when
                // the request fails.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // The cases are read from the "data" array inside the reply object.
                        List<CaseBean> list = CaseBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                // After a successful delete, the refresh indicator is shown and the list is
                // requested again. A failed delete changes nothing.
                if (httpResult.status) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }

    /**
     * The adapter is built on the first reply, and both row buttons are bound to the item for that
     * row. Later replies go through refresh, which is told whether this is a page after the first.
     */
    private void fillData(List<CaseBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<CaseBean>(R.layout.item_case, list) {
                @Override
                protected void convert(BaseViewHolder helper, final CaseBean item) {
                    ImageUtils.loadImage(item.image, (ImageView) helper.getView(R.id.iv));
                    helper.setText(R.id.tv_title, item.name);
                    helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the form with the case id, which puts it into edit mode.
                            Intent intent = new Intent(CaseListActivity.this, AddCaseActivity.class);
                            intent.putExtra("id", item.id);
                            startActivity(intent);
                        }
                    });

                    helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del(item.id);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }

        // A reply with fewer than ten items is taken as the last page, so loading more is turned
        // off. For example, seven items end the list, while ten leave loading more available.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Builds a new confirmation dialog for each request, bound to this id. Only the positive
     * button sends the delete request.
     */
    private void del(final String id) {
        delDialog = null;
        delDialog = new MyAlertDialog(this);
        delDialog.setMessage("确定要删除这个案例吗？");
        delDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
                delDialog = null;
                postData(R.string.case_del, getHashMap("id", id), DEL);
            }
        });
        delDialog.setNegativeButton("取消");
        delDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(new Intent(this, AddCaseActivity.class));
                break;
        }
    }
}
