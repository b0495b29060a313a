/*
 * Runs the bookkeeping summary screen: two AccountListFragment tabs (income list "1" first,
 * expense list "2" second) under a header that shows either the stored income or expense total,
 * whichever matches the selected tab, plus a gross profit line. The in, out and profit values
 * arrive through the public setters. onPageSelected re-renders the header from the cached values
 * when the tab changes. A toolbar button toggles a dropdown menu with a shadow overlay that leads
 * to the client or supplier lists. A second button opens a date-range dialog, which writes the
 * range into this activity's intent before asking each fragment to refresh.
 */
package com.solsalin.shanwo_shangjia.activity.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonFragmentPagerAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.property.AccountListFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.TimeSectionDialog;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * 记账
 */
public class AccountCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tvProfit;
    private TextView tvMoney;
    private ExpandableLayout elMenu;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> listFragments;
    private TimeSectionDialog timeSectionDialog;
    private View vShadow;

    /**
     * Cached so switching tabs can redraw the header without any new data; both start at 0.0 until
     * a setter is called.
     */
    private double in;
    private double out;
    private double profit;

    /**
     * Stores the income total, but the label follows the selected tab: on tab 1, setIn(50) keeps
     * 50 for later while the label still shows out. setOut applies the same rule, and both need
     * initViews to have run first.
     */
    public void setIn(double in) {
        this.in = in;
        tvMoney.setText(String.valueOf(tabLayout.getCurrentTab() != 0 ? out : in));
    }

    public void setOut(double out) {
        this.out = out;
        tvMoney.setText(String.valueOf(tabLayout.getCurrentTab() == 0 ? in : out));
    }

    public void setProfit(double profit) {
        this.profit = profit;
        // Appends the raw double, so 12.5 renders as "毛利润：¥12.5" and 3 as "毛利润：¥3.0".
        tvProfit.setText("毛利润：¥" + profit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);

        initViews();

        disableSwipeBack();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("记账统计");
        initActionLeft(R.drawable.ic_date);
        initAction(R.drawable.ic_contact);

        tvProfit = (TextView) findViewById(R.id.tv_profit);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        elMenu = (ExpandableLayout) findViewById(R.id.el_menu);
        vShadow = findViewById(R.id.v_shadow);

        // List order must match the tab titles and the tab-index checks in the setters and
        // onPageSelected: index 0 is income ("1"), index 1 is expense ("2").
        listFragments = new ArrayList<>();
        listFragments.add(AccountListFragment.newInstance("1"));
        listFragments.add(AccountListFragment.newInstance("2"));

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, new String[]{"收入", "支出"}));
        tabLayout.setViewPager(viewPager);
        // Without this listener the header would keep showing the previous tab's total after a
        // swipe.
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Toggles the menu and keeps the shadow overlay visible exactly while the menu is
            // expanded; each branch below collapses both together.
            case R.id.imb_action:
                if (elMenu.isExpanded()) {
                    elMenu.collapse();
                    vShadow.setVisibility(View.GONE);
                } else {
                    elMenu.expand();
                    vShadow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_client:
                elMenu.collapse();
                vShadow.setVisibility(View.GONE);
                // The "type" extra uses the same codes as AddClientActivity: "1" for clients, "2"
                // for suppliers.
                startActivity(new Intent(this,ClientListActivity.class).putExtra("type","1"));
                break;
            case R.id.tv_gys:
                elMenu.collapse();
                vShadow.setVisibility(View.GONE);
                startActivity(new Intent(this,ClientListActivity.class).putExtra("type","2"));
                break;
            case R.id.btn_add:
                if (elMenu.isExpanded()) {
                    elMenu.collapse();
                    vShadow.setVisibility(View.GONE);
                }
                // The result of this request comes back through onActivityResult, which passes it
                // on to the fragments.
                startActivityForResult(new Intent(this, AddCountActivity.class), 10010);
                break;
            case R.id.v_shadow:
                elMenu.collapse();
                vShadow.setVisibility(View.GONE);
                break;
            case R.id.imb_action_left:
                if (elMenu.isExpanded()) {
                    elMenu.collapse();
                    vShadow.setVisibility(View.GONE);
                }

                // Created once and reused, so the same callback serves every later opening of the
                // dialog.
                if (timeSectionDialog == null)
                    timeSectionDialog = new TimeSectionDialog(this, new TimeSectionDialog.TimeSectionCallback() {

                        @Override
                        public void onReset() {
                            // Resetting passes empty strings, which clears the stored range before
                            // the refresh.
                            refreshData("", "");
                        }

                        @Override
                        public void onConfirm(String startTime, String endTime) {
                            refreshData(startTime, endTime);
                        }
                    });
                timeSectionDialog.show();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tvMoney.setText(String.valueOf(position == 0 ? in : out));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result, with the request code unchanged; filtering by code
        // is left to the fragments.
        for (Fragment fragment : listFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The range is stored as "start_time" and "end_time" extras on this activity's own intent, and
     * overwritten on each call.
     */
    private void refreshData(String startTime, String endTime) {
        getIntent().putExtra("start_time", startTime);
        getIntent().putExtra("end_time", endTime);

        // The cast holds because initViews only ever adds AccountListFragment instances.
        for (int i = 0; i < listFragments.size(); i++) {
            ((AccountListFragment) listFragments.get(i)).refreshData();
        }
    }
}
