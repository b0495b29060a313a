/*
 * Lets the user edit HTML in a rich text editor, starting from the "html" extra. The action button
 * returns the edited HTML under "content" with RESULT_OK. Toolbar buttons apply bold, italic and
 * alignment. The upload button picks an image and uploads it under UPLOAD_IMAGE, and the url in
 * the server's reply is then inserted into the editor.
 */
package com.solsalin.shanwo_shangjia.activity.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;

import java.io.File;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文详情编辑
 */
public class RichDescriptionActivity extends BaseActivity {
    /**
     * Used both as the chooser request code and as the upload request id, so onResponse matches
     * the upload reply by it.
     */
    private static final int UPLOAD_IMAGE = 0;

    private RichEditor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_description);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        editor = (RichEditor) findViewById(R.id.editor);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("图文详情");
        initAction("完成");
        editor.setPadding(16, 16, 16, 16);
        editor.setPlaceholder("请在此插入内容");
        String html = getIntent().getStringExtra("html");
        editor.setHtml(html);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bold:
                editor.setBold();
                break;
            case R.id.tv_italic:
                editor.setItalic();
                break;
            case R.id.imb_left:
                editor.setAlignLeft();
                break;
            case R.id.imb_center:
                editor.setAlignCenter();
                break;
            case R.id.imb_right:
                editor.setAlignRight();
                break;
            case R.id.imb_upload:
                chooseImage(UPLOAD_IMAGE);
                break;
            case R.id.tv_action:
                Intent intent = new Intent();
                // The result is whatever HTML the editor holds at this moment, including images
                // inserted after uploads.
                intent.putExtra("content", editor.getHtml());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        // The image is not inserted yet; it is sent to the server first and shows up only after a
        // successful reply.
        uploadImage(UPLOAD_IMAGE, file);
    }


    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case UPLOAD_IMAGE:
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // The image source is read from the reply's url field; a reply that fails
                        // to parse is only logged and inserts nothing.
                        String url = jsonObject.optString("url");
                        editor.insertImage(url, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

}
