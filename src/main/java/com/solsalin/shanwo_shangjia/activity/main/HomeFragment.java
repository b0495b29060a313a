/*
 * Shows a merchant home screen as a fragment, with the shop summary requested on each resume and
 * applied in onResponse. The reply sets the profit, avatar, function grid and the goods and three
 * service-type order rows. The root view is inflated once and reused, so views are bound and
 * listeners set only on the first onCreateView. isGoods/isService come from the reply and are
 * handed to the statistics screen from the grid click listener.
 */
package com.solsalin.shanwo_shangjia.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.statistic.StatisticActivity;
import com.solsalin.shanwo_shangjia.adapter.list.HomeFunctionAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.me.ShopData;
import com.solsalin.shanwo_shangjia.ui.view.MyGridView;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private static final int INDEX = 0;

    private ImageView ivAvatar;
    private TextView tvProfit, tvHandleCount;

    /**
     * Rows by index: 0 goods, then service types 1 to 3 fed from typeCount keys "1" to "3".
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();

    private MyGridView gvFunctions;
    private HomeFunctionAdapter adapter;

    private boolean isGoods, isService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root means initViews, and the adds to linearLayouts, run once; without this
        // guard, a recreated view would append duplicate rows and shift the indices used in
        // onResponse.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_home));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gvFunctions = (MyGridView) findViewById(R.id.gv);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvProfit = (TextView) findViewById(R.id.tv_profit);
        tvHandleCount = (TextView) findViewById(R.id.tv_aftersale);

        linearLayouts.add((LinearLayout) findViewById(R.id.ll_goods_order));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_02));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_03));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_01));

        adapter = new HomeFunctionAdapter(getActivity());
        gvFunctions.setAdapter(adapter);

        gvFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's intent list; only the statistics screen gets
                // the goods/service flags attached.
                Intent intent = adapter.intents.get(position);
                if (intent.getComponent().getClassName().equals(StatisticActivity.class.getName())) {
                    intent.putExtra("is_goods", isGoods);
                    intent.putExtra("is_service", isService);
                }
                startActivity(intent);
            }
        });

        // The after-sale tile is the only view wired to this fragment's onClick.
        findViewById(R.id.rl_to_aftersale).setOnClickListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Runs on every onResume, so the summary refreshes each time the fragment is shown again.
        postData(R.string.shop_index, null, INDEX);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case INDEX:
                if (httpResult.status)
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        ShopData shopData = ShopData.getBean(object.optJSONObject("shopData"));
                        tvProfit.setText(shopData.allmoney);
                        ImageUtils.loadImage(shopData.logo, ivAvatar);

                        // The raw refundCount string goes straight into the view; a missing key
                        // gives an empty string through optString.
                        tvHandleCount.setText(object.optString("refundCount"));
                        // A flag is on only when its value is exactly 1; missing keys read as 0,
                        // so the feature is off.
                        isGoods = object.optInt("isGoods") == 1;
                        isService = object.optInt("isService") == 1;
                        boolean isJob = object.optInt("isJob") == 1;
                        boolean isScoreGoods = object.optInt("isScoreGoods") == 1;
                        adapter.refresh(isJob, isGoods, isService, isScoreGoods);

                        findViewById(R.id.ll_order_01).setVisibility(isGoods ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_02).setVisibility(isService ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_03).setVisibility(isService ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_04).setVisibility(isService ? View.VISIBLE : View.GONE);


                        // Rows are filled only for enabled features, matching the visibility set
                        // just above.
                        if (isGoods)
                            fillOrderNumber(object.optJSONObject("orderCount"), linearLayouts.get(0));

                        if (isService) {
                            // For example, i = 3 reads typeCount["3"] into linearLayouts[3]
                            // (ll_order_type_01).
                            for (int i = 1; i < 4; i++)
                                fillOrderNumber(object.optJSONObject("typeCount").optJSONObject(String.valueOf(i)), linearLayouts.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    /**
     * Fills badges from keys "1" to "4" into the first four RelativeLayout children of the row,
     * hiding each zero count; for example, {"2":7} shows "7" on the second child only.
     */
    private void fillOrderNumber(JSONObject jsonObject, LinearLayout linearLayout) {
        // Each child is a RelativeLayout whose second child is the count badge
        for (int i = 0; i < 4; i++) {
            int count = jsonObject.optInt(String.valueOf(i + 1));
            TextView view = (TextView) ((RelativeLayout) linearLayout.getChildAt(i)).getChildAt(1);
            view.setText(String.valueOf(count));
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the after-sale list on its index 1.
            case R.id.rl_to_aftersale: {
                {
                    Intent intent = new Intent(getContext(), AfterSaleOrderListActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

}
