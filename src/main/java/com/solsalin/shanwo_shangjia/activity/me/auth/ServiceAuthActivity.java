/*
 * Shows the store certification form, fills it from the server on open, and submits it with two
 * uploaded images. Loading runs requestData, then onResponse with GET, then fillData, which writes
 * text fields and loads image URLs into the views. The two image slots share one path: uploadClick
 * turns the tapped view's tag into a request code, and onImageChosen reads that code back to pick
 * the target view. Saving reads the image URL that each ImageView holds under the R.id.iv tag, so
 * a slot without that tag blocks submission.
 */
package com.solsalin.shanwo_shangjia.activity.me.auth;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.me.AuthInfoBean;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAuthActivity extends BaseActivity {
    private EditText etStoreName;

    /**
     * Image-picker request codes; uploadClick passes a view's parsed tag straight to chooseImage,
     * so the layout tags must be "0" for the logo and "1" for the license.
     */
    private static final int CHOOSE_LOGO = 0;
    private static final int CHOOSE_LICENSE = 1;
    private ImageView ivLicense;
    private ImageView ivLogo;
    private EditText etCompanyName;
    private EditText etCompanyCode;
    private EditText etPersonName;

    /**
     * Values for onResponse's what argument; these are separate from the picker codes even though
     * the numbers overlap.
     */
    private static final int COMMIT = 0;
    private static final int GET = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthNeeded(false);
        setContentView(R.layout.activity_service_auth);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivLicense = (ImageView) findViewById(R.id.iv_license);
        ivLogo = (ImageView) findViewById(R.id.iv_store_avatar);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etCompanyCode = (EditText) findViewById(R.id.et_company_code);
        etPersonName = (EditText) findViewById(R.id.et_person_name);
        ivLicense = (ImageView) findViewById(R.id.iv_license);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("店铺认证");
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        postData(R.string.get_store_auth, null, GET);
    }

    public void uploadClick(View view) {
        // The tag must be a String holding an integer; a non-numeric tag makes parseInt throw.
        int id = Integer.parseInt((String) view.getTag());
        chooseImage(id);
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File f) {
        super.onImageChosen(bitmap, f);
        ImageView imageView = null;
        // The request code from uploadClick picks the slot; any code other than 0 or 1 leaves
        // imageView null and the upload is skipped.
        switch (getRequestCode()) {
            case CHOOSE_LOGO:
                imageView = ivLogo;
                break;
            case CHOOSE_LICENSE:
                imageView = ivLicense;
                break;
        }
        if (imageView != null)
            uploadImage(imageView, f, bitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                // Returns null when the check fails, which stops the save; otherwise the strings
                // come back in the same order as the views passed, which the indices below rely
                // on.
                String[] content = isTextViewArrayNotNullValid(new TextView[]{
                        etStoreName, etCompanyName, etCompanyCode, etPersonName});
                if (content != null) {
                    // Both image URLs come from the R.id.iv view tag; setImage sets it for images
                    // loaded from the server.
                    final String logo = (String) ivLogo.getTag(R.id.iv);
                    final String liscence = (String) ivLicense.getTag(R.id.iv);
                    if (TextUtils.isEmpty(logo)) {
                        Utils.showToast("请上传店铺logo", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(liscence)) {
                        Utils.showToast("请上传营业执照", Toast.LENGTH_SHORT);
                        return;
                    }
                    commit(
                            content[0], //store name
                            logo,
                            content[1], //company name
                            content[2], //company number
                            content[3], //person
                            liscence
                    );
                }
                break;
        }
    }

    private void commit(String storeName, String logo, String companyName,
                        String companyCode, String personName, String lisence) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        // The type value is always "1" for this form; the remaining keys are the field names the
        // submit request expects.
        map.put("type", "1");
        map.put("name", storeName);
        map.put("logo", logo);
        map.put("linkman", personName);
        map.put("company_name", companyName);
        map.put("company_number", companyCode);
        map.put("company_image", lisence);
        postData(R.string.store_auth, map, COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case COMMIT:
                dismissDialog();
                // On success the screen closes; on failure the server message is shown and the
                // form stays for editing.
                if (result.status) {
                    Utils.showToast("提交成功，请耐心等待审核", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET:
                dismissDialog();
                // A failed status or unparsable content leaves the form empty, and the
                // JSONException is only printed.
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        bean = AuthInfoBean.getBean(object);
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private AuthInfoBean bean;

    /**
     * The bean is set only from a successful GET response, so this runs only after that point.
     */
    private void fillData() {
        etStoreName.setText(bean.name);
        etPersonName.setText(bean.linkman);
        etCompanyCode.setText(bean.company_number);
        etCompanyName.setText(bean.company_name);
        this.setImage(bean.company_image, ivLicense);
        this.setImage(bean.logo, ivLogo);
    }

    private void setImage(String entireUrl, ImageView imageView) {
        // Empty URLs are skipped, so the view keeps no R.id.iv tag and saving will ask for that
        // image to be uploaded.
        if (!TextUtils.isEmpty(entireUrl)) {
            ImageUtils.loadImage(entireUrl, imageView);
            imageView.setTag(R.id.iv, entireUrl);
        }
    }
}
