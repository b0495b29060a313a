/*
 * Shows a pull-to-refresh list of notices fetched from the server, and opens a detail screen for
 * the one tapped. requestData posts the list request tagged LIST. onResponse parses the returned
 * JSON array into HelpBean items and hands them to fillData. fillData creates the adapter on the
 * first result and refreshes it on later ones. A page size of ten decides whether the adapter
 * keeps offering to load more.
 */
package com.solsalin.shanwo_shangjia.activity.main.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HelpBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeActivity extends BaseActivity {

    /**
     * Request code that tags the list request, so onResponse can tell its reply apart from others.
     */
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<HelpBean> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void requestData() {
        super.requestData();
        postData(R.string.adv_list, null, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // Cleared before the status check, so the refresh spinner stops even when the
                // request fails or the body cannot be parsed.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // The body is read as a JSON array; on a parse error the shown list stays
                        // as it was.
                        JSONArray array = new JSONArray(httpResult.content);
                        fillData(HelpBean.getBeans(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("通知公告");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    private void fillData(List<HelpBean> list) {
        // The first page delivered builds the adapter and attaches it to the RecyclerView; every
        // later page goes to the existing adapter.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<HelpBean>(R.layout.item_hele, list) {
                @Override
                protected void convert(BaseViewHolder helper, final HelpBean item) {
                    helper.setText(R.id.tv, item.title);
                    helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the title and id extras that NoticeDetailActivity reads to
                            // set its title and request the detail.
                            Intent intent = new Intent(NoticeActivity.this.getContext(), NoticeDetailActivity.class);
                            intent.putExtra("title", item.title);
                            intent.putExtra("id", item.id);
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // Fewer than ten items is taken as the last page: 7 items ends load-more, while exactly 10
        // only marks this load as complete so another can follow.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
