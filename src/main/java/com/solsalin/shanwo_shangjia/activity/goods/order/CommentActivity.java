/*
 * Posts the seller's reply to one comment. The text field is pre-filled from the "content" extra,
 * and the reply is sent with the "id" extra to order_reply with scene_id "2", the same endpoint
 * CommentListActivity reads with scene_id "1". A successful post returns RESULT_OK, which makes
 * that list reload, and closes this screen.
 */
package com.solsalin.shanwo_shangjia.activity.goods.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

public class CommentActivity extends BaseActivity {

    private static final int COMMIT = 0;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initViews();

    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("回复评论");
        et = ((EditText) findViewById(R.id.et));
        String content = getIntent().getStringExtra("content");
        et.setText(content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String text = et.getText().toString();
                // An empty reply is refused with a toast, and returning here skips the post
                // entirely.
                if (TextUtils.isEmpty(text)) {
                    Utils.showToast("请填写回复内容", Toast.LENGTH_SHORT);
                    return;
                }
                commitData(text);
                break;
        }
    }

    private void commitData(String text) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", getId());
        hashMap.put("content", text);
        hashMap.put("scene_id", "2");
        postData(R.string.order_reply, hashMap, COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case COMMIT:
                // The toast carries the server's message on success and failure alike; only
                // success sets the result and closes.
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }
}
