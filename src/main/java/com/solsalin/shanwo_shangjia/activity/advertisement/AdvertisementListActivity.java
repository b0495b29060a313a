/*
 * Lists the ads of one advertisement position, whose id arrives as the "id" extra. From here you
 * can add, edit or delete ads. Add and edit both open AddAdvertisementActivity with
 * REQUEST_ADD_NEW and pass the position as "pos_id"; edit also passes the ad id. A RESULT_OK from
 * it reloads the list. Deleting asks for confirmation first, then sends DEL, and a successful
 * delete reloads the list as well.
 */
package com.solsalin.shanwo_shangjia.activity.advertisement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.AdvBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理
 * 广告一列表
 *
 */
public class AdvertisementListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Position id from the launching intent. It is sent as "adverts_id" in requests and passed on
     * as "pos_id".
     */
    private String id;
    private static final int LIST = 0;
    private static final int DEL = 1;
    /**
     * Shared by add and edit, so either one reloads the list when it returns RESULT_OK.
     */
    private static final int REQUEST_ADD_NEW = 10010;

    private RecyclerBaseAdapter<AdvBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_management);
        initViews();
        initData();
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
        setMyTitle("广告管理");
        initAction("新增");
        initRecyclerView(recyclerView, new LinearLayoutManager(this), 2);
        initSwipeRefreshLayout(swipeRefreshLayout);
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is turned on here so manual reloads, such as after a delete, show it too.
        swipeRefreshLayout.setRefreshing(true);
        postData(R.string.advertisement_list, getHashMap("adverts_id", id), LIST);
    }

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (response.status) {
                    try {
                        JSONObject jo = new JSONObject(response.content);
                        // The ads come inside the "data" array of a JSON object, not as a bare
                        // array.
                        JSONArray ja = jo.optJSONArray("data");
                        fillData(AdvBean.getBeans(ja));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                if (response.status) {
                    Utils.showToast("广告已删除", Toast.LENGTH_SHORT);
                    onRefresh();
                } else {
                    Utils.showToast(response.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * The first response creates the adapter. Later ones refresh it, appending only when the
     * current page is not the first.
     */
    private void fillData(List<AdvBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<AdvBean>(R.layout.item_case, list) {
                @Override
                protected void convert(BaseViewHolder helper, final AdvBean item) {
                    ImageUtils.loadImage(item.image, (ImageView) helper.getView(R.id.iv));
                    helper.setText(R.id.tv_title, item.name);
                    helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AdvertisementListActivity.this,
                                    AddAdvertisementActivity.class);
                            intent.putExtra("id", item.id);
                            // The outer class's id is the position id, not the item's id, which is
                            // passed as "id" just above.
                            intent.putExtra("pos_id", AdvertisementListActivity.this.id);
                            startActivityForResult(intent, REQUEST_ADD_NEW);
                        }
                    });
                    helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is final, so each row's delete button removes its own ad.
                            del(item.id);
                        }
                    });
                }
            };

            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }

        // Pages are assumed to hold 10 items. A short page, such as 7, closes loading more; a full
        // page of 10 keeps it open for the next request.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private MyAlertDialog delDialog;

    /**
     * A new dialog is built on every call, and its confirm button is the only place the DEL
     * request is sent.
     */
    private void del(final String id) {
        delDialog = null;
        delDialog = new MyAlertDialog(this);
        delDialog.setMessage("确定要删除这个广告吗？");

        delDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                delDialog = null;
                postData(R.string.adv_del, getHashMap("id", id), DEL);
            }
        });
        delDialog.setNegativeButton("取消");
        delDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the in-page add button and the action button set up by initAction("新增") open
            // add mode. No "id" extra is passed here.
            case R.id.tv_add:
            case R.id.tv_action:
                Intent intent = new Intent(this, AddAdvertisementActivity.class);
                intent.putExtra("pos_id", id);
                startActivityForResult(intent, REQUEST_ADD_NEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_NEW:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;
        }
    }
}
