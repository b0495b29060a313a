/*
 * Lets a merchant create a new goods item or edit an existing one, and the mode depends on whether
 * the launching intent carries an "id" extra. On start it always posts a category-list request. In
 * edit mode it also posts a goods-info request, and that reply fills the form. Replies come back
 * through onResponse, keyed by the integer request codes. Price and stock are entered either once
 * in the plain fields or per spec row in llSpec, and pictures are kept as item views in flPics.
 * The submit button validates the form, collects the picture tags and posts to the add or edit
 * endpoint, finishing with RESULT_OK on success.
 */
package com.solsalin.shanwo_shangjia.activity.main.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.wheel.GoodsCategoryWheelAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.GoodsBean;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.imagepicker.MyImageLoader;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both create and edit modes. The mode is worked out again from the intent each time getId
 * is called, so no mode field is kept.
 */
public class AddGoodsActivity extends BaseActivity {

    private FlowLayout flPics;
    private Button btnAdd;
    private EditText etGoodsName;
    private EditText etSalePrice;
    private EditText etImportPrice;
    private EditText etCount;
    private EditText etUnit;
    private EditText etDesc;
    /**
     * Holds one inflated spec row per spec. When it has any children, the per-row name, price and
     * stock replace the single price, original price, stock and limit fields in the request.
     */
    private LinearLayout llSpec;
    /**
     * Placeholder shown only while llSpec has no rows; onClick and fillData toggle it.
     */
    private LinearLayout llNoSpec;
    private EditText etLimitNum;
    private EditText etShipfee;
    private TextView tvCategory;
    /**
     * Null until a category-list reply parses; the wheel selection listener indexes into it by
     * position.
     */
    private List<GoodsCategoryBean> categoryList;
    /**
     * Stays null until categories load, so a tap on the category row does nothing before then.
     */
    private WheelDialog wheelDialog;

    /**
     * Request codes passed to postData and matched in onResponse. ADD is used for both add and
     * edit submissions.
     */
    private static final int ADD = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private static final int CATES_LIST = 3;

    /**
     * Only the ImagePicker branch of onActivityResult checks this code; the upload button goes
     * through the PictureSelector CHOOSE_REQUEST path instead.
     */
    private static final int REQUEST_GOODS_IMAGE = 10010;
    /**
     * Used when the no-category alert opens the category screen. The result of that screen either
     * reloads categories or closes this one.
     */
    private static final int REQUEST_ADD_CATES = 10011;
    /**
     * Created on the first empty category reply and reused afterwards, so later empty replies only
     * show it again.
     */
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        initViews();
        initImagePicker();
    }

    /**
     * Configures the ImagePicker singleton for one picture at a time, with a fixed 1000 by 1000
     * pixel rectangular crop frame. It runs after initViews on every creation.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MyImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);   //设置多选模式

        imagePicker.setShowCamera(true);  //是否显示拍照按钮
        imagePicker.setCrop(true);           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1000);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
    }

    @Override
    public void initViews() {
        super.initViews();
        etGoodsName = (EditText) findViewById(R.id.et_name);
        etSalePrice = (EditText) findViewById(R.id.et_sale_price);
        etImportPrice = (EditText) findViewById(R.id.et_import_price);
        etCount = (EditText) findViewById(R.id.et_amount);
        etLimitNum = (EditText) findViewById(R.id.et_limit_num);
        etUnit = (EditText) findViewById(R.id.et_unit);
        etDesc = (EditText) findViewById(R.id.et_desc);
        flPics = (FlowLayout) findViewById(R.id.fl_pics);
        btnAdd = (Button) findViewById(R.id.btn_add);
        llSpec = (LinearLayout) findViewById(R.id.ll_spec);
        llNoSpec = (LinearLayout) findViewById(R.id.ll_no_spec);
        etShipfee = (EditText) findViewById(R.id.et_shipfee);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        // Categories are requested in both modes because the submit check needs a category id,
        // which comes from the wheel dialog or from fillData.
        postData(R.string.goods_category_list, null, CATES_LIST);
        // A non-empty id extra means edit mode: the title and button text change and the existing
        // goods is fetched.
        if (!TextUtils.isEmpty(getId())) {
            setMyTitle("修改商品");
            btnAdd.setText("确认修改");
            requestData();
        } else {
            setMyTitle("添加商品");
            btnAdd.setText("确认添加");
        }
    }

    /**
     * Fetches the goods by the intent id. The GET reply is handled in onResponse, which passes the
     * parsed bean to fillData.
     */
    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        postData(R.string.goods_info, params, GET);
    }

    /**
     * Returns false as soon as any spec row has an empty name, price or stock, and true otherwise,
     * including when there are no rows. The local variable actually holds whether the current row
     * has a blank field.
     */
    private boolean isSpecValid() {
        boolean isSpecValid = true;
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View childAt = llSpec.getChildAt(i);
            EditText etSpec = (EditText) childAt.findViewById(R.id.et_spec);
            EditText etSpecPrice = (EditText) childAt.findViewById(R.id.et_price);
            EditText etSpecCount = (EditText) childAt.findViewById(R.id.et_amount);
            isSpecValid = TextUtils.isEmpty(etSpec.getText().toString()) ||
                    TextUtils.isEmpty(etSpecPrice.getText().toString()) ||
                    TextUtils.isEmpty(etSpecCount.getText().toString());
            if (isSpecValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serialises each spec row, in on-screen order, into a JSON array. For example, a row named
     * red with price 9.9 and stock 5 becomes
     * {"data":[{"name":"red","spec_id":10}],"price":"9.9","number":"5"}. Price and stock stay
     * strings. A JSONException only skips the remaining puts for that row, which is still added.
     */
    private String getSpec() {
        JSONArray saveSpecs = new JSONArray();
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View childAt = llSpec.getChildAt(i);
            EditText etSpec = (EditText) childAt.findViewById(R.id.et_spec);
            EditText etSpecPrice = (EditText) childAt.findViewById(R.id.et_price);
            EditText etSpecCount = (EditText) childAt.findViewById(R.id.et_amount);
            JSONObject object = new JSONObject();
            JSONArray spec = new JSONArray();
            JSONObject specItem = new JSONObject();
            try {
                specItem.put("name", etSpec.getText().toString());
                specItem.put("spec_id", 10);
                spec.put(specItem);
                object.put("data", spec);
                object.put("price", etSpecPrice.getText().toString());
                object.put("number", etSpecCount.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveSpecs.put(object);
        }
        return saveSpecs.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each new row's delete icon is tagged with its row, so the iv_del case below knows
            // which view to remove.
            case R.id.tv_add_spec:
                View view = inflate(R.layout.layout_spec_item);
                View ivDel = view.findViewById(R.id.iv_del);
                ivDel.setTag(view);
                ivDel.setOnClickListener(this);
                llSpec.addView(view);
                llNoSpec.setVisibility(View.GONE);
                break;

            // Only spec-row delete icons reach here, because image delete icons get their own
            // listener in getImageView. Removing the last row brings back the no-spec placeholder.
            case R.id.iv_del:
                View canRemoveView = (View) v.getTag();
                llSpec.removeView(canRemoveView);
                if (llSpec.getChildCount() == 0) {
                    llNoSpec.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_add:
                String name = etGoodsName.getText().toString();
                String price = etSalePrice.getText().toString();
                String mPrice = etImportPrice.getText().toString();
                String number = etCount.getText().toString();
                String limit = etLimitNum.getText().toString();
                // The category id comes from the text view's tag, which the wheel selection or
                // fillData sets. It is null until one of them runs.
                String cate = (String) tvCategory.getTag();
                String content = etDesc.getText().toString();
                String shipFee = etShipfee.getText().toString();
                // Checks run in a fixed order and stop at the first failure, showing a single
                // toast.
                if (TextUtils.isEmpty(name)) {
                    showIllegalAlertMsg("请填写商品名称");
                    return;
                }
                // Without spec rows, the single price, original price and stock are required; with
                // rows, every row must be complete instead. Limit and unit are never required.
                if (llSpec.getChildCount() == 0) {
                    if (TextUtils.isEmpty(price)) {
                        showIllegalAlertMsg("请填写商品售价");
                        return;
                    }

                    if (TextUtils.isEmpty(mPrice)) {
                        showIllegalAlertMsg("请填写商品原价");
                        return;
                    }

                    if (TextUtils.isEmpty(number)) {
                        showIllegalAlertMsg("请填写商品库存");
                        return;
                    }
                } else {
                    if (!isSpecValid()) {
                        showIllegalAlertMsg("请将商品的规格填写完整");
                        return;
                    }
                }
                if (TextUtils.isEmpty(cate)) {
                    showIllegalAlertMsg("请选择商品类别");
                    return;
                }

                if (TextUtils.isEmpty(shipFee)) {
                    showIllegalAlertMsg("请填写运费");
                    return;
                }

                // The first child of flPics is not counted as a picture, so at least two children
                // are needed.
                if (flPics.getChildCount() <= 1) {
                    showIllegalAlertMsg("请至少上传一张商品图片");
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    showIllegalAlertMsg("请填写商品描述");
                    return;
                }
                StringBuffer imageStr = new StringBuffer();
                String firstTag = "";
                // Joins the non-empty image-view tags with || from index 1 on. For example, tags A
                // and B give A||B||, which is trimmed below to A||B. Only image views whose tag is
                // set, as onImageChosen does with base64 text, contribute. firstTag ends as the
                // first non-empty tag, or stays empty or null if there is none.
                for (int i = 1; i < flPics.getChildCount(); i++) {
                    View flItem = flPics.getChildAt(i);
                    ImageView imageView = (ImageView) flItem.findViewById(R.id.iv);
                    String tag = (String) imageView.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        imageStr.append(tag).append("||");
                    }
                    if (TextUtils.isEmpty(firstTag)) {
                        firstTag = tag;
                    }
                }
                String images = imageStr.toString();
                // Drops the trailing separator; an empty string is left as it is.
                if (images.length() > 2) {
                    images = images.substring(0, images.length() - 2);
                }
                commitData(name, content, price, mPrice, number, limit, cate, images, firstTag, shipFee);
                break;
            // Picks a single picture from the gallery or camera, with free crop and compression.
            // The result arrives in onActivityResult under CHOOSE_REQUEST.
            case R.id.tv_upload:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isCamera(true)
                        .enableCrop(true)
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;

            case R.id.rl_category:
                if (wheelDialog != null) {
                    wheelDialog.show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the validation message as a short toast and dismisses the current dialog.
     */
    private void showIllegalAlertMsg(String s) {
        Utils.showToast(s, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    /**
     * Builds the request from already validated values. The spec branch mirrors the check in
     * onClick, so either the flat price fields or a sku JSON string is sent, never both. Edit mode
     * adds the id and posts to the edit endpoint; both paths reply under ADD.
     */
    private void commitData(String name, String content, String price, String mPrice, String number, String limit,
                            String cate, String images, String firstTag, String shipFee) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("content", content);
        if (llSpec.getChildCount() == 0) {
            params.put("price", price);
            params.put("limit", limit);
            params.put("mprice", mPrice);
            params.put("number", number);
        } else {
            params.put("sku", getSpec());
        }

        params.put("gc_id", cate);
        params.put("shipfee", shipFee);
        params.put("unit", etUnit.getText().toString());
        // The images and image keys are sent only when the joined tag string is non-empty, and
        // image is then set to the first tag.
        if (flPics.getChildCount() <= 1) {
            params.put("images", "");
            params.put("image", "");
        } else if (!TextUtils.isEmpty(images)) {
            params.put("images", images);
            params.put("image", firstTag);
        }
        if (!TextUtils.isEmpty(getId())) {
            params.put("id", getId());
            postData(R.string.goods_edit, params, ADD);
        } else {
            postData(R.string.goods_add, params, ADD);
        }

    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            // A successful save returns RESULT_OK to the caller and closes the screen. On failure
            // the server message is shown and the form stays open.
            case ADD:
                dismissDialog();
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
                        // Parse or fill errors are only logged, which can leave the form partly or
                        // wholly empty.
                        fillData(GoodsBean.getBean(new JSONObject(result.content)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to an immediate server image deletion from getImageView. The view has already
            // been removed whatever the outcome.
            case DEL:
                dismissDialog();
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                break;

            // On success, replaces the list and builds a new wheel dialog. Its selection writes
            // the category name as the text and its id as the tag.
            case CATES_LIST:
                if (result.status) {
                    try {
                        categoryList = GoodsCategoryBean.getBeans(new JSONArray(result.content));
                        wheelDialog = new WheelDialog(this, new GoodsCategoryWheelAdapter(categoryList));
                        wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                tvCategory.setText(categoryList.get(position).name);
                                tvCategory.setTag(categoryList.get(position).id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or never-loaded list, including after a failed request, shows a
                // non-cancelable alert. Its button opens the category screen.
                if (categoryList == null || categoryList.size() == 0) {
                    if (alertDialog == null) {
                        alertDialog = new MyAlertDialog(this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("您还没有添加商品分类，无法添加商品哦");
                        alertDialog.setPositiveButton("添加分类", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                startActivityForResult(new Intent(AddGoodsActivity.this, AddCategoryActivity.class), REQUEST_ADD_CATES);
                            }
                        });
                    }
                    alertDialog.show();
                }
                break;
        }
    }

    /**
     * Copies a fetched goods into the form, rebuilding spec rows with working delete icons. Each
     * server image is added with its id, so deleting it also deletes it on the server. Rows and
     * images are appended rather than replaced.
     */
    private void fillData(GoodsBean bean) {
        etUnit.setText(bean.unit);
        etCount.setText(bean.number);
        etSalePrice.setText(bean.price);
        etImportPrice.setText(bean.cprice);
        etGoodsName.setText(bean.name);
        etLimitNum.setText(bean.limit);
        etDesc.setText(bean.content);
        tvCategory.setText(bean.gcName);
        tvCategory.setTag(bean.gcId);
        etShipfee.setText(bean.shipfee);
        llNoSpec.setVisibility(bean.skus.size() > 0 ? View.GONE : View.VISIBLE);

        for (GoodsBean.Sku sku : bean.skus) {
            View view = inflate(R.layout.layout_spec_item);
            View ivDel = view.findViewById(R.id.iv_del);
            EditText etSpec = (EditText) view.findViewById(R.id.et_spec);
            EditText etSpecPrice = (EditText) view.findViewById(R.id.et_price);
            EditText etSpecCount = (EditText) view.findViewById(R.id.et_amount);
            ivDel.setTag(view);
            ivDel.setOnClickListener(this);
            etSpec.setText(sku.name);
            etSpecCount.setText(sku.number);
            etSpecPrice.setText(sku.price);
            llSpec.addView(view);
        }
        for (ImageBean image : bean.images) {
            addGoodsByUrl(image.image, image.id);
        }
    }

    /**
     * Adds an image item keyed by a server id and loads the URL into it.
     */
    private void addGoodsByUrl(String url, String id) {
        ImageView iv = getImageView(id);
        ImageUtils.loadImage(url, iv);
    }

    /**
     * A newly chosen picture gets an empty id, so deleting it is local only. Its base64 text is
     * stored as the image tag that onClick submits.
     */
    @Override
    public void onImageChosen(Bitmap bitmap, String base64Values) {
        super.onImageChosen(bitmap, base64Values);
        ImageView imageView = getImageView("");
        imageView.setImageBitmap(bitmap);
        imageView.setTag(base64Values);
    }

    /**
     * Appends an 80 by 80 dp item with 10 dp right and bottom margins to flPics and returns its
     * image view. The item's tag holds the id. A non-empty id makes the delete icon post
     * goods_image_del at once, independent of the final submit.
     */
    private ImageView getImageView(String id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        layoutParams.rightMargin = Utils.dip2px(10);
        layoutParams.bottomMargin = Utils.dip2px(10);
        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(id);
        View ivDel = itemView.findViewById(R.id.iv_del);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flPics.removeView(itemView);

                String id = (String) itemView.getTag();
                if (!TextUtils.isEmpty(id)) {
                    showProgressDialog();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", id);
                    postData(R.string.goods_image_del, params, DEL);
                }
            }
        });
        flPics.addView(itemView, layoutParams);
        return (ImageView) itemView.findViewById(R.id.iv);
    }

    /**
     * Null or empty in create mode; read fresh from the intent on each call.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker results are accepted only for REQUEST_GOODS_IMAGE with data. Each picked
        // item is decoded and added as if it had been chosen singly.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_GOODS_IMAGE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (ImageItem item : images) {
                    String imgPath = item.path;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    String imageStr = ImageUtils.base64Image(imgPath);
                    onImageChosen(bitmap, imageStr);
                }
            } else {
                // Also shown when data is present but the request code differs.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, and the compressed path replaces the original
            // when compression ran.
            if (selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getPath();//原图
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();//压缩/裁剪图
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                String imageStr = ImageUtils.base64Image(path);
                onImageChosen(bitmap, imageStr);
            }
        } else if (requestCode == REQUEST_ADD_CATES) {
            // Returning with RESULT_OK after adding a category reloads the list; any other result
            // closes this screen.
            if (resultCode == RESULT_OK) {
                postData(R.string.goods_category_list, null, CATES_LIST);
            } else {
                finish();
            }
        }
    }
}
