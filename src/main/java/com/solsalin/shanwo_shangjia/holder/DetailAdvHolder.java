/*
 * Shows a swipeable image pager with a text counter in the form "current/total". fillData sets a
 * new adapter for the URL list and stores the image count in the indicator's tag. onPageSelected
 * reads the count back from the tag to update the counter.
 */
package com.solsalin.shanwo_shangjia.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.pager.CommonImagesPagerAdapter;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class DetailAdvHolder extends BaseHolder<List<String>> implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private TextView tvIndicator;

    public DetailAdvHolder(Context context) {
        super(Utils.inflate(context, R.layout.holder_detail_adv));
        this.context = context;
    }

    @Override
    public void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        tvIndicator = (TextView) view.findViewById(R.id.tv_indicator);
        // The holder listens to its own pager so the counter follows page changes.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void fillData(List<String> data) {
        viewPager.setAdapter(new CommonImagesPagerAdapter(data));
        // The count is boxed into the tag for onPageSelected to read back as an int.
        tvIndicator.setTag(data.size());
        // The counter starts at the first image, e.g. "1/3" for three images.
        tvIndicator.setText(1 + "/"+data.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int count = (int) tvIndicator.getTag();
        // The position is wrapped by the image count and shown 1-based. With 3 images, position 4
        // gives 4 % 3 = 1, which displays "2/3".
        position = position % count;
        tvIndicator.setText((position + 1) +"/"+count);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
