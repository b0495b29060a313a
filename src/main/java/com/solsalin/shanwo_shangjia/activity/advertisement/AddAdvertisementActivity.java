/*
 * Adds a new advertisement or edits an existing one, depending on whether an "id" extra is
 * present. initData sends one info request: ADD only fills the position name and image hint, while
 * GET also loads the saved ad into the form and rebuilds its link. The link choice lives in
 * linkIntent, which is passed to LinkActivity and replaced by its result. commit then turns it
 * into type, url or module/params fields. Each request code passed to postData comes back in
 * onResponse, which acts on it.
 */
package com.solsalin.shanwo_shangjia.activity.advertisement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.AdvBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加、修改广告
 */
public class AddAdvertisementActivity extends BaseActivity {

    /**
     * Request codes passed to postData and switched on in onResponse; POS_LIST is handled there
     * but never requested in this class.
     */
    private static final int POS_LIST = 0;
    private static final int GET = 1;
    private static final int ADD = 2;
    private static final int COMMIT = 3;

    private EditText etTitle;
    private EditText etContent;
    private TextView tvAdv;
    private EditText etSort;
    private Switch switchShow;
    private TextView tvOk;
    private FlowLayout flImages;
    private TextView tvHint;
    /**
     * Advertisement position id. It is also kept as tvAdv's tag, and commit sends it as
     * "adverts_id".
     */
    private String posId;
    /**
     * Existing ad id; empty or null means add mode, which also picks adv_add rather than adv_edit
     * in commit.
     */
    private String id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_add);
        initViews();
        initData();
    }

    private TextView tvImageHint;

    @Override
    public void initViews() {
        super.initViews();
        flImages = (FlowLayout) findViewById(R.id.fl_images);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvAdv = (TextView) findViewById(R.id.tv_adv);
        etSort = (EditText) findViewById(R.id.et_sort);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        switchShow = (Switch) findViewById(R.id.switch_show);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvImageHint = (TextView) findViewById(R.id.tv_image_hint);
        tvLink = (TextView) findViewById(R.id.tv_link);

    }

    @Override
    public void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
        posId = getIntent().getStringExtra("pos_id");
        tvAdv.setTag(posId);
        showProgressDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("adverts_id", posId);

        // scene_id "1" is sent for a new ad and "2" for loading an existing one, along with its
        // id.
        if (TextUtils.isEmpty(id)) {
            setMyTitle("添加广告");
            map.put("scene_id", "1");
            postData(R.string.adv_info, map, ADD);
        } else {
            setMyTitle("修改广告");
            map.put("id", id);
            map.put("scene_id", "2");
            postData(R.string.adv_info, map, GET);
        }
    }

    /**
     * Both add and edit responses carry an "adData" object: its "name" labels the position and its
     * "content" becomes the image hint.
     */
    private void fillBasicInformation(JSONObject jo) {
        tvImageHint.setText(jo.optJSONObject("adData").optString("content"));
        tvAdv.setText(jo.optJSONObject("adData").optString("name"));
    }

    /**
     * True when the GET response's "isUrl" is 1; it is passed to LinkActivity as "is_url".
     */
    private boolean isUrl;

    @Override
    public void onResponse(int what, HttpResult response) {
        super.onResponse(what, response);
        switch (what) {
            case POS_LIST:
                break;
            case ADD:
                dismissDialog();
                if (response.status) {
                    try {
                        JSONObject jo = new JSONObject(response.content);
                        fillBasicInformation(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET:
                dismissDialog();
                if (response.status) {
                    try {
                        JSONObject jo = new JSONObject(response.content);
                        // Only the GET path sets isUrl, so in add mode it stays false.
                        isUrl = jo.optInt("isUrl") == 1;
                        bean = AdvBean.getBean(jo);
                        fillData();

                        fillBasicInformation(jo);

                        // The link is rebuilt in the shape LinkActivity returns, so resubmitting
                        // without touching it sends the same values. Type 2 carries module and
                        // params from "jumpData"; type 1 carries "jump_url". A type 1 ad with an
                        // empty url leaves linkIntent null, which commit then sends as type 3.
                        if (bean.type == 2) {
                            JSONObject jumpData = jo.optJSONObject("jumpData");

                            linkIntent = new Intent();

                            linkIntent.putExtra("type", bean.type);
                            linkIntent.putExtra("module", jumpData.optString("module"));
                            linkIntent.putExtra("params", jumpData.optString("params"));

                            tvLink.setText(jumpData.optString("module"));
                        } else if (bean.type == 1) {
                            String url = jo.optString("jump_url");

                            if (!TextUtils.isEmpty(url)) {

                                linkIntent = new Intent();

                                linkIntent.putExtra("type", bean.type);
                                linkIntent.putExtra("url", url);

                                tvLink.setText(url);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                if (response.status) {
                    if (TextUtils.isEmpty(id))
                        Utils.showToast("添加广告成功", Toast.LENGTH_SHORT);
                    else
                        Utils.showToast("修改广告成功", Toast.LENGTH_SHORT);
                    // RESULT_OK makes the list screen reload.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(response.msg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private AdvBean bean;

    private void fillData() {
        // Puts the saved image into the flow layout the same way a newly chosen one is added.
        addImage(flImages, bean.image, "");
        etTitle.setText(bean.name);
        etContent.setText(bean.content);
        etSort.setText(bean.sort);
        // "1" means shown; commit sends "2" for hidden.
        switchShow.setChecked(bean.isshow.equals("1"));
    }

    /**
     * Request code for LinkActivity, matched in onActivityResult.
     */
    private static final int REQUEST_LINK = 10010;//跳转标志

    private TextView tvLink;
    private Intent linkIntent = null;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_upload:
                // The code treats the flow layout as holding one child that is not an image. A
                // count of 1 means no image, and a count of 2 means the single allowed image is
                // already there.
                if (flImages.getChildCount() >= 2) {
                    Utils.showToast("只能选择一张广告图哦", Toast.LENGTH_SHORT);
                } else {
                    chooseImage(0);
                }
                break;
            case R.id.tv_ok:
                if (flImages.getChildCount() == 1) {
                    Utils.showToast("请上传广告图片", Toast.LENGTH_SHORT);
                    return;
                }
                // The chosen image is always at index 1. Its ImageView's tag under R.id.iv holds
                // the value sent as "image".
                View imageView = flImages.getChildAt(1).findViewById(R.id.iv);
                String image = (String) imageView.getTag(R.id.iv);
                // Returns the two texts in order, or null when validation fails, in which case
                // nothing is sent. result[1] is the sort value.
                String[] result = isTextViewArrayNotNullValid(new TextView[]{
                        tvAdv,
                        etSort
                });
                if (result != null) {
                    // The position is sent from tvAdv's tag (the id), not from its text (the
                    // name).
                    commit(image, etTitle.getText().toString(), getViewTag(tvAdv), result[1]);
                }
                break;
            case R.id.tv_link:
                // An existing link is reused so LinkActivity opens with its current values;
                // setClass points the same extras at LinkActivity.
                if (linkIntent != null) {
                    linkIntent.setClass(getContext(), LinkActivity.class);
                    startActivityForResult(linkIntent.putExtra("is_url", isUrl), REQUEST_LINK);
                } else {
                    startActivityForResult(new Intent(this, LinkActivity.class)
                            .putExtra("is_url", isUrl), REQUEST_LINK);
                }
                break;
        }
    }

    /**
     * Example: a type 1 link sends type "1" plus url. No link sends type "3" with no link fields.
     * In edit mode, "id" is added and the request goes to adv_edit.
     */
    private void commit(String image, String name, String adv, String sort) {
        showProgressDialog();
        HashMap<String, String> map = getHashMap("image", image);
        map.put("name", name);
        map.put("content", etContent.getText().toString());
        map.put("adverts_id", adv);
        map.put("sort", sort);
        map.put("isshow", switchShow.isChecked() ? "1" : "2");

        if (linkIntent == null) {
            map.put("type", String.valueOf(3));
        } else {
            int type = linkIntent.getIntExtra("type", 0);
            map.put("type", String.valueOf(type));

            if (type == 2) {
                map.put("module", linkIntent.getStringExtra("module"));
                map.put("params", linkIntent.getStringExtra("params"));
            } else if (type == 1) {
                map.put("url", linkIntent.getStringExtra("url"));
            }
        }

        if (TextUtils.isEmpty(id)) {
            postData(R.string.adv_add, map, COMMIT);
        } else {
            map.put("id", id);
            postData(R.string.adv_edit, map, COMMIT);
        }

    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        addImage(flImages, bitmap, file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LINK:
                if (resultCode == RESULT_OK) {
                    // LinkActivity's result intent becomes the new link as a whole, so commit
                    // reads type, url, module and params from it. Its "hint" is only for display.
                    linkIntent = data;
                    tvLink.setText(data.getStringExtra("hint"));
                }
                break;
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Work is posted to the UI thread because the two-argument overload changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gets an upload file through ImageUtils with the 2000, 2000 arguments, then
                // decodes that file to show it.
                String path = ImageUtils.getUploadFile(image, 2000, 2000).getAbsolutePath();
                onImageChosen(BitmapFactory.decodeFile(path), new File(path));
            }
        });
    }
}
