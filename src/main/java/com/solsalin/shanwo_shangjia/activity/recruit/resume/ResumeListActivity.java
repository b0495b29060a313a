/*
 * Lists resumes in a swipe-refreshable RecyclerView and opens BrowseResumeActivity for a tapped
 * row. requestData posts to the all-resumes endpoint with the LIST code, and onResponse parses the
 * "data" array into ResumeBeans. fillData builds the adapter on the first result or hands later
 * results to it, then sets the load-more state from the page size. The tapped ResumeBean's id is
 * the only thing passed on to the detail screen.
 */
package com.solsalin.shanwo_shangjia.activity.recruit.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ResumeBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历列表
 */
public class ResumeListActivity extends BaseActivity {
    /**
     * Request code shared by initRecyclerView, requestData and onResponse.
     */
    private static final int LIST = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;


    /**
     * Created on the first successful response so the first list can go straight into its
     * constructor; later responses reuse the same instance.
     */
    private RecyclerBaseAdapter<ResumeBean> adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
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
        setMyTitle("简历库");
        initSwipeRefreshLayout(swipeRefreshLayout);
        // Nothing in this class calls requestData itself; the LIST code given here matches the one
        // onResponse handles.
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), LIST);
    }

    @Override
    public void requestData() {
        super.requestData();
        swipeRefreshLayout.setRefreshing(true);
        // No parameters are sent, so this class adds no page number or filter to the request.
        postData(R.string.resume_list_all, null, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                // The spinner stops before the status check, so a failed or unparsable response
                // does not leave it running.
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        List<ResumeBean> beans = ResumeBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data"));
                        fillData(beans);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<ResumeBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ResumeBean>(R.layout.item_resume, list) {
                @Override
                protected void convert(BaseViewHolder helper, ResumeBean item) {

                    ImageUtils.loadImage(item.face, (ImageView) helper.getView(R.id.iv_avatar));
                    helper.setText(R.id.tv_name, item.realname);
                    helper.setText(R.id.tv_date, item.addtime);
                    // The position label is hidden with INVISIBLE, so it still keeps its space in
                    // the row layout.
                    helper.getView(R.id.tv_position).setVisibility(View.INVISIBLE);
                    // The row summary joins workaddress, worktimeExp and xltop with " | "; a null
                    // field shows as "null".
                    helper.setText(R.id.tv_desc, item.workaddress + " | " + item.worktimeExp+" | "+item.xltop);
                    ImageView ivGender = helper.getView(R.id.iv_gender);
                    ivGender.setImageResource(item.isMale ? R.drawable.m : R.drawable.f);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // Passes true whenever the current page is not the first one, together with the new
            // list.
            adapter.refresh( !isFirstPage(),list);
        }
        // A page with fewer than 10 items counts as the last one. For example, 7 items ends
        // loading, while 10 items only marks this load complete so another can follow. A final
        // page of exactly 10 therefore allows one more load.
        if (list.size() <10) {
            adapter.loadMoreEnd(true);
        }else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(this, BrowseResumeActivity.class);
        // The clicked item is cast to ResumeBean, and its id becomes the "id" extra that
        // BrowseResumeActivity reads.
        intent.putExtra("id", ((ResumeBean)adapter.getItem(position)).id);
        startActivity(intent);
    }

}
