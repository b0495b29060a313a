/*
 * Hosts a single OrderFragment under a search action, with the title chosen by the type extra. A
 * search writes the keyword into this activity's own intent as the keyword extra and then asks the
 * fragment to refresh; the keyword is kept only as that extra.
 */
package com.solsalin.shanwo_shangjia.activity.aftersale;

import android.os.Bundle;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.goods.OrderFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SearchDialog;

public class GoodsOrderListActivity extends BaseActivity {
    private OrderFragment orderFragment;
    private SearchDialog searchDialog;//搜索对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The type extra must be present: "1" picks the first title and any other value picks the
        // second.
        if (getIntent().getStringExtra("type").equals("1")) {
            setMyTitle("商城订单");
        } else {
            setMyTitle("积分订单");
        }
        initAction(R.drawable.ic_search);
        searchDialog = new SearchDialog(this, new SearchDialog.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                // Each search overwrites the earlier keyword, and an empty keyword is stored as
                // given.
                GoodsOrderListActivity.this.getIntent().putExtra("keyword", keyword);
                refreshData();
            }
        });
        orderFragment = new OrderFragment();
        // Using replace rather than add keeps exactly one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, orderFragment).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_action:
                searchDialog.show();
                break;
        }
    }

    private void refreshData() {
        orderFragment.refreshData();
    }
}
