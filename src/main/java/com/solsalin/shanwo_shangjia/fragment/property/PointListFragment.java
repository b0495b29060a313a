/*
 * Pages through point detail records, sending the type argument as status. Each row shows a date,
 * a name and an amount of points. Replies fill or extend the adapter and decide from the row count
 * whether more pages remain.
 */
package com.solsalin.shanwo_shangjia.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.PointDetailBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<PointDetailBean>adapter;

    private static final int LIST=0;

    public static PointListFragment newInstance(String type){
        PointListFragment fragment=new PointListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once, so re-creating the view keeps the existing list and
        // adapter.
        if(getRootView()==null){
            setRootView(inflate(R.layout.layout_recycler));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView,new LinearLayoutManager(getContext()),2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        // No first-page spinner is started. The one shown during pull-to-refresh is stopped in
        // onResponse.
        super.requestData();
        HashMap<String,String>map=new HashMap<>();
        // The tab's type argument is passed unchanged under the key status.
        map.put("status",getArguments().getString("type"));
        map.put("p",String.valueOf(getPage()));
        postData(R.string.integral_detail,map,LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            // The literal 0 is the LIST request code.
            case 0:
                swipeRefreshLayout.setRefreshing(false);
                if(result.status){
                    try {
                        JSONObject object=new JSONObject(result.content);
                        JSONArray array=object.optJSONArray("data");
                        // A failed status or bad JSON leaves the current rows unchanged.
                        List<PointDetailBean>list=PointDetailBean.getBeans(array);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<PointDetailBean>list){
        if(adapter==null){
            adapter=new RecyclerBaseAdapter<PointDetailBean>(R.layout.item_points,list) {
                @Override
                protected void convert(BaseViewHolder helper, PointDetailBean item) {
                    helper.setText(R.id.tv_date,item.addtime);
                    helper.setText(R.id.tv_title,item.name);
                    // The amount is shown as given with a points label appended, so any sign comes
                    // from the server.
                    helper.setText(R.id.tv_points,item.amount+"积分");
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter,recyclerView);
        }else{
            // Page one replaces the rows, and later pages add to them.
            adapter.refresh(!isFirstPage(),list);
        }
        // A reply of fewer than 10 rows ends load-more. Otherwise the next scroll requests the
        // next page.
        if(list.size()<10){
            adapter.loadMoreEnd(true);
        }else{
            adapter.loadMoreComplete();
        }
    }
}
