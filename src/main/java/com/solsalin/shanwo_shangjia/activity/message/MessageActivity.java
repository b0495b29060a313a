/*
 * Shows the message center: two fixed rows for notification categories with unread badges, and a
 * chat list below them that is polled from the server. While the activity is resumed, a Timer
 * calls requestData every 5 seconds. The isRequesting flag keeps a new poll from starting before
 * onResponse has handled the previous GET reply. onResume also asks once for per-category counts,
 * which setMessageCount writes into the two badges and rebroadcasts as a total. Tapping a chat
 * opens a web page built from stored login values, and tapping a category row opens
 * NotifyActivity.
 */
package com.solsalin.shanwo_shangjia.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.ChatBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 *
 */

public class MessageActivity extends BaseActivity {

    /**
     * Request codes passed to postData and matched again in onResponse, so the chat list reply can
     * be told apart from the count reply.
     */
    private static final int GET = 0x00;
    private static final int GET_MESSAGE_COUNT = 0x01;
    public static final String MESSAGE_RECEIVER_ACTION = "message_receiver_action";
    private LinearLayout llMsg;
    private TextView tvMsg01;
    private TextView tvMsg02;
    private RecyclerView recyclerView;

    private TimerTask timerTask = null;
    private Timer timer = null;

    /**
     * isFirst limits the progress dialog to the first poll, so later timer polls refresh silently.
     * isRequesting is true from sending a chat list request until its reply arrives.
     */
    private boolean isFirst = true;
    private boolean isRequesting = false;
    private RecyclerBaseAdapter<ChatBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);

        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        llMsg = (LinearLayout) findViewById(R.id.ll_msg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("消息中心");
        findViewById(R.id.imb_back).setVisibility(View.GONE);

        initRecyclerView(recyclerView, new LinearLayoutManager(getContext()), 2);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is in pixels, and the one params object is shared by both rows, leaving a 2
        // px gap under each.
        layoutParams.bottomMargin = 2;
        for (int i = 0; i < 2; i++) {
            View v = inflate(R.layout.item_message);
            // The tag is the category id, 1 for the first row and 2 for the second. The click
            // handler reads it back as the type extra, and setMessageCount matches the same ids.
            v.setTag(String.valueOf(i + 1));

            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            if (i == 0) {
                tvMsg01 = (TextView) v.findViewById(R.id.tv_unread);
                // Badges start hidden until setMessageCount reports a count above zero.
                tvMsg01.setVisibility(View.INVISIBLE);
            } else {
                tvMsg02 = (TextView) v.findViewById(R.id.tv_unread);
                tvMsg02.setVisibility(View.INVISIBLE);
            }
            String[] titles = {"消息通知", "系统公告"};
            tvTitle.setText(titles[i]);

            llMsg.addView(v, layoutParams);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = (String) v.getTag();
                    startActivity(new Intent(getContext(), NotifyActivity.class)
                            .putExtra("type", type));
                }
            });
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (isFirst) {
            showProgressDialog();
            isFirst = false;
        }
        // Set before posting, so timer ticks that arrive while this request is pending skip it.
        isRequesting = true;
        postData(R.string.chat_list, getHashMap("search_type", "1"), GET);

    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                // The dialog is dismissed and the flag cleared whatever the status, so a failed
                // reply does not stop polling. A reply that fails to parse leaves the list as it
                // was.
                dismissDialog();
                isRequesting = false;
                if (httpResult.status) {
                    try {
                        JSONObject obj = new JSONObject(httpResult.content);
                        List<ChatBean> chatBeen = ChatBean.getBeans(obj.optJSONArray("data"));
                        fillData(chatBeen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_MESSAGE_COUNT: {
                if (httpResult.status) {
                    setMessageCount(httpResult.content);
                }
            }
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling and nulling both objects stops polling while the activity is not visible. It
        // also lets onResume build a fresh Timer, since a cancelled Timer cannot be scheduled
        // again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps repeated resumes from starting a second timer. The task runs on the
        // Timer's own thread, first at once (delay 0) and then every 5000 ms.
        if (timerTask == null && timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isRequesting) {
                        requestData();
                    }
                }
            };

            timer = new Timer();
            timer.schedule(timerTask, 0, 5000);
        }
        // Counts are fetched once per resume, not on each poll.
        postData(R.string.message_index, null, GET_MESSAGE_COUNT);
    }

    private void fillData(List<ChatBean> beans) {
        // The adapter is built on the first successful reply and attached with this activity as
        // the click listener. Later replies hand the new list to refresh instead.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ChatBean>(R.layout.item_chat, beans) {
                @Override
                protected void convert(BaseViewHolder helper, ChatBean bean) {
                    ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                    if (TextUtils.isEmpty(bean.image)) {
                        ivAvatar.setImageResource(R.drawable.avatar_default);
                    } else {
                        ImageUtils.loadImage(bean.image, ivAvatar);
                    }

                    helper.setText(R.id.tv_nickname, bean.name);
                    helper.setText(R.id.tv_content, bean.record);
                    helper.setText(R.id.tv_date, bean.lasttime);
                    TextView tvUnread = helper.getView(R.id.tv_unread);
                    tvUnread.setText(String.valueOf(bean.number));
                    // A count of 0 or less removes the badge with GONE rather than leaving blank
                    // space.
                    tvUnread.setVisibility(bean.number > 0 ? View.VISIBLE : View.GONE);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.refresh(false, beans);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Uses the activity's adapter field rather than the parameter of the same name.
        ChatBean bean = this.adapter.getItem(position);
        String urlFormat = Constant.WEB_DOMAIN + "Shop/MessageIm/%s?clientId=%s&token=%s&userId=%s&shopName=%s&appType=android";
        String clientId = getSpUtils().getString("client_id", "");
        String token = getSpUtils().getString("access_token", "");
        String userId = getSpUtils().getUserid();
        String shopName = getSpUtils().getUserString("name", "");
        // The four stored values are URL-encoded, so a shop name such as "A B" becomes "A%20B",
        // while bean.id goes into the path as is. Stored strings that are missing become empty
        // query values.
        urlFormat = String.format(urlFormat, bean.id, Uri.encode(clientId), Uri.encode(token), Uri.encode(userId), Uri.encode(shopName));

        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("title", false);
        intent.putExtra("url", urlFormat);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it only sends the
        // action_switch broadcast.
        sendBroadcast(new Intent("action_switch"));
    }

    /**
     * Expects an object whose "type" array holds id and count entries. Id 1 updates the first
     * badge, id 2 the second, and other ids are ignored. For example, an entry with id "2" and
     * count 3 shows 3 on the second row, while a count of 0 hides that badge again.
     */
    private void setMessageCount(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("type");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String typeId = object.optString("id");
                int count = object.optInt("count");
                if (typeId.equals("1")) {
                    tvMsg01.setText(String.valueOf(count));
                    tvMsg01.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (typeId.equals("2")) {
                    tvMsg02.setText(String.valueOf(count));
                    tvMsg02.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            // The total from "all" is broadcast as an int extra and defaults to 0 when absent.
            Intent intent = new Intent("message_count");
            intent.putExtra("all", jsonObject.optInt("all"));
            sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
