/*
 * Edits one text value for a calling screen. The caller passes the field name under HINT and the
 * current value under CONTENT. The confirm action returns the edited text under CONTENT with
 * RESULT_OK, but only if the text is non-empty. initViews must run before initData, because
 * initData writes into the EditText.
 */
package com.solsalin.shanwo_shangjia.activity.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.utils.Utils;

/**
 * 单行输入框
 */
public class EdittextActivity extends BaseActivity {
    /**
     * Extra keys shared with callers; CONTENT carries both the incoming value and the returned
     * result.
     */
    public static final String CONTENT = "content";
    public static final String HINT = "hint";
    private EditText editText;
    private String hint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittext);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        editText = (EditText) findViewById(R.id.et);

    }

    @Override
    public void initData() {
        super.initData();
        // The hint names the field in the title, the input hint and the empty-value toast; for
        // example, hint "昵称" gives the title "修改昵称". A missing extra is concatenated as the text
        // "null".
        hint = getIntent().getStringExtra(HINT);
        setMyTitle("修改" + hint);
        initAction("确定");
        editText.setHint("请输入" + hint);
        editText.setText(getIntent().getStringExtra(CONTENT));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_action:
                String content = editText.getText().toString();
                // An empty entry shows a toast and keeps the screen open without setting any
                // result.
                if (TextUtils.isEmpty(content)) {
                    Utils.showToast(hint + "不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.imb_clear:
                editText.setText("");
                break;
            default:
                break;
        }
    }
}
