/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the launching intent, opens it at a
 * given position, and can save the current image to external storage. initData builds MyAdapter
 * over the URL list. The adapter creates one PhotoView per page and loads it through ImageUtils,
 * while the activity listens to page changes to keep the "n / total" indicator in step. A click on
 * the action view hands the current URL to saveImage, which downloads, decodes and writes the
 * picture as JPEG on a background thread, then asks the media scanner to index it.
 */
package com.solsalin.shanwo_shangjia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图页面
 */
public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    /**
     * URL list read from the "images" extra; the adapter, the indicator text and saveImage all
     * index into it by pager position.
     */
    private ArrayList<String> imageList;
    private TextView tvNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        vp = (ViewPager) findViewById(R.id.vp);
        tvNum = ((TextView) findViewById(R.id.tv_indicator));
    }

    @Override
    public void initData() {
        // Requires the intent to carry extras with an ArrayList<String> under "images"; a missing
        // "index" reads as 0.
        imageList = (ArrayList<String>) getIntent().getExtras().get("images");
        int index = getIntent().getExtras().getInt("index");
        final MyAdapter adapter = new MyAdapter(imageList);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        vp.setCurrentItem(index);
        setMyTitle("查看图片");
        // The indicator is also set here because moving a fresh pager to index 0 does not change
        // the page, so onPageSelected is not called. A single image gets an empty indicator;
        // otherwise the 0-based index is shown 1-based, e.g. index 2 of 5 images reads "3 / 5".
        if (imageList.size() == 1) {
            tvNum.setText("");
        } else {
            tvNum.setText((index + 1) + " / " + imageList.size());
        }
        findViewById(R.id.imb_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                // Saves whichever page is showing, looked up in imageList by the pager's current
                // position.
                saveImage(imageList.get(vp.getCurrentItem()));
                break;
        }
    }

    /**
     * Adapter with one page per URL; pages are created on demand and removed again when the pager
     * drops them, and the returned PhotoView itself is the page key checked in isViewFromObject.
     */
    class MyAdapter extends PagerAdapter {
        private List<String> data;

        public MyAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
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
            PhotoView imageView = new PhotoView(Utils.getContext());
            // getCount equals the list size, so position is always below it and the modulo leaves
            // it unchanged; an empty list yields no pages, so this line is never reached.
            String imageUrl = data.get(position % data.size());
            ImageUtils.loadImage(imageUrl, imageView);
            container.addView(imageView);
            imageView.setOnClickListener(onClickListener);
            return imageView;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Does nothing for a null or empty URL. The name is taken from the last '/' onward, so a URL
     * ending in "/a.jpg" becomes the file a.jpg inside the app-named folder at the external
     * storage root. Network access, decoding and writing run on a new thread, off the UI thread.
     */
    public void saveImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            final String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
            Utils.showToast("开始下载...", Toast.LENGTH_SHORT);
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(imgUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // decodeStream returns null for data it cannot decode; turning that into
                        // an IOException sends it to the same failure toast and cleanup as network
                        // errors.
                        if (bitmap == null) {
                            throw new IOException("decode failed");
                        }
                        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File file = new File(dir, name);
                        // An existing file with the same name is left untouched and reported as
                        // already saved, without re-encoding or scanning.
                        if (file.exists()) {
                            Utils.showToast("已保存到手机相册", Toast.LENGTH_SHORT);
                        } else {
                            fos = new FileOutputStream(file);
                            // Re-encodes as JPEG at quality 100, whatever the source format was.
                            // The stream is closed before the scan broadcast so the scanner reads
                            // a complete file; the second close in finally has no further effect
                            // on a closed FileOutputStream.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            Utils.showToast("成功保存至手机相册", Toast.LENGTH_SHORT);
                            // Asks the media scanner to index the new file so it shows up in
                            // gallery apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast("图片保存失败", Toast.LENGTH_SHORT);
                    } finally {
                        // Runs on every path, including failures before the streams were opened,
                        // hence the null checks inside closeQuietly and on conn.
                        closeQuietly(fos);
                        closeQuietly(is);
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Closes a possibly null stream and swallows any IOException, so cleanup in finally cannot
     * replace the outcome already reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (imageList.size() == 1) {
            tvNum.setText("");
        } else {
            // Same rule as in initData; e.g. position 0 of 4 images reads "1 / 4".
            tvNum.setText((position % imageList.size() + 1) + " / " + imageList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
