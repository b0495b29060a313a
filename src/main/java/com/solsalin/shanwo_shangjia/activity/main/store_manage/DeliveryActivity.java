/*
 * Lets the store pick its delivery areas from a list and save them. The same endpoint is used with
 * scene_id 1 to load the areas and with scene_id 2 to submit the checked ids; the adapter holds
 * the checked state between the two calls. The right action saves, the left one toggles
 * select-all, and a successful save returns RESULT_OK and closes.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.recycler.AreaListAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 配送范围
 *
 */
public class DeliveryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private AreaListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        initViews();

        initAction("完成");
        initActionLeft("全选");
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("配送范围");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        super.initRecyclerView(recyclerView, new LinearLayoutManager(this), 0);
        // The load starts as soon as the views exist, behind a progress dialog that the GET
        // response dismisses.
        requestData();
    }

    @Override
    public void requestData() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", "1");
        postData(R.string.store_delivery_range, params, GET);
    }

    private static final int GET = 0;
    private static final int COMMIT = 1;

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONArray array = new JSONArray(httpResult.content);
                        // A failed status or a parse failure leaves the list as it was.
                        fillData(AreaBean.getBeans(array));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(List<AreaBean> beans) {
        // The adapter is created on the first load and refreshed on later ones, so the
        // RecyclerView keeps the same adapter.
        if (null == adapter) {
            adapter = new AreaListAdapter(beans, null);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(false, beans);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                // Nothing is sent before the first load has built the adapter.
                if (null != adapter) {
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    // The checked ids come from the adapter as one string, sent as address.
                    String ids = adapter.getCheckedIds();
                    params.put("address", ids);
                    params.put("scene_id", "2");
                    postData(R.string.store_delivery_range, params, COMMIT);
                }
                break;
            case R.id.tv_action_left:
                if (null != adapter) {
                    // Toggles: when every area is checked this clears them all, otherwise it
                    // checks them all.
                    adapter.selectAll(!adapter.isAllChecked());
                }
                break;
        }
    }
}
