/*
 * Lets the user pick images and shows each one as a 70 by 70 dp thumbnail in a flow layout. Each
 * thumbnail's own delete label removes it. Nothing here uploads or sends the images.
 */
package com.solsalin.shanwo_shangjia.activity.advertisement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class AdvertisementDetailActivity extends BaseActivity {

    private FlowLayout flImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        flImages = (FlowLayout) findViewById(R.id.fl_images);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("广告位管理");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_upload:
                chooseImage(0);
                break;
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, String filePath) {
        super.onImageChosen(bitmap, filePath);
        // Each image gets a new item_picture view. The delete listener captures that exact view,
        // so it removes only its own thumbnail.
        final View view = inflate(R.layout.item_picture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Utils.dip2px(70),
                Utils.dip2px(70)
        );

        ImageView ivItem = (ImageView) view.findViewById(R.id.iv);
        TextView tvItemDel = (TextView) view.findViewById(R.id.tv);

        ivItem.setImageBitmap(bitmap);

        tvItemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flImages.removeView(view);
            }
        });

        view.setLayoutParams(params);

        // Index 0 puts the newest image first.
        flImages.addView(view, 0);
    }


}
