/*
 * Lists the merchant's job positions in a pull-to-refresh, load-more RecyclerView and routes each
 * row's actions. requestData posts the list request, and onResponse fills or refreshes the
 * adapter. Every row action (refresh, shelve toggle, delete) posts with the DEL code, so any
 * success shows a toast and reloads the list. Adding or editing opens AddPositionActivity for a
 * result, and a RESULT_OK return reloads the list with the refresh spinner showing.
 */
package com.solsalin.shanwo_shangjia.activity.recruit.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.PositionBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionListActivity extends BaseActivity {

    private static final int LIST = 0;
    private static final int DEL = 1;
    /**
     * Shared by the add and the edit launches, so a successful return from either reloads the
     * list.
     */
    private static final int REQUEST_FOR_EDIT = 10010;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerBaseAdapter<PositionBean> adapter;
    private MyAlertDialog delDialog;

    /**
     * One listener serves all four row buttons. convert sets each button's tag to its position id,
     * so the id is read from the clicked view.
     */
    private View.OnClickListener onEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String id = (String) v.getTag();
            switch (v.getId()) {
                case R.id.tv_edit:
                    Intent intent = new Intent(getContext(), AddPositionActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, REQUEST_FOR_EDIT);
                    break;
                case R.id.tv_update:
                    // Refresh reuses the DEL code, so on success it shows the same toast and
                    // reloads the list.
                    postData(R.string.job_info_update, getHashMap("id", id), DEL);
                    break;
                case R.id.tv_delete:
                    del(id);
                    break;
                case R.id.tv_up:
                    TextView tv = (TextView) v;
                    // The direction comes from the label set in convert: 上架 (shown when issale is
                    // false) sends type 1, and 下架 (shown when issale is true) sends type 2.
                    String type = tv.getText().toString().equals("上架") ? "1" : "2";
                    HashMap<String, String> hashMap = getHashMap("type", type);
                    hashMap.put("id", id);
                    postData(R.string.job_info_sale, hashMap, DEL);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_list);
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
        setMyTitle("管理职位");
        initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Sends a null parameter map; the LIST code routes the reply to fillData.
        postData(R.string.job_info_list, null, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case LIST:
                if (result.status) {
                    // The spinner is stopped only when the list request succeeds.
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject object = new JSONObject(result.content);
                        fillData(PositionBean.getBeans(object.optJSONArray("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                if (result.status) {
                    Utils.showToast("操作成功", Toast.LENGTH_SHORT);
                    onRefresh();
                }
                break;
        }
    }

    private void fillData(List<PositionBean> beans) {
        // The adapter is built once, on the first reply; later replies go to refresh along with
        // isFirstPage(), and the layout id and row binding stay fixed.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<PositionBean>(R.layout.item_position, beans) {
                @Override
                protected void convert(BaseViewHolder helper, PositionBean bean) {
                    helper.setText(R.id.tv_position_name, bean.name);
                    // Education, experience and salary are shown in one line, separated by bars.
                    helper.setText(R.id.tv_tags, bean.xltop + " | " + bean.workyears + " | " + bean.salary);
                    helper.setText(R.id.tv_views, "浏览（" + bean.views + "）");
                    helper.setText(R.id.tv_resume_count, bean.applynumber);
                    helper.setText(R.id.tv_is_verify, bean.isverify ? "审核通过" : "平台审核中");
                    helper.setText(R.id.tv_up, bean.issale ? "下架" : "上架");
                    // Every button gets the id and the shared listener again on each bind, so a
                    // recycled row never keeps a previous position's id.
                    helper.getView(R.id.tv_edit).setTag(bean.id);
                    helper.getView(R.id.tv_edit).setOnClickListener(onEditListener);
                    helper.getView(R.id.tv_update).setTag(bean.id);
                    helper.getView(R.id.tv_update).setOnClickListener(onEditListener);
                    helper.getView(R.id.tv_delete).setTag(bean.id);
                    helper.getView(R.id.tv_delete).setOnClickListener(onEditListener);
                    helper.getView(R.id.tv_up).setTag(bean.id);
                    helper.getView(R.id.tv_up).setOnClickListener(onEditListener);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), beans);
        }
        // Fewer than 10 items counts as the last page: 7 items ends load-more, while 10 allows
        // another load.
        if (beans.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(this, AddPositionActivity.class);
                startActivityForResult(intent, REQUEST_FOR_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_EDIT) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * A new dialog is built on each call, so its confirm button captures this call's id.
     * Confirming dismisses it, clears the field and posts the delete with the DEL code.
     */
    private void del(final String id) {
        delDialog = null;
        delDialog = new MyAlertDialog(this);
        delDialog.setMessage("确定要删除这个职位吗？");
        delDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                delDialog = null;
                postData(R.string.job_info_del, getHashMap("id", id), DEL);
            }
        });
        delDialog.setNegativeButton("取消");
        delDialog.show();
    }
}
