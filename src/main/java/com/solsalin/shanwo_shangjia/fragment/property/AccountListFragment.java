/*
 * Lists account entries for one type argument, page by page, optionally bounded by start and end
 * times from the host activity's intent. Each list reply also pushes the in, out and profit totals
 * to the host, which must be an AccountCenterActivity or the cast fails. Tapping a row opens
 * AddCountActivity for a result, and any RESULT_OK reloads from page one. Paging follows the same
 * 10-row rule as the other list fragments.
 */
package com.solsalin.shanwo_shangjia.fragment.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.account.AccountCenterActivity;
import com.solsalin.shanwo_shangjia.activity.main.account.AddCountActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.AccountBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerBaseAdapter<AccountBean> adapter;

    private static final int ACCOUNT_LIST=0;

    public static AccountListFragment newInstance(String type){
        AccountListFragment fragment=new AccountListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused on view recreation, so initViews and the field
        // bindings run only once per instance.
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
        // The spacing value 2 is passed as is, not converted from dp.
        initRecyclerView(recyclerView,new LinearLayoutManager(getContext()),2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is shown for the first page only, and onResponse hides it.
        if(isFirstPage())
            swipeRefreshLayout.setRefreshing(true);
        HashMap<String,String>map=new HashMap<>();
        map.put("p",String.valueOf(getPage()));
        // type defaults to "1" when the argument is missing.
        map.put("type",getArguments().getString("type","1"));
        // The intent extras start_time and end_time are sent under the keys starttime and endtime.
        // Empty values are omitted so no time bound is applied.
        String starttime=getActivity().getIntent().getStringExtra("start_time");
        if(!TextUtils.isEmpty(starttime))
            map.put("starttime",starttime);
        String endtime=getActivity().getIntent().getStringExtra("end_time");
        if(!TextUtils.isEmpty(endtime))
            map.put("endtime",endtime);
        postData(R.string.account_list,map,ACCOUNT_LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            case ACCOUNT_LIST:
                swipeRefreshLayout.setRefreshing(false);
                if(result.status){
                    try {
                        JSONObject object=new JSONObject(result.content);
                        // The reply must hold an amount object. The totals are read before the
                        // rows, and optDouble gives NaN for a missing key.
                        JSONObject obj=object.optJSONObject("amount");
                        double in=obj.optDouble("in");
                        double out=obj.optDouble("out");
                        double profit=obj.optDouble("profit");
                        ((AccountCenterActivity)getActivity()).setIn(in);
                        ((AccountCenterActivity)getActivity()).setOut(out);
                        ((AccountCenterActivity)getActivity()).setProfit(profit);
                        // The rows come from the data array of the same reply.
                        fillData(AccountBean.getBeans(object.optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<AccountBean>list){
        if(adapter==null){
            adapter=new RecyclerBaseAdapter<AccountBean>(R.layout.item_account,list) {
                @Override
                protected void convert(BaseViewHolder helper, AccountBean item) {
                    helper.setText(R.id.tv_date,item.accounttime);
                    helper.setText(R.id.tv_source,item.content);
                    // Type "1" marks income and gets "+". Any other type gets "-". For example,
                    // money "25.00" shows as "+25.00" for type "1" and "-25.00" for type "2".
                    String money="1".equals(item.type)?"+"+item.money:"-"+item.money;
                    helper.setText(R.id.tv_money,money);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter,recyclerView);
        }else{
            adapter.refresh(!isFirstPage(),list);
        }
        // Fewer than 10 rows ends load-more. A full page of 10 allows another request.
        if(list.size()<10){
            adapter.loadMoreEnd(true);
        }else{
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads from page one. isAdded prevents a
        // request after detach.
        if(resultCode== Activity.RESULT_OK&&isAdded()){
            onRefresh();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item is taken from the adapter the click came from, so the position matches the rows
        // shown.
        AccountBean bean=(AccountBean)adapter.getItem(position);
        Intent intent=new Intent(getContext(),AddCountActivity.class);
        intent.putExtra("id",bean.id);
        // Request code 10010 is not checked on return. onActivityResult reacts only to the result
        // code.
        startActivityForResult(intent,10010);
    }

    /**
     * Uses isAdded rather than a flag of its own, and needs swipeRefreshLayout to be bound before
     * calling onRefresh.
     */
    public void refreshData() {
        if(isAdded()&&swipeRefreshLayout!=null)
            onRefresh();
    }
}
