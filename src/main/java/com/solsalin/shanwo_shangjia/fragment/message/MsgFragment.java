package com.solsalin.shanwo_shangjia.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgFragment extends BaseFragment {
    private TextView tvUnread01;
    private TextView tvUnread02;
    private static final int GET_MESSAGE_COUNT = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_msg);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvUnread01 = (TextView) findViewById(R.id.tv_unread_01);
        tvUnread02 = (TextView) findViewById(R.id.tv_unread_02);
    }

    @Override
    public void onResume() {
        super.onResume();
        postData(R.string.message_index, null, GET_MESSAGE_COUNT);

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_MESSAGE_COUNT:
                if (httpResult.status) {
                    setMessageCount(httpResult.content);
                }
                break;
        }
    }

    private void setMessageCount(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("type");
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.optJSONObject(i);
                String id = jsonObject.optString("id");
                int count = jsonObject.optInt("count");
                if (id.equals("1")) {
                    tvUnread01.setText(String.valueOf(count));
                    tvUnread01.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (id.equals("2")) {
                    tvUnread02.setText(String.valueOf(count));
                    tvUnread02.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
