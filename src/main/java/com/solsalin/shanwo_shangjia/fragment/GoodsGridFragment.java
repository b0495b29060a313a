/*
 * Shows articles in a two-column grid with pull-to-refresh and load-more. requestData sends the
 * current offset in a GET request, and onResponse parses the reply body as a top-level JSON array
 * of articles. fillData builds the grid adapter once and refreshes it on later replies. Tapping a
 * card opens its url in the HTML screen, and a tv_action click opens the dialog screen.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.DialogActivity;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.ArticleBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsGridFragment extends BaseFragment {

    /**
     * Request code echoed back to onResponse as what.
     */
    private static final int ARTICLE_LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<ArticleBean> adapter;

    public static GoodsGridFragment newInstance(String type) {
        GoodsGridFragment fragment = new GoodsGridFragment();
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
        initRecyclerView(recyclerView, new GridLayoutManager(getContext(), 2), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        // Paging here goes by an offset from the base class's getOffset rather than a page number.
        params.put("offset", String.valueOf(getOffset()));
        getData(R.string.articles, params, ARTICLE_LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case ARTICLE_LIST:
                // The spinner stops whether the request succeeded or not.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        // Unlike the other lists, the body is parsed as a bare array, not an
                        // object with a "data" field; any other shape throws JSONException, which
                        // is only logged and leaves the grid as it was.
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        List<ArticleBean> list = ArticleBean.getBeans(jsonArray);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<ArticleBean> list) {
        if (adapter == null) {
            // Each card binds the article's title, HTML content and cover image.
            adapter = new RecyclerBaseAdapter<ArticleBean>(R.layout.item_article_grid, list) {
                @Override
                protected void convert(BaseViewHolder helper, ArticleBean item) {
                    helper.setText(R.id.tv_title, item.title);
                    // Article content is HTML; Html.fromHtml turns it into styled text so the tags
                    // are not shown as literal text.
                    helper.setText(R.id.tv_content, Html.fromHtml(item.content));
                    ImageUtils.loadImage(item.imgUrl, (ImageView) helper.getView(R.id.iv_cover));
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        // A reply under ten items ends load-more: 4 articles mark the end, while 10 leave another
        // offset request possible.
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
        // The clicked item is read from the adapter by position and cast to ArticleBean; its url
        // is what the HTML screen receives.
        ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("url", articleBean.url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only tv_action is handled here; other ids are left to the base onClick called above.
            case R.id.tv_action:
                startActivity(new Intent(getContext(), DialogActivity.class));
                break;
        }
    }
}
