/*
 * Shows a paged list of articles fetched from the server in a pull-to-refresh RecyclerView, and
 * opens a tapped article's url in HtmlActivity. requestData sends the current offset under request
 * id ARTICLE_LIST. onResponse parses the reply as a JSON array and passes the beans to fillData,
 * which builds the adapter on the first result and refreshes it on every later one. The title-bar
 * action button opens DialogActivity.
 */
package com.solsalin.shanwo_shangjia.activity.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.ArticleBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 知乎专栏示例
 */
public class ColumnActivity extends BaseActivity {
    /**
     * Request id passed to getData and matched again in onResponse to route the article-list
     * reply.
     */
    private static final int ARTICLE_LIST = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful, parsable reply; fillData uses that null to choose
     * between creating the adapter and refreshing it.
     */
    private RecyclerBaseAdapter<ArticleBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("知乎专栏");
        initAction("对话框");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        // The offset comes from the base activity's paging state, so the same request serves the
        // first load, a refresh and a load-more.
        params.put("offset", String.valueOf(getOffset()));
        getData(R.string.articles, params, ARTICLE_LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case ARTICLE_LIST:
                // The spinner is stopped before the status check, so it also stops when the
                // request fails.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // A malformed body throws JSONException, which is only logged; the list
                        // keeps what it already showed.
                        fillData(ArticleBean.getBeans(new JSONArray(httpResult.content)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 知乎专栏数据填充
     *
     * @param list
     */
    private void fillData(List<ArticleBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ArticleBean>(R.layout.item_article, list) {
                @Override
                protected void convert(BaseViewHolder helper, ArticleBean item) {
                    helper.setText(R.id.tv_title, item.title);
                    // The article content is HTML, so it is converted to styled text rather than
                    // shown as raw markup.
                    helper.setText(R.id.tv_content, Html.fromHtml(item.content));
                    ImageUtils.loadImage(item.imgUrl, (ImageView) helper.getView(R.id.iv_cover));
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // The flag is false only on the first page, which tells refresh whether this result
            // follows pages already shown.
            adapter.refresh(!isFirstPage(), list);
        }
        // A page shorter than 10 items is treated as the last one. For example, 7 items call
        // loadMoreEnd(true), while 10 items call loadMoreComplete so that scrolling can request
        // the next offset.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        //跳转详情
        ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("url", articleBean.url);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // tv_action is the title-bar button created by initAction in initViews.
            case R.id.tv_action:
                startActivity(new Intent(this, DialogActivity.class));
                break;
            default:
                break;
        }
    }
}
