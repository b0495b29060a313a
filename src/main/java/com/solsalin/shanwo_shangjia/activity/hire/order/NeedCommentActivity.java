/*
 * Lets the merchant write a reply to one comment and post it. The comment id and any existing
 * reply text arrive as intent extras. The commit button checks the text, and commitData posts it
 * with scene_id 2 under request id COMMIT. The matching onResponse branch closes the progress
 * dialog and shows the server message. On success it returns RESULT_OK so the calling screen can
 * reload.
 */
package com.solsalin.shanwo_shangjia.activity.hire.order;

import android.app.Activity;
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

public class NeedCommentActivity extends BaseActivity {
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
        et = (EditText) findViewById(R.id.et);

        // Prefills the box with the reply text passed in by the list screen, so an edit starts
        // from the current reply.
        String content = getIntent().getStringExtra("content");
        et.setText(content);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String content = et.getText().toString();
                // Empty text never reaches the server; only non-empty input is posted.
                if (TextUtils.isEmpty(content)) {
                    Utils.showToast("请填写回复内容", Toast.LENGTH_SHORT);
                } else {
                    commitData(content);
                }

                break;
        }
    }

    private void commitData(String content) {
        // The dialog opened here is closed only in the COMMIT branch of onResponse, whether or not
        // the post succeeded.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        params.put("content", content);
        params.put("scene_id", "2");//1用户看的，2回复
        postData(R.string.need_order_reply, params, COMMIT);
    }


    @Override
    public void onResponse(int requestId, HttpResult result) {
        super.onResponse(requestId, result);
        switch (requestId) {
            case COMMIT:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);

                // On failure the screen stays open with the text intact so the user can retry;
                // RESULT_OK is what makes the list screen request its data again.
                if (result.status) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }
}
