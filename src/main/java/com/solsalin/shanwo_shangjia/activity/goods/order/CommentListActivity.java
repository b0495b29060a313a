/*
 * Lists the comments on one order, identified by the "id" extra, loaded from order_reply with
 * scene_id "1" and parsed into CommentListBean items. Each row shows the item, its rating, any
 * photos, and either the seller's reply or a link to write one. That link opens CommentActivity
 * with request code 10010, and a RESULT_OK from it reloads the list through requestData. Tapping a
 * photo opens ImagesActivity at that photo's index.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CommentListBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentListActivity extends BaseActivity {

    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<CommentListBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("评论列表");
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), Utils.dip2px(10));
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The refresh spinner is turned on for every load and turned off in onResponse whether the
        // call succeeded or not.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", getId());
        hashMap.put("scene_id", "1");
        postData(R.string.order_reply, hashMap, LIST);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                if (httpResult.status) {
                    try {
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        List<CommentListBean> beans = CommentListBean.getBeans(jsonArray);
                        fillData(beans);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(List<CommentListBean> beans) {
        // The first successful load creates and attaches the adapter; later loads hand the new
        // list to the existing adapter instead of replacing it.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<CommentListBean>(R.layout.item_comment, beans) {
                @Override
                protected void convert(BaseViewHolder helper, CommentListBean item) {
                    ImageUtils.loadImage(item.image, ((ImageView) helper.getView(R.id.iv_cover)));
                    helper.setText(R.id.tv_title, item.name);
                    helper.setText(R.id.tv_count, "x" + item.number);
                    helper.setText(R.id.tv_price, item.price);
                    helper.setText(R.id.tv_comment_content, item.comment.content);
                    ((SimpleRatingBar) helper.getView(R.id.ratingbar)).setRating(Float.valueOf(item.comment.score));
                    helper.setText(R.id.tv_replay_content, item.comment.reply.content);
                    // isreply drives three views at once: when a reply exists, the label and reply
                    // text show and the edit link hides; otherwise the reverse.
                    helper.getView(R.id.tv_text).setVisibility(item.comment.isreply ? View.VISIBLE : View.GONE);
                    helper.getView(R.id.tv_replay_content).setVisibility(item.comment.isreply ? View.VISIBLE : View.GONE);
                    helper.getView(R.id.tv_edit_reply).setVisibility(item.comment.isreply ? View.GONE : View.VISIBLE);
                    helper.getView(R.id.tv_edit_reply).setTag(item.id);
                    helper.getView(R.id.tv_edit_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the comment's own id, not the item id stored in the tag, plus
                            // any existing reply text to pre-fill the editor.
                            startActivityForResult(new Intent(CommentListActivity.this, CommentActivity.class)
                                    .putExtra("id", item.comment.id)
                                    .putExtra("content", item.comment.reply.content), 10010);
                        }
                    });
                    FlowLayout flowLayout = ((FlowLayout) helper.getView(R.id.fl_images));
                    // Rows are recycled, so images added for an earlier item are cleared before
                    // this item's are added.
                    flowLayout.removeAllViews();
                    // Four thumbnails fit per line after 60dp of width is set aside. For example,
                    // a 1080px display at 3px per dp gives (1080 - 180) / 4 = 225px squares, each
                    // with a 10dp right and top margin.
                    int width = (Utils.getDisplay().getWidth() - Utils.dip2px(60)) / 4;
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, width);
                    imageParams.rightMargin = Utils.dip2px(10);
                    imageParams.topMargin = Utils.dip2px(10);
                    for (int i = 0; i < item.comment.imagesData.size(); i++) {
                        ImageView imageView = new ImageView(CommentListActivity.this.getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageUtils.loadImage(item.comment.imagesData.get(i), imageView);
                        flowLayout.addView(imageView, imageParams);
                        // Each thumbnail carries its index under R.id.iv and the comment's whole
                        // image list under R.id.fl, so one shared listener can open the gallery at
                        // the right picture.
                        imageView.setTag(R.id.iv, i);
                        imageView.setTag(R.id.fl, item.comment.imagesData);
                        imageView.setOnClickListener(onImageClickListener);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(false, beans);
        }
    }

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the two tags set in convert and hands the image list over as a string
            // ArrayList extra.
            Intent intent = new Intent(CommentListActivity.this, ImagesActivity.class);
            intent.putExtra("index", ((int) v.getTag(R.id.iv)));
            intent.putExtra("images", ((ArrayList<String>) v.getTag(R.id.fl)));
            startActivity(intent);
        }
    };

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a successful reply from CommentActivity triggers a reload; cancelling
                // leaves the list as it is.
                case 10010:
                    requestData();
                    break;
            }
        }
    }
}
