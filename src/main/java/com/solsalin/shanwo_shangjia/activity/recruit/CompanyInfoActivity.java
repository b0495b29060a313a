/*
 * Edits the company profile. On creation it posts scene_id "1" to job_company_info, fills the form
 * from the reply, and builds three wheel pickers (industry, scale, property) from lists in that
 * same reply. Each picker writes the chosen name as the field's text and the chosen id as its view
 * tag. Save checks the text fields and images, then posts them with scene_id "2"; on success it
 * returns RESULT_OK and finishes. Images picked by the user are added to the flow layout as
 * removable tiles and uploaded through the base class.
 */
package com.solsalin.shanwo_shangjia.activity.recruit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.wheel.JobIndustryWheelAdapter;
import com.solsalin.shanwo_shangjia.adapter.wheel.SelectBeanWheelAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.job.CompanyInfoBean;
import com.solsalin.shanwo_shangjia.bean.job.IndustryBean;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {
    /**
     * Request codes passed to postData and matched against `what` in onResponse.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;

    private FlowLayout flImages;
    private EditText etCompanyName;
    private TextView tvProfessional;
    private TextView tvType;
    private TextView tvScale;
    private EditText etAddress;
    private EditText etIntroduction;

    /**
     * These dialogs are created only in onResponse, from a successful GET reply.
     */
    private WheelDialog industryDialog;
    private WheelDialog scaleDialog;
    private WheelDialog propertyDialog;

    /**
     * Set from the GET reply and read by fillData to fill the form.
     */
    private CompanyInfoBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_info);

        initViews();
        // initViews must come first, because the response started by initData writes into these
        // views.
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        flImages = (FlowLayout) findViewById(R.id.fl_images);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        tvProfessional = (TextView) findViewById(R.id.tv_professional);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvScale = (TextView) findViewById(R.id.tv_scale);
        etAddress = (EditText) findViewById(R.id.et_address);
        etIntroduction = (EditText) findViewById(R.id.et_introduction);
    }

    @Override
    public void initData() {
        super.initData();

        setMyTitle("公司信息");

        // This dialog is closed in onResponse once the reply has been handled, whether or not the
        // pickers could be built.
        showProgressDialog();

        postData(R.string.job_company_info, getHashMap("scene_id", "1"), GET);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);

        switch (what) {
            case GET:
                if (result.status) {
                    try {
                        JSONObject object = new JSONObject(result.content);
                        // The form is filled before the pickers are built, so the fields show the
                        // saved values even before any selection.
                        bean = CompanyInfoBean.getBean(object);
                        fillData();

                        // Industry entries come from a JSON array, while scale and property come
                        // from JSON objects via SelectBean.getBeans. That is why they use
                        // different wheel adapters.
                        final List<IndustryBean> industryBeans = IndustryBean.getBeans(object.optJSONArray("industryData"));
                        industryDialog = new WheelDialog(this, new JobIndustryWheelAdapter(industryBeans));
                        industryDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                // The label shows the chosen name, and the id is stored alongside
                                // it as the view's tag.
                                tvProfessional.setText(industryBeans.get(position).name);
                                tvProfessional.setTag(industryBeans.get(position).id);
                            }
                        });

                        final List<SelectBean> scaleBeans = SelectBean.getBeans(object.optJSONObject("scaleData"));
                        scaleDialog = new WheelDialog(this, new SelectBeanWheelAdapter(scaleBeans));
                        scaleDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                // SelectBean exposes its display text as `n`, not `name`.
                                tvScale.setText(scaleBeans.get(position).n);
                                tvScale.setTag(scaleBeans.get(position).id);
                            }
                        });

                        final List<SelectBean> propertyBeans = SelectBean.getBeans(object.optJSONObject("propertyData"));
                        propertyDialog = new WheelDialog(this, new SelectBeanWheelAdapter(propertyBeans));
                        propertyDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                tvType.setText(propertyBeans.get(position).n);
                                tvType.setTag(propertyBeans.get(position).id);
                            }
                        });

                        // The dialog is closed only after all three pickers exist.
                        dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }

                break;
            case COMMIT:
                dismissDialog();

                // On failure the screen stays open, so the user's edits are kept.
                if (result.status) {
                    Utils.showToast("修改成功", Toast.LENGTH_SHORT);

                    // RESULT_OK tells RecruitActivity, which launches this screen for a result, to
                    // reload its company summary.
                    setResult(Activity.RESULT_OK);

                    finish();
                }

                break;
        }
    }

    /**
     * Copies the bean's fields into the form. The picker fields get text only, without a tag.
     * Existing images are re-added through addImage with their server ids.
     */
    private void fillData() {
        etCompanyName.setText(bean.name);
        tvProfessional.setText(bean.industry);
        tvType.setText(bean.property);
        tvScale.setText(bean.scale);
        etAddress.setText(bean.address);
        etIntroduction.setText(bean.description);

        for (ImageBean image : bean.images) {
            addImage(flImages, image.image, image.id);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_professional:
                if (industryDialog != null) {
                    industryDialog.show();
                }

                break;
            case R.id.tv_type:
                if (propertyDialog != null) {
                    propertyDialog.show();
                }

                break;
            case R.id.tv_scale:
                if (scaleDialog != null) {
                    scaleDialog.show();
                }

                break;
            case R.id.tv_save:
                // The validated strings come back in array order: name, industry, property, scale,
                // address, description. commit takes its arguments in that same order. If either
                // check returns null, nothing is sent.
                String[] ss = isTextViewArrayNotNullValid(new TextView[]{etCompanyName, tvProfessional, tvType, tvScale, etAddress, etIntroduction});
                HashMap<String, String> map = isImageValid(flImages);

                if (ss != null && map != null) {
                    // Only the "images" entry of the map returned by the image check is forwarded.
                    commit(map.get("images"), ss[0], ss[1], ss[2], ss[3], ss[4], ss[5]);
                }

                break;
            case R.id.tv_upload:
                // The chosen picture arrives later in onImageChosen.
                chooseImage(0);

                break;
        }
    }

    /**
     * These keys match the fields the GET reply supplies (name, industry, property, scale,
     * address, description). scene_id "2" marks a save, where "1" marks a fetch.
     */
    private void commit(String images, String name, String profession, String type, String scale, String address, String introduce) {
        showProgressDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("images", images);
        map.put("name", name);
        map.put("industry", profession);
        map.put("property", type);
        map.put("scale", scale);
        map.put("address", address);
        map.put("description", introduce);
        map.put("scene_id", "2");

        postData(R.string.job_company_info, map, COMMIT);
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);

        final View itemView = inflate(R.layout.item_picture);
        // Utils.dip2px turns 70 density-independent units into pixels, giving a square tile.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);
        TextView textView = (TextView) itemView.findViewById(R.id.tv);

        imageView.setImageBitmap(bitmap);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This removes the tile from the layout only; no request is made here.
                flImages.removeView(itemView);
            }
        });

        itemView.setLayoutParams(params);
        flImages.addView(itemView);

        uploadImage(imageView, file, bitmap);
    }
}
