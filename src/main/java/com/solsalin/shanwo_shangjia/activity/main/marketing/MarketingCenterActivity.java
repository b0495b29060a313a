/*
 * Hosts the merchant's marketing lists in a ViewPager with a sliding tab strip, plus a count label
 * and a type label that follow the selected page. Hosted fragments report totals through
 * setCouponCount and setHuodongCount, and the count label always shows the total that belongs to
 * the current tab. The create action opens the coupon form on page 0; on any other page it opens a
 * choice dialog, and the chosen item launches the activity form with a type extra. Results from
 * either form are passed on to every hosted fragment.
 */
package com.solsalin.shanwo_shangjia.activity.main.marketing;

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
import com.solsalin.shanwo_shangjia.fragment.CouponGroupFragment;
import com.solsalin.shanwo_shangjia.fragment.HuodongGroupFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销中心
 */
public class MarketingCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView tvCount;
    private TextView tvType;
    private SlidingTabLayout tabLayout;
    private List<Fragment> listFragments;
    /**
     * Request codes for startActivityForResult; they come back with the forwarded results, so a
     * fragment can tell which form finished.
     */
    private final static int CREATE_COUPON = 10010;
    private final static int CREATE_HUODONG = 10011;
    private SingleChoiceDialog singleChoiceDialog;
    /**
     * Used both as the tab titles given to the adapter and as the tvType text, indexed by page
     * position.
     */
    private String[] types = {"优惠券", "活动"};

    private int couponCount;

    public int getCouponCount() {
        return couponCount;
    }

    /**
     * Stores the count, then refreshes the label. The label shows couponCount on tab 0 and
     * huodongCount on any other tab, so updating the count of a tab that is not shown leaves the
     * label unchanged.
     */
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
        tvCount.setText(String.valueOf(tabLayout.getCurrentTab() != 0 ? huodongCount : couponCount));
    }

    public int getHuodongCount() {
        return huodongCount;
    }

    /**
     * Same refresh rule as setCouponCount, with the condition written the other way round but the
     * same result.
     */
    public void setHuodongCount(int huodongCount) {
        this.huodongCount = huodongCount;
        tvCount.setText(String.valueOf(tabLayout.getCurrentTab() == 0 ? couponCount : huodongCount));
    }

    private int huodongCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_center);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("优惠券");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvType = (TextView) findViewById(R.id.tv_type);
        listFragments = new ArrayList<>();
        listFragments.add(CouponGroupFragment.newInstance(""));
        listFragments.add(HuodongGroupFragment.newInstance(""));
        // The adapter gets the fragment list together with types, which supplies the tab titles
        // that setViewPager then shows on the strip.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), listFragments, types));
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_create:
                if (viewPager.getCurrentItem() == 0) {
                    startActivityForResult(new Intent(this, CreateCouponActivity.class), CREATE_COUPON);
                } else {
                    // The dialog and its listener are built on the first click only; later clicks
                    // just show the same dialog again.
                    if (singleChoiceDialog == null) {
                        singleChoiceDialog = new SingleChoiceDialog(this);
                        singleChoiceDialog.setItems(new String[]{"满减", "满赠"});
                        singleChoiceDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String title) {
                                Intent intent = new Intent(MarketingCenterActivity.this, CreateHuodongActivity.class);
                                // Example: item 0 ("满减") becomes type "1" and item 1 ("满赠")
                                // becomes type "2", the codes CreateHuodongActivity checks.
                                intent.putExtra("type", String.valueOf(position + 1));
                                startActivityForResult(intent,CREATE_HUODONG);
                            }
                        });
                    }
                    singleChoiceDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is filtered here: every fragment receives every result, whatever the request or
        // result code.
        for (Fragment fragment : listFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Changing page puts the stored count for that page into the label, e.g. page 1 shows
        // huodongCount, and sets the type text from types at the same index.
        tvCount.setText(String.valueOf(position == 0 ? couponCount : huodongCount));
        tvType.setText(types[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
