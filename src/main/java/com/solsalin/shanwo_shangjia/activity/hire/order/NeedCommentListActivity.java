/*
 * Shows the comment left on one order and lets the merchant open the reply editor for it.
 * requestData posts the order id with scene_id 1 to the same endpoint the reply screen posts to.
 * onResponse parses the single returned comment into a one-item list and passes it to fillData,
 * which builds the adapter on first use and refreshes it afterwards. Each bound row either shows
 * the existing reply or offers an edit link, and lays out the comment's images as tappable
 * thumbnails that open ImagesActivity. A successful return from the reply screen under request
 * code 10010 calls requestData again.
 */
package com.solsalin.shanwo_shangjia.activity.hire.order;

import android.app.Activity;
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
import com.solsalin.shanwo_shangjia.bean.CommentBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedCommentListActivity extends BaseActivity {
    private static final int LIST = 0;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerBaseAdapter<CommentBean> adapter;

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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initRecyclerView(recyclerView, new LinearLayoutManager(this), Utils.dip2px(10));
        initSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The spinner is turned on before the post and turned off in the LIST branch of
        // onResponse, on success and on failure alike.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        params.put("scene_id", "1"); //1用户看的，2回复
        postData(R.string.need_order_reply, params, LIST);
    }

    @Override
    public void onResponse(int requestId, HttpResult result) {
        super.onResponse(requestId, result);
        switch (requestId) {
            case LIST:
                swipeRefreshLayout.setRefreshing(false);
                // A failed result or malformed JSON leaves the current list unchanged; the JSON
                // error is only printed.
                if (result.status) {
                    try {
                        JSONObject json = new JSONObject(result.content);
                        CommentBean bean = CommentBean.getBean(json);
                        // The response holds one comment object, so it is wrapped in a
                        // single-element list for the adapter.
                        List<CommentBean> beans = new ArrayList<>();
                        beans.add(bean);
                        fillData(beans);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(final List<CommentBean> list) {
        // The adapter is created once and attached to the RecyclerView; later responses go through
        // refresh on the same adapter instead of replacing it.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<CommentBean>(R.layout.item_comment, list) {
                @Override
                protected void convert(BaseViewHolder helper, final CommentBean item) {
                    // The cover is hidden and count and sku are blanked, so only the title and
                    // price from needData describe the order.
                    helper.getView(R.id.iv_cover).setVisibility(View.GONE);
                    helper.setText(R.id.tv_title, item.needData.name);
                    helper.setText(R.id.tv_count, "");
                    helper.setText(R.id.tv_sku, "");
                    helper.setText(R.id.tv_price, "¥" + item.needData.price);
                    helper.setText(R.id.tv_comment_content, item.content);
                    SimpleRatingBar ratingbar = helper.getView(R.id.ratingbar);
                    ratingbar.setRating(Float.valueOf(item.score));
                    helper.setText(R.id.tv_replay_content, item.reply.content);
                    // isreply drives three views together: when true, the label and reply text
                    // show and the edit link is hidden; when false, the reverse.
                    helper.getView(R.id.tv_text).
                            setVisibility(item.isreply ? View.VISIBLE : View.GONE);
                    helper.getView(R.id.tv_replay_content).
                            setVisibility(item.isreply ? View.VISIBLE : View.GONE);
                    helper.getView(R.id.tv_edit_reply).
                            setVisibility(item.isreply ? View.GONE : View.VISIBLE);
                    // The click handler below reads item.id from the enclosing scope, not from
                    // this tag.
                    helper.getView(R.id.tv_edit_reply).setTag(item.id);
                    helper.getView(R.id.tv_edit_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 10010 must match the case in onActivityResult. The
                            // current reply text is passed along so the editor opens prefilled.
                            startActivityForResult(
                                    new Intent(NeedCommentListActivity.this, NeedCommentActivity.class)
                                            .putExtra("id", item.id)
                                            .putExtra("content",item.reply.content),
                                    10010);

                        }
                    });
                    FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.fl_images);
                    // Rows are recycled, so thumbnails left from a previously bound comment are
                    // removed before this comment's are added.
                    flowLayout.removeAllViews();
                    // Thumbnail side is the screen width minus 60dp, split four ways. For example,
                    // a width of 1080 px with 60dp equal to 180 px gives 900 / 4 = 225 px squares.
                    // One LayoutParams instance is shared by every thumbnail in the row.
                    int width = (Utils.getDisplay().getWidth() - Utils.dip2px(30 * 2)) / 4;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                    params.rightMargin = Utils.dip2px(10);
                    params.topMargin = Utils.dip2px(10);
                    for (int i = 0; i < item.imagesData.size(); i++) {
                        ImageView iv = new ImageView(getContext());
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageUtils.loadImage(item.imagesData.get(i), iv);
                        flowLayout.addView(iv, params);
                        // Each thumbnail carries its position and the comment's full image list as
                        // tags, which onImageClickListener reads back to open the viewer at that
                        // image.
                        iv.setTag(R.id.iv, i);
                        iv.setTag(R.id.fl, item.imagesData);
                        iv.setOnClickListener(onImageClickListener);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(false, list);
        }
    }

    /**
     * One listener serves every thumbnail. The cast requires imagesData to be an ArrayList at
     * runtime, because it is stored as a tag and passed on as the images extra.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(NeedCommentListActivity.this, ImagesActivity.class);
            i.putExtra("index", (int) v.getTag(R.id.iv));
            i.putExtra("images", (ArrayList<String>) v.getTag(R.id.fl));
            startActivity(i);
        }
    };

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return under 10010 reloads; a cancelled editor leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    requestData();
                    break;
            }
        }
    }
}
