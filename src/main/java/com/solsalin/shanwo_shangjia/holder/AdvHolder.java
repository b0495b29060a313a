/*
 * Shows a swipeable image banner with one dot indicator per image. fillData sets a new pager
 * adapter for the URL list and rebuilds the dots. The holder listens to its own ViewPager, and
 * onPageSelected marks the dot matching the current page as selected.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonImagesPagerAdapter;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class AdvHolder extends BaseHolder<List<String>> implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout llIndicators;

    public AdvHolder(Context context) {
        super(Utils.inflate(context, R.layout.holder_adv));
        this.context = context;
    }

    @Override
    public void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        llIndicators = (LinearLayout) view.findViewById(R.id.ll_indicators);
        // The holder registers itself as listener here, so page changes drive the dot selection.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void fillData(List<String> data) {
        viewPager.setAdapter(new CommonImagesPagerAdapter(data));
        // Old dots are removed first, so filling again does not add a second set.
        llIndicators.removeAllViews();
        // One params object is shared by all dots: 6dp square with a 4dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(6), Utils.dip2px(6));
        params.rightMargin = Utils.dip2px(4);
        for (int i = 0; i < data.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.sel_circle_indicator);
            // The first dot starts selected to match the pager's initial page 0.
            iv.setSelected(i == 0);
            llIndicators.addView(iv, params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int childCount = llIndicators.getChildCount();
        // The modulo maps the page position onto a dot index. With 5 dots, position 7 selects dot
        // 2.
        position = position % childCount;
        for (int i = 0; i < childCount; i++) {
            llIndicators.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
