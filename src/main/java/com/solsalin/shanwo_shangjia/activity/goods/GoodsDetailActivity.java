/*
 * Shows a goods item inside a tab bar. The first tab is hosted by a GoodsDetailFragment. The
 * detail is fetched from the "url" intent extra with the "id" extra as its parameter, and the
 * parsed bean is handed to the fragment. Selecting a tab swaps in the fragment and, after a short
 * delay, asks it to scroll to the section for that tab position.
 */
package com.solsalin.shanwo_shangjia.activity.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.fragment.goods.GoodsDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements OnTabSelectListener {
    public static final int SHOW_CART = 10010;
    private static final int GET = 0;
    private CommonTabLayout tabLayout;
    /**
     * Tab titles indexed by tab position; getTabEntity builds one entry per title.
     */
    private String[] titles = new String[]{"商品", "详情"};
    private List<Fragment> fragments;
    private GoodsDetailFragment goodsDetailFragment;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = findViewById(R.id.tl);
    }

    @Override
    public void initData() {
        super.initData();
        fragments = new ArrayList<>();
        goodsDetailFragment = new GoodsDetailFragment();
        fragments.add(goodsDetailFragment);
        // Attaches the detail fragment before the request goes out, so it is in place when the
        // reply calls fillData.
        showFragmentAt(0);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(getTabEntity(i));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(this);
        showProgressDialog();
        id = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("url");
        // The endpoint comes from the caller, so the same screen can load goods from different
        // sources.
        postData(url, getHashMap("id", id), GET);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                // The progress dialog is dismissed only on a successful reply; a JSON parse
                // failure is only logged.
                if (result.status) {
                    dismissDialog();
                    try {
                        GoodsDetailBean bean = GoodsDetailBean.getBean(new JSONObject(result.content));
                        goodsDetailFragment.fillData(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Tabs carry a title only; both icon resources are 0.
     */
    private CustomTabEntity getTabEntity(final int position) {
        return new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return titles[position];
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        };
    }

    /**
     * Lets other code move the tab indicator, for example the hosted fragment.
     */
    public void switchTab(int position) {
        tabLayout.setCurrentTab(position);
    }

    private void showFragmentAt(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragments.get(position))
                .commit();
    }

    @Override
    public void onTabSelect(int position) {
        if (position == 2) {
            showFragmentAt(1);
        } else {
            showFragmentAt(0);
            // Fragment transactions commit asynchronously, so the scroll is deferred 100 ms to
            // give the fragment time to attach its views.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goodsDetailFragment.scrollToFragmentAt(position);
                }
            }, 100);
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        }
    }
}
