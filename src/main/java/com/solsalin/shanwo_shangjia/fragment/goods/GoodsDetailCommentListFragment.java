/*
 * Shows a refreshable, load-more list of comments for one rating filter, with the filter passed as
 * a string argument under TYPE. requestData waits one second on the refresh layout's handler,
 * stops the spinner and hands ten empty CommentBean rows to fillData. fillData creates and
 * configures the adapter once, refreshes it on later calls, and sets the load-more state from the
 * list size.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailCommentListFragment extends BaseFragment {

    private static final String TYPE = "type";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerBaseAdapter<CommentBean> adapter;

    public static GoodsDetailCommentListFragment newInstance(String type) {
        GoodsDetailCommentListFragment fragment = new GoodsDetailCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_recycler);
            initViews();
            initData();
        }
        return getRootView();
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
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The delay is posted on the view, so the rows are built on the main thread one second
        // after the request.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

                List<CommentBean> list = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    CommentBean bean = new CommentBean();
                    list.add(bean);
                }
                fillData(list);
            }
        }, 1000);
    }

    private void fillData(List<CommentBean> list) {
        // The adapter is created and configured with configQuickAdapter only on the first call.
        // Later calls always pass false to refresh, whatever the page.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<CommentBean>(R.layout.item_goods_comment, list) {
                @Override
                protected void convert(BaseViewHolder helper, CommentBean item) {
                    LinearLayout llImages = (LinearLayout) helper.getView(R.id.ll_images);
                    // Expects ll_images in item_goods_comment to hold at least four ImageView
                    // children. Each one is made visible and loads the image numbered by its
                    // position.
                    for (int i = 0; i < 4; i++) {
                        ImageView iv = (ImageView) llImages.getChildAt(i);
                        iv.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage("http://placeimg.com/100/100/tech/" + i, iv);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(false, list);
        }

        // Ten rows, which requestData always makes, mark loading as complete; fewer rows would end
        // load-more.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Empty row type; the adapter only needs one object per row.
     */
    class CommentBean {

    }
}
