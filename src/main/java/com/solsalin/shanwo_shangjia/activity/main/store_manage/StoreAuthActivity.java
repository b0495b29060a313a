/*
 * Lets a merchant view and submit store verification details: names, ID number, ID photos,
 * license, logo, address and, when the switch is on, qualification images. initViews reads the
 * "status" extra to decide whether the form is editable, then fetches the saved record, which
 * fillData writes into the form and locks when it is not editable. Picked images arrive in
 * onImageChosen, which stores each one's base64 string as the view's tag. The commit handler reads
 * those tags back, validates the form and posts it. Qualification items live in a FlowLayout and
 * can be deleted one by one, and removing saved ones sends the DEL request.
 */
package com.solsalin.shanwo_shangjia.activity.main.store_manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.RegxUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:店铺认证
 */

public class StoreAuthActivity extends BaseActivity {

    /**
     * Request codes for chooseImage; getRequestCode() returns the one in use when onImageChosen
     * fires, which selects the view that receives the picture.
     */
    private static final int REQUEST_LISENCE_IMAGE = 10010;
    private static final int REQUEST_ID_FRONT = 10011;
    private static final int REQUEST_ID_BACK = 10012;
    private static final int REQUEST_QUALIFICATION = 10013;
    private static final int REQUEST_STORE_AVATAR = 10014;

    private EditText etLisence;
    private EditText etStoreName;
    private EditText etPersonName;
    private EditText etPhone;
    private ImageView ivLisence;
    private EditText etAddr;
    private EditText etDetailAddr;
    private ImageView ivFront;
    private ImageView ivBack;
    private FlowLayout flPics;
    private Button btnCommit;

    /**
     * Set once in initViews from the status extra; when false it hides the commit button, disables
     * the inputs, blocks uploadClick and hides the delete icons on qualification items.
     */
    private boolean editable;
    /**
     * postData codes routed back through onResponse; DEL is issued from a qualification item's
     * delete icon.
     */
    private static final int COMMIT = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private EditText etIdNum;
    private Switch swIsIndividual;
    private LinearLayout llQualifications;
    private ImageView ivStoreAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_auth);
        setAuthNeeded(false);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("店铺认证");
        etLisence = (EditText) findViewById(R.id.et_license);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etPersonName = (EditText) findViewById(R.id.et_person_name);
        etAddr = (EditText) findViewById(R.id.et_addr);
        etDetailAddr = (EditText) findViewById(R.id.et_detail_addr);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        ivLisence = (ImageView) findViewById(R.id.iv_lisence);
        ivStoreAvatar = (ImageView) findViewById(R.id.iv_store_avatar);
        etIdNum = (EditText) findViewById(R.id.et_idnum);
        flPics = (FlowLayout) findViewById(R.id.fl_pics);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        swIsIndividual = (Switch) findViewById(R.id.sw_is_individual);
        llQualifications = (LinearLayout) findViewById(R.id.ll_qualifications);

        // only statuses 4 and 5 allow editing the auth info
        int status = getIntent().getIntExtra("status", 5);
        // When the intent has no status extra, the default of 5 makes the form editable.
        editable = (status == 4 || status == 5);
        requestData();
        swIsIndividual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on reveals the qualifications section; the same switch
                // decides whether qualifications are required and sent on commit.
                llQualifications.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        // The logged-in user's id is read from stored user data, or an empty string if it is
        // absent.
        argsMap.put("user_id", getSpUtils().getUserString("id", ""));
        postData(R.string.store_get_auth_info, argsMap, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                //----------------参数完备和合法性校验-----------------
                String idNum = etIdNum.getText().toString();
                // These tags are set only in onImageChosen; a null tag is skipped when commitData
                // builds the request.
                String idFront = (String) ivFront.getTag();
                String idBack = (String) ivBack.getTag();
                String mobile = etPhone.getText().toString();
                String addr = etAddr.getText().toString();
                String personName = etPersonName.getText().toString();

                //提交人姓名
                if (TextUtils.isEmpty(personName)) {
                    Utils.showToast("请填写提交人姓名", Toast.LENGTH_SHORT);
                    return;
                }
                //身份证号
                if (!RegxUtils.isSfz(idNum)) {
                    Utils.showToast("请填写正确的身份证号码", Toast.LENGTH_SHORT);
                    return;
                }
                //身份证正面
                if (ivFront.getDrawable() == null) {
                    Utils.showToast("请上传身份证正面图片", Toast.LENGTH_SHORT);
                    return;
                }
                //身份证背面
                if (ivBack.getDrawable() == null) {
                    Utils.showToast("请上传身份证背面图片", Toast.LENGTH_SHORT);
                    return;
                }
                //店铺地址
                if (TextUtils.isEmpty(addr)) {
                    Utils.showToast("请填写店铺地址", Toast.LENGTH_SHORT);
                    return;
                }
                //公司资质
                if (flPics.getChildCount() <= 1 && swIsIndividual.isChecked()) {
                    Utils.showToast("请上传公司资质", Toast.LENGTH_SHORT);
                    return;
                }
                String qualifictions = "";
                //个体户需要上传资质
                if (swIsIndividual.isChecked()) {
                    // Joins the item tags with "||". For example, tags "a" and "b" give "a||b||",
                    // which is trimmed to "a||b". Items without a tag are skipped, and if none has
                    // a tag the result stays "".
                    StringBuffer sb = new StringBuffer();
                    // Stops before the last child, which is not an item; getQualifictionImageView
                    // inserts items at index 0, so that child always stays last.
                    for (int i = 0; i < flPics.getChildCount() - 1; i++) {
                        ImageView iv = (ImageView) flPics.getChildAt(i).findViewById(R.id.iv);
                        String tag = (String) iv.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            sb.append(tag);
                            sb.append("||");
                        }
                    }
                    qualifictions = sb.toString();
                    // A length above 2 means at least one tag was appended, so the trailing
                    // separator is removed.
                    if (qualifictions.length() > 2) {
                        qualifictions = qualifictions.substring(0, qualifictions.length() - 2);
                    }
                }
                //----------------参数完备和合法性校验-----------------
                String storeName = etStoreName.getText().toString();
                String lisence = etLisence.getText().toString();
                String lisencePic = (String) ivLisence.getTag();
                String detailAddr = etDetailAddr.getText().toString();
                String logo = (String) ivStoreAvatar.getTag();
                commitData(storeName, lisence, personName, lisencePic, idFront, idBack, addr, detailAddr, mobile, qualifictions, logo, idNum);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the request from the form values. Optional image fields are added only when
     * non-empty, so missing pictures are not sent as blank values, while the text fields are
     * always sent even if empty.
     */
    private void commitData(String storeName, String lisence, String personName
            , String lisencePic, String idFront, String idBack
            , String addr, String detailAddr, String phone
            , String qualifictions, String logo, String idNum) {
        showProgressDialog();
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("user_id", getSpUtils().getUserString("id", ""));
        argsMap.put("name", storeName);
        argsMap.put("linkman", personName);
        argsMap.put("identity", idNum);
        if (!TextUtils.isEmpty(idFront)) {
            argsMap.put("identity_image", idFront);
        }
        if (!TextUtils.isEmpty(idBack)) {
            argsMap.put("identity_imageb", idBack);
        }
        if (!TextUtils.isEmpty(qualifictions)) {
            argsMap.put("qualification", qualifictions);
        }
        if (!TextUtils.isEmpty(lisencePic)) {
            argsMap.put("company_image", lisencePic);
        }
        if (!TextUtils.isEmpty(logo)) {
            argsMap.put("logo", logo);
        }
        argsMap.put("company_number", lisence);
        argsMap.put("address", addr);
        argsMap.put("address_detail", detailAddr);
        argsMap.put("mobile", phone);
        postData(R.string.store_commit_auth_info, argsMap, COMMIT);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case COMMIT:
                dismissDialog();
                // The message is shown either way; success returns RESULT_OK and closes the
                // screen.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case GET:
                dismissDialog();
                if (result.status) {
                    try {
                        JSONObject data = new JSONObject(result.content);
                        fillData(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The delete reply only reports the message; the item was already removed from the
            // layout when its icon was tapped.
            case DEL:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Fills the form from the saved record; optString gives "" for missing keys.
     */
    private void fillData(JSONObject data) {
        etStoreName.setText(data.optString("name"));
        etPersonName.setText(data.optString("linkman"));
        etIdNum.setText(data.optString("identity"));
        etLisence.setText(data.optString("company_number"));
        ImageUtils.loadImage(data.optString("identity_image"), ivFront);
        ImageUtils.loadImage(data.optString("identity_imageb"), ivBack);
        ImageUtils.loadImage(data.optString("company_image"), ivLisence);
        ImageUtils.loadImage(data.optString("logo"), ivStoreAvatar);
        etAddr.setText(data.optString("address"));
        etDetailAddr.setText(data.optString("address_detail"));
        etPhone.setText(data.optString("mobile"));
        // Each qualification entry supplies its image URL and its record id, and the id becomes
        // the item's tag so that its delete icon can remove it on the server.
        JSONArray qualifications = data.optJSONArray("qualification");
        if (qualifications != null && qualifications.length() > 0) {
            for (int i = 0; i < qualifications.length(); i++) {
                addQualificationByUrl(qualifications.optJSONObject(i).optString("image"),qualifications.optJSONObject(i).optString("id"));
            }
            // Having any saved qualification turns the switch on; otherwise it is turned off.
            swIsIndividual.setChecked(true);
        }else {
            swIsIndividual.setChecked(false);
        }
        // Read-only mode hides the commit button and disables the text fields and the switch;
        // image taps are blocked separately in uploadClick.
        if (!editable) {
            btnCommit.setVisibility(View.GONE);
            UIUtils.disableView(etStoreName);
            UIUtils.disableView(etLisence);
            UIUtils.disableView(etPersonName);
            UIUtils.disableView(etAddr);
            UIUtils.disableView(etDetailAddr);
            UIUtils.disableView(etPhone);
            UIUtils.disableView(etIdNum);
            UIUtils.disableView(swIsIndividual);
        }
    }


    /**
     * Click handler for the image pickers. Each image and its label map to the same request code,
     * and nothing happens when the form is not editable.
     */
    public void uploadClick(View v) {
        if (!editable) {
            return;
        }
        // Stays -1 if the clicked view is none of the listed ids.
        int requestCode = -1;
        switch (v.getId()) {
            case R.id.iv_lisence:
            case R.id.tv_lisence:
                requestCode = REQUEST_LISENCE_IMAGE;
                break;
            case R.id.iv_front:
            case R.id.tv_front:
                requestCode = REQUEST_ID_FRONT;
                break;
            case R.id.iv_back:
            case R.id.tv_back:
                requestCode = REQUEST_ID_BACK;
                break;
            case R.id.iv_store_avatar:
                requestCode = REQUEST_STORE_AVATAR;
                break;
            case R.id.tv_qualifications:
                requestCode = REQUEST_QUALIFICATION;
                break;
        }
        chooseImage(requestCode);
    }


    @Override
    public void onImageChosen(final Bitmap result, final String base64) {
        super.onImageChosen(result, base64);
        switch (getRequestCode()) {
            case REQUEST_ID_BACK:
                ivBack.setTag(base64);
                ivBack.setImageBitmap(result);
                break;
            case REQUEST_ID_FRONT:
                ivFront.setTag(base64);
                ivFront.setImageBitmap(result);
                break;
            case REQUEST_LISENCE_IMAGE:
                ivLisence.setTag(base64);
                ivLisence.setImageBitmap(result);
                break;
            case REQUEST_QUALIFICATION:
                // A newly picked item gets an empty tag, so deleting it only removes it from the
                // screen, with no server call.
                ImageView ivQua = getQualifictionImageView("");
                ivQua.setImageBitmap(result);
                ivQua.setTag(base64);
                break;
            case REQUEST_STORE_AVATAR:
                ivStoreAvatar.setImageBitmap(result);
                ivStoreAvatar.setTag(base64);
                break;
        }
    }

    /**
     * Builds an item for a saved qualification, with the record id as the item's tag and the image
     * loaded from its URL.
     */
    private void addQualificationByUrl(String url,String tag) {
        final ImageView ivQua = getQualifictionImageView(tag);
        ImageUtils.loadImage(url, ivQua);
    }

    /**
     * Inflates one qualification item, 80dp square with 10dp right and bottom margins, inserts it
     * first in flPics and returns its image view for the caller to fill.
     */
    private ImageView getQualifictionImageView(String tag) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        lp.rightMargin = Utils.dip2px(10);
        lp.bottomMargin = Utils.dip2px(10);
        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(tag);
        // The delete icon is shown only when the form is editable.
        itemView.findViewById(R.id.iv_del).setVisibility(editable ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed before the request is sent, whatever the outcome.
                flPics.removeView(itemView);
                String tag = (String) itemView.getTag();
                // Only items that carry a server id send a DEL request; new picks have an empty
                // tag.
                if (!TextUtils.isEmpty(tag)) {
                    showProgressDialog();
                    HashMap<String, String> argsMap = new HashMap<>();
                    argsMap.put("id", tag);
                    postData(R.string.store_auth_qualification_del, argsMap, DEL);
                }
            }
        });
        flPics.addView(itemView, 0, lp);
        return (ImageView) itemView.findViewById(R.id.iv);
    }

}
