/*
 * Shows one page of selectable link targets inside LinkActivity and returns the chosen one to the
 * caller as an activity result. The page's LinkBean arrives through the newInstance arguments.
 * initData either shows the items already in that bean or requests them from the bean's api, and
 * onResponse feeds the parsed reply into the same fillData path. Each row's radio button carries
 * its LinkBean as a tag, so onCheckedChanged can build a result intent with type 2, an "id="
 * params string and a module, then finish the activity.
 */
package com.solsalin.shanwo_shangjia.fragment.advertisement;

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
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.advertisement.LinkActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.LinkBean;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code passed to postData and matched in onResponse to recognise this page's list
     * request.
     */
    private static final int GET = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private RecyclerBaseAdapter<LinkBean> adapter;

    private LinkBean data;

    private LinkActivity activity;

    /**
     * Id of the currently linked item, read from the params extra when the screen opens with type
     * 2. The extra follows the "id=%s" format written by onCheckedChanged, so substring(3) drops
     * the "id=" prefix: "id=42" gives "42".
     */
    private String id = "";

    private int type;

    public static LinkFragment newInstance(LinkBean bean) {
        LinkFragment fragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views and data are set up only on the
        // first call.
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
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), Utils.dip2px(1));

        // Both casts assume the host is LinkActivity and that the arguments were set by
        // newInstance under "bean".
        activity = (LinkActivity) getActivity();
        data = (LinkBean) getArguments().getSerializable("bean");

        type = getActivity().getIntent().getIntExtra("type", 0);
        if (type == 2) {
            String params = getActivity().getIntent().getStringExtra("params");
            if (!TextUtils.isEmpty(params)) {
                id = params.substring(3);
            }
        }

        // Items already in the bean are shown without a request. An empty list starts the spinner
        // and asks data.api for the current page, sent as "p".
        if (data.data.size() > 0) {
            fillData(data.data);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            postData(data.api, getHashMap("p", String.valueOf(getPage())), GET);
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                swipeRefreshLayout.setRefreshing(false);
                // On a failed status or a JSONException the spinner is already stopped and the
                // list stays as it was.
                if (result.status) {
                    try {
                        List<LinkBean> list = LinkBean.getBeans(new JSONObject(result.content).optJSONArray("data"));
                        for (LinkBean bean : list) {
                        }
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<LinkBean> list) {
        // The first result creates the adapter. Later results go through refresh, which is told
        // whether the current page is past the first.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<LinkBean>(R.layout.item_link, list) {
                @Override
                protected void convert(BaseViewHolder helper, LinkBean item) {
                    helper.setText(R.id.rb, item.name);
                    RadioButton rb = helper.getView(R.id.rb);
                    // The tag lets onCheckedChanged recover the row's bean without looking up a
                    // position.
                    rb.setTag(item);
                    rb.setChecked(item.isChecked);

                    rb.setOnCheckedChangeListener(LinkFragment.this);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(!isFirstPage(), list);
        }

        // A page with fewer than 10 items is taken as the last one. For example, 7 items ends
        // load-more, while 10 items allows another page to load.
        if (list.size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Runs on any check change of a row's button. The module falls back to this page's module when
     * the item has none, and hint always mirrors module.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LinkBean bean = (LinkBean) buttonView.getTag();

        Intent i = new Intent();
        i.putExtra("type", 2);
        i.putExtra("params", String.format("id=%s", bean.id));
        if (TextUtils.isEmpty(bean.module)) {
            i.putExtra("module", data.module);
            i.putExtra("hint", data.module);
        } else {
            i.putExtra("module", bean.module);
            i.putExtra("hint", bean.module);
        }
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }
}
