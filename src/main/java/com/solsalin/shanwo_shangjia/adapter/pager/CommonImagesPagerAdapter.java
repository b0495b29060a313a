/*
 * Pages images for a ViewPager, taking either a list of image URLs or an array of drawable
 * resource IDs, one per constructor. Each page is a new ImageView: it is added to the container
 * when instantiated and removed when destroyed.
 */
package com.solsalin.shanwo_shangjia.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.List;

public class CommonImagesPagerAdapter extends PagerAdapter {

    private List<String> data;
    private int[] imgRes;

    public CommonImagesPagerAdapter(List<String> data) {
        this.data = data;
    }

    public CommonImagesPagerAdapter(int[] imgRs) {
        this.imgRes = imgRs;
    }

    @Override
    public int getCount() {
        // With a URL list, imgRes stays null and the count is Integer.MAX_VALUE, so paging appears
        // endless. With resources, the count is the array length.
        return imgRes == null ? Integer.MAX_VALUE : imgRes.length;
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
        ImageView photoView = new ImageView(Utils.getContext());
        if (data == null) {
            photoView.setImageResource(imgRes[position]);
        } else {
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position wraps over the list: with 3 URLs, page 7 loads index 7 % 3 = 1.
            String imageUrl = data.get(position % data.size());
            ImageUtils.loadImage(imageUrl, photoView);
        }
        container.addView(photoView);
        return photoView;
    }

}
