package com.solsalin.shanwo_shangjia.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.solsalin.shanwo_shangjia.activity.message.NotifyActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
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
 * Message centre with two fixed category rows and a chat list that is polled every 5 s while the
 * fragment is visible. Unread counts can also arrive by broadcast.
 */
public class MessageFragment extends BaseFragment {

    private static final int GET = 0;
    private static final int GET_MESSAGE_COUNT = 1;

    private RecyclerBaseAdapter<ChatBean> adapter;
    private TimerTask timerTask = null;
    private Timer timer = null;

    /**
     * The progress dialog shows only on the first poll, so the repeated refreshes stay silent.
     */
    private boolean isFirst = true;
    /**
     * Set before posting and cleared in onResponse(GET). The timer skips its tick while a request
     * is still pending. If a response never arrives, polling stops.
     */
    private boolean isRequesting = false;
    private MyReceiver receiver;
    public static final String MESSAGE_RECEIVER_ACTION = "message_receiver_action";
    private LinearLayout llMsg;
    private TextView tvMsg01;
    private TextView tvMsg02;
    private RecyclerView recyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_message);
            initViews();
            initData();
        }
        return getRootView();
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
        // The 2px bottom margin separates the rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 2;

        for (int i = 0; i < 2; i++) {
            View view = inflate(R.layout.item_message);
            // The tags "1" and "2" are both the type extra for NotifyActivity and the ids matched
            // in setMessageCount. Row order decides which is which.
            view.setTag(String.valueOf(i + 1));
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (i == 0) {
                tvMsg01 = (TextView) view.findViewById(R.id.tv_unread);
                // INVISIBLE rather than GONE, so the row keeps its layout before the counts
                // arrive.
                tvMsg01.setVisibility(View.INVISIBLE);
            } else {
                tvMsg02 = (TextView) view.findViewById(R.id.tv_unread);
                tvMsg02.setVisibility(View.INVISIBLE);
            }
            tvTitle.setText(i == 0 ? "消息通知" : "系统公告");

            llMsg.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = (String) v.getTag();
                    startActivity(new Intent(getContext(), NotifyActivity.class)
                            .putExtra("type", type));
                }
            });
        }
        postData(R.string.message_index, null, GET_MESSAGE_COUNT);
    }

    @Override
    public void requestData() {
        super.requestData();
        if (isFirst) {
            showProgressDialog();
            isFirst = false;
        }
        isRequesting = true;
        postData(R.string.chat_list, getHashMap("search_type", "1"), GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                isRequesting = false;
                if (httpResult.status) {
                    try {
                        List<ChatBean> list = ChatBean.getBeans(new JSONObject(httpResult.content).optJSONArray("data"));
                        fillData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_MESSAGE_COUNT:
                if (httpResult.status) {
                    setMessageCount(httpResult.content);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            // Timer.cancel also discards the scheduled task. Both fields are nulled so that
            // onResume can rebuild them.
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
        // Both are null after onStop, so this check creates the timer again on each return to the
        // screen. Period 5000 ms, first run immediately.
        if (timerTask == null && timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isRequesting) {
                        // This runs on the Timer thread, not the main thread.
                        requestData();
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 5000);
        }
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter(MESSAGE_RECEIVER_ACTION);
            // The receiver is registered once and removed only in onDestroy, so unread counts can
            // update while the fragment is stopped.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void fillData(List<ChatBean> list) {
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ChatBean>(R.layout.item_chat, list) {
                @Override
                protected void convert(BaseViewHolder helper, ChatBean item) {
                    ImageView iv_avatar = helper.getView(R.id.iv_avatar);
                    if (TextUtils.isEmpty(item.image)) {
                        iv_avatar.setImageResource(R.drawable.avatar_default);
                    } else {
                        ImageUtils.loadImage(item.image, iv_avatar);
                    }
                    helper.setText(R.id.tv_nickname, item.name);
                    helper.setText(R.id.tv_content, item.record);
                    helper.setText(R.id.tv_date, item.lasttime);
                    TextView tvUnread = (TextView) helper.getView(R.id.tv_unread);
                    tvUnread.setText(String.valueOf(item.number));
                    // Zero or negative counts hide the badge and take no space.
                    tvUnread.setVisibility(item.number > 0 ? View.VISIBLE : View.GONE);
                }
            };
            recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
        } else {
            // Later polls reuse the adapter and replace its data.
            this.adapter.refresh(false, list);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // this.adapter is used, not the parameter, so the item is typed as ChatBean.
        ChatBean bean = this.adapter.getItem(position);
        String url = Constant.WEB_DOMAIN + "Shop/MessageIm/%s?clientId=%s&token=%s&userId=%s&shopName=%s&appType=android";
        String clientId = getSpUtils().getString("client_id", "");
        String token = getSpUtils().getString("access_token", "");
        String userId = getSpUtils().getUserid();
        String shopName = getSpUtils().getUserString("name", "");
        url = String.format(url, bean.id, Uri.encode(clientId), Uri.encode(token), Uri.encode(userId), Uri.encode(shopName));
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        // The "title" extra is a boolean here.
        intent.putExtra("title", false);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void setMessageCount(String json) {
        try {
            // If the "type" array is missing, jsonArray is null and length() throws a
            // NullPointerException; only JSONException is caught.
            JSONArray jsonArray = new JSONObject(json).optJSONArray("type");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String id = obj.optString("id");
                int count = obj.optInt("count");

                // The ids match the row tags set in initData. Other ids are ignored.
                if (id.equals("1")) {
                    tvMsg01.setText(String.valueOf(count));
                    tvMsg01.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (id.equals("2")) {
                    tvMsg02.setText(String.valueOf(count));
                    tvMsg02.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MESSAGE_RECEIVER_ACTION)) {
                String json = intent.getStringExtra("json");
                // If the "json" extra is missing, json is null and new JSONObject(null) throws
                // before anything is parsed.
                setMessageCount(json);
            }
        }
    }

}
