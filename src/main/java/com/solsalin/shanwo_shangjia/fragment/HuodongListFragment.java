/*
 * Lists marketing activities for one status given by the "type" argument, which is posted as
 * "status". LIST replies fill the adapter, and DEL replies show a message and reload. Each row's
 * edit and delete buttons call this fragment's onClick, and the view tag carries the bean or the
 * id. When the status is "0", the reply's count is also pushed to the host
 * MarketingCenterActivity.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.marketing.CreateHuodongActivity;
import com.solsalin.shanwo_shangjia.activity.main.marketing.MarketingCenterActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.HuodongBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongListFragment extends BaseFragment {

    private static final int LIST = 0;
    private static final int DEL = 1;
    /**
     * onActivityResult does not check this code. Any OK result reloads the list.
     */
    private static final int REQUEST_EDIT = 10010;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<HuodongBean> adapter;
    private MyAlertDialog alertDialog;

    public static HuodongListFragment newInstance(String type) {
        HuodongListFragment fragment = new HuodongListFragment();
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
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Unlike the goods list, the spinner is shown for every request, not just the first page.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("status", getArguments().getString("type"));
        postData(R.string.marketing_huodong_list, map, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        // The cast requires the host activity to be MarketingCenterActivity. Only
                        // the status-"0" list does this, so the count is reported once per reply.
                        if("0".equals(getArguments().getString("type"))){//统计数量
                            int count = object.optInt("count");
                            MarketingCenterActivity activity = (MarketingCenterActivity) getActivity();
                            activity.setHuodongCount(count);
                        }
                        List<HuodongBean> list = HuodongBean.getBeans(object.optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    onRefresh();
                }
                break;
        }
    }

    private void fillData(List<HuodongBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<HuodongBean>(R.layout.item_huodong, list) {

                @Override
                protected void convert(BaseViewHolder helper, HuodongBean bean) {
                    // An item with isShow false gets a prefix on its title. A type of "1" picks
                    // one label, and any other value picks the second.
                    String name = bean.isShow?bean.name:"【未生效】"+bean.name;
                    helper.setText(R.id.tv_title, name);
                    helper.setText(R.id.tv_type, "1".equals(bean.type) ? "满减" : "满赠");
                    helper.setText(R.id.tv_money, bean.priceReduce);
                    helper.setText(R.id.tv_condition, "满" + bean.priceAll + "元使用");
                    helper.setText(R.id.tv_valid_date, "有效期   " + bean.starttime + " - " + bean.endtime);
                    helper.setText(R.id.tv_create_date,"创建日期  "+bean.addtime);
                    // The edit button carries the whole bean, because the editor needs both type
                    // and id, while the delete button carries only the id string. onClick casts
                    // the tags to match, so the two must change together.
                    helper.getView(R.id.imb_edit).setTag(bean);
                    helper.getView(R.id.imb_edit).setOnClickListener(HuodongListFragment.this);
                    helper.getView(R.id.imb_del).setTag(bean.id);
                    helper.getView(R.id.imb_del).setOnClickListener(HuodongListFragment.this);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }

        // Same ten-item page rule as the goods list: fewer than 10 items ends loading, and exactly
        // 10 allows another request.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group forwards results to every child, so this must skip children that are detached
        // or whose views were never built.
        if (resultCode == Activity.RESULT_OK && isAdded() && swipeRefreshLayout!=null) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_edit:
                final HuodongBean bean = (HuodongBean) v.getTag();
                Intent intent = new Intent(getContext(), CreateHuodongActivity.class);
                intent.putExtra("type", bean.type);
                intent.putExtra("id", bean.id);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            case R.id.imb_del:
                final String id = (String) v.getTag();
                // A new dialog is built for each delete. Only its positive button posts DEL, with
                // the id captured from the tag.
                alertDialog =null;
                alertDialog = new MyAlertDialog(getContext());
                alertDialog.setMessage("确定要删除这个活动吗？");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showProgressDialog();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        postData(R.string.marketing_huodong_del, map, DEL);
                    }
                });
                alertDialog.setNegativeButton("再想想");
                alertDialog.show();
                break;
        }
    }
}
