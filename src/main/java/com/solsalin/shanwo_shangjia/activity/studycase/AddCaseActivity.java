/*
 * Adds a new case or edits an existing one, using a title, category, price, rich-text detail and a
 * set of uploaded images. A non-empty "id" extra switches the screen to edit mode: it loads the
 * saved case into the fields and sends the edit request instead of the add request. The category
 * tree is always fetched, and the category dialog exists only after that reply arrives. The
 * selected category id and the detail HTML are kept as view tags, not as text, and are read back
 * when the case is committed. Every request carries a code, COMMIT, GET or CAT, and onResponse
 * switches on that code.
 */
package com.solsalin.shanwo_shangjia.activity.studycase;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CaseDetailBean;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceCategoryDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCaseActivity extends BaseActivity {

    /**
     * Request codes that let onResponse tell the three server replies apart.
     */
    private static final int COMMIT = 0;
    private static final int GET = 1;
    private static final int CAT = 2;

    private FlowLayout flImages;
    private EditText etTitle, etPrice;
    private TextView tvCategory, tvDetail;

    private String id;
    private CaseDetailBean bean;
    private SingleChoiceCategoryDialog categoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_case);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        flImages = (FlowLayout) findViewById(R.id.fl_images);
        etTitle = (EditText) findViewById(R.id.et_title);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        etPrice = (EditText) findViewById(R.id.et_price);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
    }

    @Override
    public void initData() {
        super.initData();

        // A null or empty id means add mode, and every later branch tests it the same way.
        id = getIntent().getStringExtra("id");

        if (!TextUtils.isEmpty(id)) {
            setMyTitle("修改案例");
            postData(R.string.case_get, getHashMap("id", id), GET);
        } else {
            setMyTitle("增加案例");
        }

        tvCategory.setText("类别获取中");
        postData(R.string.get_category_tree, null, CAT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_upload:
                chooseImage(0);
                break;
            case R.id.tv_category:
                // The dialog stays null until the category tree has loaded, so tapping earlier
                // does nothing.
                if (categoryDialog != null) {
                    categoryDialog.show();
                }
                break;
            case R.id.tv_detail:
                // The current detail is kept in the tag, so the editor opens with the existing
                // content.
                showRichTextEditor((String) tvDetail.getTag());
                break;
            case R.id.tv_commit:
                // Child 0 of flImages is not an image, so at least two children are needed for one
                // picture.
                if (flImages.getChildCount() <= 1) {
                    Utils.showToast("请至少上传一张案例图片", Toast.LENGTH_SHORT);
                } else {
                    String image = "";
                    StringBuilder images = new StringBuilder();
                    // The first image becomes the cover, and all images, the cover included, are
                    // joined with "||". For example, with urls a, b and c, image is "a" and images
                    // is "a||b||c".
                    for (int i = 1; i < flImages.getChildCount(); i++) {
                        String url = (String) flImages.getChildAt(i).findViewById(R.id.iv).getTag(R.id.iv);
                        if (i == 1) {
                            image = url;
                        } else {
                            images.append("||");
                        }
                        images.append(url);
                    }

                    // The result holds the texts of title, category and price in that order. A
                    // null result stops the commit. With no category chosen the label only shows a
                    // prompt, so it is cleared to let the check see it empty.
                    if (tvCategory.getTag() == null) tvCategory.setText("");
                    String[] contents = isTextViewArrayNotNullValid(new TextView[]{etTitle, tvCategory, etPrice});
                    if (contents != null) {
                        String content = (String) tvDetail.getTag();
                        if (TextUtils.isEmpty(content)) {
                            Utils.showToast("请填写案例详情", Toast.LENGTH_SHORT);
                        } else {
                            // The category id is taken from the tag, which is set either by the
                            // loaded case or by the dialog.
                            commit(image, images.toString(), contents[0], (String) tvCategory.getTag(),
                                    contents[2], content);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onRichTextOk(String content) {
        super.onRichTextOk(content);
        // The editor's output is kept in the tag. The commit check and the editor both read it
        // from there.
        tvDetail.setTag(content);
    }

    /**
     * Builds the request fields. An id is included only in edit mode, and that also picks the edit
     * endpoint instead of the add endpoint.
     */
    private void commit(String image, String images, String title, String categoryId, String price, String detail) {
        showProgressDialog();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", title);
        hashMap.put("image", image);
        hashMap.put("images", images);
        hashMap.put("category_id", categoryId);
        hashMap.put("price", price);
        hashMap.put("content", detail);
        if (!TextUtils.isEmpty(id)) {
            hashMap.put("id", id);
            postData(R.string.case_edit, hashMap, COMMIT);
        } else {
            postData(R.string.case_add, hashMap, COMMIT);
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        addImage(flImages, bitmap, file);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case COMMIT:
                // Closes the progress dialog opened by commit, on both success and failure.
                dismissDialog();
                if (httpResult.status) {
                    Utils.showToast(TextUtils.isEmpty(id) ? "添加成功" : "修改成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET:
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // Fills the form from the saved case. Its images are added after the
                        // image-picker child, which keeps the commit's index rule intact.
                        bean = CaseDetailBean.getBean(jsonObject);
                        etTitle.setText(bean.name);
                        etPrice.setText(bean.price);
                        tvCategory.setText(bean.category_name);
                        tvCategory.setTag(bean.category_id);
                        tvDetail.setTag(bean.content);

                        for (ImageBean image : bean.images) {
                            addImage(flImages, image.image, image.id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAT:
                if (httpResult.status) {
                    try {
                        // The category tree arrives as a JSON array. The dialog's selection
                        // updates both the visible name and the id tag.
                        List<CategoryBean> categoryBeans = CategoryBean.getBeans(new JSONArray(httpResult.content));
                        categoryDialog = new SingleChoiceCategoryDialog(this, categoryBeans);
                        categoryDialog.setOnItemClickListener(new SingleChoiceCategoryDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(String id, String value) {
                                tvCategory.setText(value);
                                tvCategory.setTag(id);
                            }
                        });
                        // Replaces the loading text so the user can see the category is ready to
                        // choose; a case loaded first keeps its category name.
                        if (tvCategory.getTag() == null) tvCategory.setText("请选择");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
