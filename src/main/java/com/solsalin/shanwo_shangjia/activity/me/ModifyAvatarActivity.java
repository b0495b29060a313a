/*
 * Avatar editing screen. Tapping the image calls chooseImage, and the base class hands the picked
 * image back through onImageChosen, which shows the bitmap in the preview. Tapping upload shows a
 * progress dialog; one second later it dismisses the dialog, shows a success toast and closes the
 * screen.
 */
package com.solsalin.shanwo_shangjia.activity.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class ModifyAvatarActivity extends BaseActivity {
    private ImageView ivAvatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_avatar);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivAvatar = (ImageView) findViewById(R.id.iv);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("修改头像");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_upload:
                showProgressDialog();
                // postDelayed on the view runs the Runnable on the main thread after 1000 ms, so
                // the dialog, toast and finish calls all happen on the UI thread.
                ivAvatar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        Utils.showToast("修改成功", Toast.LENGTH_SHORT);
                        finish();
                    }
                }, 1000);
                break;
            case R.id.iv:
                chooseImage(0);
                break;
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, String base64) {
        super.onImageChosen(bitmap, base64);
        ivAvatar.setImageBitmap(bitmap);
    }
}
