/*
 * Manages a gallery of store environment photos inside a FlowLayout. The read (scene_id 1) returns
 * an array of id and image entries, and each becomes a tile tagged with its server id. A photo
 * picked through chooseImage becomes a tile with an empty id, and its ImageView carries the base64
 * data. Deleting a tile removes it at once and posts a delete request only for tiles with a server
 * id. Save joins the non-empty ImageView tags with "||" and posts them with scene_id 2, closing
 * the screen on success.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺环境
 */
public class StoreSurroundingsActivity extends BaseActivity {

    /**
     * A DEL reply only shows the server message, because the tile is already gone.
     */
    private static final int GET = 0, COMMIT = 1, DEL = 2;
    private FlowLayout flPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_surroundings);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺环境");
        flPics = (FlowLayout) findViewById(R.id.fl_pics);

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getSpUtils().getUserid());
        params.put("scene_id", String.valueOf(1));
        postData(R.string.store_surroundings, params, GET);
    }


    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        fillData(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case DEL:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    private void fillData(JSONArray jsonArray) {
        // Each tile is inserted at index 0, so server order [a, b, c] shows as c, b, a, all ahead
        // of the last child.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = jsonObject.optString("id");
            String image = jsonObject.optString("image");
            addSurroundingByUrl(image, id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // More than one child means at least one tile exists beside the trailing child.
                if (flPics.getChildCount() > 1) {
                    StringBuffer images = new StringBuffer();
                    // the last child is not an image item
                    for (int i = 0; i < flPics.getChildCount() - 1; i++) {
                        ImageView iv = ((ImageView) flPics.getChildAt(i).findViewById(R.id.iv));
                        // Within this class the ImageView tag is set only by onImageChosen, to the
                        // picked photo's base64. Empty tags are skipped.
                        String md5 = (String) iv.getTag();
                        if (!TextUtils.isEmpty(md5)) {
                            images.append(md5);
                            images.append("||");
                        }
                    }
                    String result = images.toString();
                    // Strips the trailing separator, so tags X and Y build "X||Y||", which becomes
                    // "X||Y". If no tag was found the result stays empty and is still sent.
                    if (result.length() > 2)
                        result = result.substring(0, result.length() - 2);
                    commitData(result);
                }
                break;
            case R.id.tv_upload:
                chooseImage(0);
                break;
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, String base64) {
        super.onImageChosen(bitmap, base64);
        // The empty id marks a tile that is not on the server yet, so deleting it sends no
        // request.
        ImageView surroundingImageView = getSurroundingImageView("");
        surroundingImageView.setImageBitmap(bitmap);
        surroundingImageView.setTag(base64);
    }

    private void commitData(String surroundings) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        // environment carries the "||"-joined string built in onClick.
        params.put("environment", surroundings);
        params.put("scene_id", String.valueOf(2));
        postData(R.string.store_surroundings, params, COMMIT);

    }

    private void addSurroundingByUrl(String url, String id) {
        ImageView surroundingImageView = getSurroundingImageView(id);
        ImageUtils.loadImage(url, surroundingImageView);
    }

    /**
     * Inflates item_image and sizes it 80dp square with 10dp right and bottom margins. It then
     * stores the given id on the item view, wires its delete button, and inserts it at index 0. It
     * returns the inner ImageView for the caller to fill.
     */
    private ImageView getSurroundingImageView(String tag) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((Utils.dip2px(80)), Utils.dip2px(80));
        layoutParams.rightMargin = Utils.dip2px(10);
        layoutParams.bottomMargin = Utils.dip2px(10);
        View itemView = inflate(R.layout.item_image);
        itemView.setTag(tag);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile is removed before the server replies, so a failed delete still leaves
                // it gone until the next load.
                flPics.removeView(itemView);
                String tag = (String) itemView.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", tag);
                    postData(R.string.store_surroundings_del, params, DEL);
                }
            }
        });
        // Index 0 keeps every tile ahead of the layout's own last child, which the save loop
        // relies on to skip that child.
        flPics.addView(itemView, 0, layoutParams);

        return (ImageView) itemView.findViewById(R.id.iv);
    }
}
