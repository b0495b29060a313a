package com.solsalin.shanwo_shangjia.fragment.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.message.MessageDetailActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.MessageBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment {
    private static final int GET = 0;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<MessageBean> adapter;
    private Drawable unreadIcon;

    private static final String TYPE = "type";

    public static MessageListFragment getInstance(String type) {
        MessageListFragment fragment = new MessageListFragment();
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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initData() {
        super.initData();
        unreadIcon = Utils.getDrawable(R.drawable.ic_unread_circle);
        unreadIcon.setBounds(0, 0, unreadIcon.getIntrinsicWidth(), unreadIcon.getIntrinsicHeight());
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
    }

    @Override
    public void requestData() {
        super.requestData();
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = getHashMap("isread", getArguments().getString(TYPE));
        hashMap.put("type", getActivity().getIntent().getStringExtra("type"));
        hashMap.put("p", String.valueOf(getPage()));
        postData(R.string.message_list, hashMap, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        List<MessageBean> list = MessageBean.getBeans(jsonObject.optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<MessageBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<MessageBean>(R.layout.item_notify, list) {
                @Override
                protected void convert(BaseViewHolder helper, MessageBean item) {
                    helper.setText(R.id.tv_date, item.addtime);
                    TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                    tvTitle.setCompoundDrawables(!item.isread ? unreadIcon : null, null, null, null);
                    tvTitle.setText(item.title);
                    if (TextUtils.isEmpty(item.description)) {
                        helper.getView(R.id.tv_desc).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_desc, item.description);
                    }

                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        String id = this.adapter.getItem(position).id;
        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {
            setPage(1);
            requestData();
        }
    }
}
