/*
 * Pages through balance records for a scene_id taken from the host activity's intent and a type
 * taken from the arguments. It shows a date, a description or review state, and an amount for each
 * row. Paging and adapter reuse follow the same 10-row pattern as the other list fragments.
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
import com.solsalin.shanwo_shangjia.bean.WithdrawRecordBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<WithdrawRecordBean>adapter;

    private static final int LIST=0;

    public static BalanceListFragment newInstance(String type){
        BalanceListFragment fragment=new BalanceListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once, and initViews runs only on that first pass.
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
        super.requestData();
        // No spinner is started here. onResponse only stops one that a pull-to-refresh started.
        HashMap<String,String>map=new HashMap<>();
        // Both values are sent as read, with no default for either. The type argument is set by
        // newInstance.
        map.put("scene_id",getActivity().getIntent().getStringExtra("scene_id"));
        map.put("type",getArguments().getString("type"));
        map.put("p",String.valueOf(getPage()));
        postData(R.string.property_balance_list,map,LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            // The literal 0 is the LIST request code.
            case 0:
                // The spinner is stopped before status is checked, so failures do not leave it
                // running.
                swipeRefreshLayout.setRefreshing(false);
                if(result.status){
                    try {
                        JSONObject object=new JSONObject(result.content);
                        JSONArray array=object.optJSONArray("data");
                        List<WithdrawRecordBean>list=WithdrawRecordBean.getBeans(array);
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<WithdrawRecordBean>list){
        if(adapter==null){
            adapter=new RecyclerBaseAdapter<WithdrawRecordBean>(R.layout.item_trade_record,list) {
                @Override
                protected void convert(BaseViewHolder helper, WithdrawRecordBean item) {
                    helper.setText(R.id.tv_date,item.date);
                    helper.setText(R.id.tv_source,item.desc);
                    // Status "2" and "3" replace the description set just above with a
                    // review-state label. Any other status keeps desc. For example, a row with
                    // status "3" shows the rejected label instead of its desc.
                    if("2".equals(item.status))
                        helper.setText(R.id.tv_source,"审核中");
                    else if("3".equals(item.status)){
                        helper.setText(R.id.tv_source,"审核被拒");
                    }
                    // The amount is shown with a yuan sign and no sign for direction.
                    helper.setText(R.id.tv_money,"¥"+item.money);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter,recyclerView);
        }else{
            // On page one the rows are replaced. On later pages they are appended.
            adapter.refresh(!isFirstPage(),list);
        }
        // Fewer than 10 rows marks the end. Exactly 10 allows another page request.
        if(list.size()<10){
            adapter.loadMoreEnd(true);
        }else{
            adapter.loadMoreComplete();
        }
    }
}
