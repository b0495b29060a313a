/*
 * Shows a four-page swipeable launch slideshow with a row of indicator dots, and an enter button
 * that appears only on the final page. initViews builds one dot per image in launchPics and wires
 * up the pager. The inner adapter creates one ImageView per page from the same array, so
 * launchPics sets the page count, the dot count and the last-page index together. onPageSelected
 * keeps the dots and the enter button in step with the current page. A tap on the pager while on
 * the last page is passed on to the enter button.
 */
package com.solsalin.shanwo_shangjia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class LaunchFragment02 extends BaseFragment implements ViewPager.OnPageChangeListener {
    private int[] launchPics = {R.drawable.sp1, R.drawable.sp2, R.drawable.sp3, R.drawable.sp4};
    private ViewPager viewPager;
    private LinearLayout llPoints;
    private TextView tvEnter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, so coming back to this fragment does not
        // rebuild the dots or the pager adapter.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_launch));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.vp);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
        tvEnter = (TextView) findViewById(R.id.tv_enter);

        // Each dot is a 10dp square with a 10dp gap on its right. The first dot starts highlighted
        // because the pager opens on page 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(10),
                Utils.dip2px(10));
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < launchPics.length; i++) {
            View pointView = new View(getContext());
            pointView.setBackgroundResource(i == 0 ? R.drawable.shape_circle_primary : R.drawable
                    .shape_circle_gray);
            llPoints.addView(pointView, params);
        }
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four images the last index is 3, so the enter button is visible only at position 3
        // and gone on pages 0 to 2.
        tvEnter.setVisibility(position == launchPics.length - 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < llPoints.getChildCount(); i++) {
            View pointView = llPoints.getChildAt(i);
            // Dots were added in page order, so child index i matches page i and exactly one dot
            // is highlighted.
            pointView.setBackgroundResource(i == position ? R.drawable.shape_circle_primary
                    : R.drawable.shape_circle_gray);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.vp:
                // Tapping the pager on the last page triggers the enter button's own click
                // handling, so it behaves the same as tapping the button.
                if (viewPager.getCurrentItem() == launchPics.length - 1)
                    findViewById(R.id.tv_enter).performClick();
                break;
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return launchPics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(Utils.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(launchPics[position]);
            container.addView(imageView);
            return imageView;
        }
    }

}
