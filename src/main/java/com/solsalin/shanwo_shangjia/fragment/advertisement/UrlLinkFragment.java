/*
 * Lets the user type a web address inside LinkActivity and returns it as a type 1 result. initData
 * wires the OK button. When the screen was opened with type 1, it also prefills the stored url and
 * asks the activity to show this page. onClick checks the text and, if it is not empty, sets
 * RESULT_OK with both url and hint set to it, then finishes the activity.
 */
package com.solsalin.shanwo_shangjia.fragment.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.advertisement.LinkActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class UrlLinkFragment extends BaseFragment {

    private EditText editText;

    private LinkActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_url_link);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        editText = (EditText) findViewById(R.id.et_url);
    }

    @Override
    public void initData() {
        super.initData();
        activity = (LinkActivity) getActivity();
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // Only type 1 means an existing address link is being edited. Other types leave the field
        // empty and do not call showFragment.
        int type = getActivity().getIntent().getIntExtra("type", 0);
        if (type == 1) {
            String url = getActivity().getIntent().getStringExtra("url");
            editText.setText(url);
            activity.showFragment(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                String url = editText.getText().toString();
                // Empty input shows a toast saying the link cannot be empty and keeps the screen
                // open.
                if (TextUtils.isEmpty(url)) {
                    Utils.showToast("链接不能为空哦", Toast.LENGTH_SHORT);
                    break;
                }

                Intent i = new Intent();
                i.putExtra("type", 1);
                i.putExtra("url", url);
                i.putExtra("hint", url);

                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
        }
    }
}
