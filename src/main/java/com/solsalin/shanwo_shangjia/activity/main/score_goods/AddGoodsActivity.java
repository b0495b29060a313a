/*
 * Lets a merchant create a points goods item, or edit an existing one when the launching intent
 * carries an "id" extra. On start it requests the category list and, in edit mode, the item's
 * details, which fillData spreads into the form, the spec rows and the image strip. Newly picked
 * images are shown in the flow layout and carry their base64 text as the ImageView tag, while
 * images loaded from the server carry their server id on the tile instead. Pressing the add button
 * validates the form, joins the new images and posts an add or an edit request. Every reply is
 * told apart in onResponse by the small integer codes below.
 */
package com.solsalin.shanwo_shangjia.activity.main.score_goods;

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
 * 添加商品
 */
public class AddGoodsActivity extends BaseActivity {
    /**
     * Request codes passed to postData and switched on in onResponse; add and edit both report
     * back as ADD.
     */
    private static final int ADD = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private static final int CATES_LIST = 3;
    /**
     * Activity request codes checked in onActivityResult; REQUEST_ADD_CATES is used when no
     * category exists yet, and its result decides whether this screen stays open.
     */
    private static final int REQUEST_GOODS_IMAGE = 10010;
    private static final int REQUEST_ADD_CATES = 10011;

    private EditText etGoodsName;
    private EditText etSalePrice;
    private EditText etImportPrice;
    private EditText etCount;
    private EditText etUnit;
    private EditText etDesc;
    private FlowLayout flPics;
    private EditText etLimitNum;
    private TextView tvCategory;
    private LinearLayout llSpec;
    private LinearLayout llNoSpec;
    private EditText etShipfee;
    private Button btnAdd;

    /**
     * Filled from the CATES_LIST response. The wheel dialog reads names from it, and a selection
     * writes the chosen id into tvCategory's tag, which is what validation and the request use.
     * wheelDialog stays null until that response arrives.
     */
    private List<GoodsCategoryBean> categoryList;
    private WheelDialog wheelDialog;
    /**
     * Created on the first empty category list and reused on later empty responses, such as after
     * returning from the add-category screen.
     */
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_score_goods);
        initViews();
        initImagePicker();
    }

    /**
     * Configures the shared ImagePicker singleton for single, rectangle-cropped pictures of 1000
     * by 1000 pixels; its results are matched by result code in onActivityResult.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MyImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);                      //设置是否多选
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1000);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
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

        // The category list is requested in both modes, before the goods details, and its reply
        // may block the screen with a dialog when no category exists.
        postData(R.string.goods_category_list, null, CATES_LIST);

        // A non-empty "id" extra selects edit mode, which changes the title and button text and
        // loads the current item.
        if (!TextUtils.isEmpty(this.getId())) {
            setMyTitle("修改积分商品");
            btnAdd.setText("确认修改");
            requestData();
        } else {
            setMyTitle("添加积分商品");
            btnAdd.setText("确认添加");
        }
    }


    /**
     * Fetches the existing item by the intent's id; the GET reply fills the form.
     */
    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        postData(R.string.get_score_goods_info, params, GET);
    }

    /**
     * Returns false as soon as any spec row has an empty name, price or amount; with no rows it
     * returns true, so callers check the row count first.
     */
    private boolean isSpecValid() {
        boolean flag = true;
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            final View itemView = llSpec.getChildAt(i);
            EditText et_spec = (EditText) itemView.findViewById(R.id.et_spec);
            EditText et_price = (EditText) itemView.findViewById(R.id.et_price);
            EditText et_amount = (EditText) itemView.findViewById(R.id.et_amount);
            if (TextUtils.isEmpty(et_spec.getText().toString()) || TextUtils.isEmpty(et_price.getText().toString()) || TextUtils.isEmpty(et_amount.getText().toString())) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Serializes every spec row into a JSON array string for the "sku" field. Each element holds a
     * one-entry data array with the row's name and a fixed spec_id of 10, plus price and number as
     * strings. For example, one row "Red", price "50", amount "3" gives an element with data
     * [{"name":"Red","spec_id":10}], price "50" and number "3".
     */
    private String getSpec() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            final View itemView = llSpec.getChildAt(i);
            EditText et_spec = (EditText) itemView.findViewById(R.id.et_spec);
            EditText et_price = (EditText) itemView.findViewById(R.id.et_price);
            EditText et_amount = (EditText) itemView.findViewById(R.id.et_amount);
            JSONObject jsonObject = new JSONObject();
            JSONArray dataArray = new JSONArray();
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("name", et_spec.getText().toString());
                dataObject.put("spec_id", 10);
                dataArray.put(dataObject);
                jsonObject.put("data", dataArray);
                jsonObject.put("price", et_price.getText().toString());
                jsonObject.put("number", et_amount.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        return array.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String goodsName = null;
        String salePrice = null;
        String importPrice = null;
        String count = null;
        String category = null;
        String limitNum = null;
        String desc = null;
        StringBuffer images = new StringBuffer();
        String pic = "";
        String shipfee = null;
        switch (v.getId()) {
            case R.id.btn_add:
                goodsName = etGoodsName.getText().toString();
                salePrice = etSalePrice.getText().toString();
                importPrice = etImportPrice.getText().toString();
                count = etCount.getText().toString();
                limitNum = etLimitNum.getText().toString();
                // The category comes from the tag set by the wheel dialog or by fillData, not from
                // the visible text, so an untouched selector leaves it null and fails the check
                // below.
                category = (String) tvCategory.getTag();
                desc = etDesc.getText().toString();
                shipfee = etShipfee.getText().toString();
                if (TextUtils.isEmpty(goodsName)) {
                    showIllegalAlertMsg("请填写商品名称");
                    return;
                }
                // Without spec rows, the single points, original price and stock fields are
                // required. With rows, those fields are ignored and every row must be complete
                // instead.
                if (llSpec.getChildCount() == 0) {
                    if (TextUtils.isEmpty(salePrice)) {
                        showIllegalAlertMsg("请填写商品积分");
                        return;
                    }
                    if (TextUtils.isEmpty(importPrice)) {
                        showIllegalAlertMsg("请填写商品原价");
                        return;
                    }
                    if (TextUtils.isEmpty(count)) {
                        showIllegalAlertMsg("请填写商品库存");
                        return;
                    }
                } else {
                    if (!isSpecValid()) {
                        showIllegalAlertMsg("请将商品的规格填写完整");
                        return;
                    }
                }
                if (TextUtils.isEmpty(category)) {
                    showIllegalAlertMsg("请选择商品类别");
                    return;
                }
                // Child 0 of the flow layout is not treated as an image, so at least two children
                // are needed for one picture; the loop below also starts at 1.
                if (flPics.getChildCount() <= 1) {
                    showIllegalAlertMsg("请至少上传一张商品图片");
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    showIllegalAlertMsg("请填写商品描述");
                    return;
                }
                // 新选图片的 base64 以 "||" 连接
                for (int i = 1; i < flPics.getChildCount(); i++) {
                    final View pics_item = flPics.getChildAt(i);
                    ImageView imageView = (ImageView) pics_item.findViewById(R.id.iv);
                    // Only newly picked images carry a tag; tiles for server images have none, so
                    // they are left out of the joined string.
                    String uri = (String) imageView.getTag();
                    if (!TextUtils.isEmpty(uri)) {
                        images.append(uri).append("||");
                    }
                    // pic ends as the first non-empty tag. An untagged image sets it to null,
                    // which the next pass still counts as empty; with only server images it stays
                    // null.
                    if (TextUtils.isEmpty(pic)) {
                        pic = uri;
                    }
                }
                String imagesStr = images.toString();
                // Strips the trailing separator: "a||b||" of length 6 becomes "a||b", and an empty
                // string is left as is.
                if (imagesStr.length() > 2) {
                    imagesStr = imagesStr.substring(0, imagesStr.length() - 2);
                }
                commitData(goodsName, desc, salePrice, importPrice, count, limitNum, category, imagesStr, pic, shipfee);
                break;
            case R.id.tv_upload:


                // Opens the gallery for one cropped, compressed image; the result comes back with
                // request code 188 and is handled in onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(true)// 是否裁剪
                        .scaleEnabled(true)//是否可裁剪大小
                        .rotateEnabled(false)
                        .freeStyleCropEnabled(true)//是否可拖动裁剪框(固定)
                        .compress(true)
                        .forResult(188);


                break;
            case R.id.tv_add_spec:
                // Each spec row's delete icon keeps its own row as tag, so the shared iv_del case
                // removes the right row. Adding a row hides the no-spec fields.
                final View itemView = inflate(R.layout.layout_spec_item);
                final View iv_del = itemView.findViewById(R.id.iv_del);
                iv_del.setTag(itemView);
                iv_del.setOnClickListener(this);
                llSpec.addView(itemView);
                llNoSpec.setVisibility(View.GONE);
                break;
            case R.id.iv_del:
                llSpec.removeView((View) v.getTag());
                // Removing the last row brings the single-price fields back, matching the
                // row-count checks in validation and commitData.
                if (llSpec.getChildCount() == 0) {
                    llNoSpec.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_category:
                // Null until the category list has loaded, so a tap before that does nothing.
                if (wheelDialog != null) {
                    wheelDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports a validation error and calls dismissDialog in case a progress dialog is showing.
     */
    private void showIllegalAlertMsg(String msg) {
        Utils.showToast(msg, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override
    public void onImageChosen(Bitmap bitmap, String uri) {
        super.onImageChosen(bitmap, uri);
        ImageView iv = getImageView("");
        iv.setImageBitmap(bitmap);
        iv.setTag(uri);
    }

    /**
     * Inflates an 80dp square tile with 10dp right and bottom margins, appends it to the flow
     * layout and returns its ImageView. The id is kept on the tile. Deleting a tile always removes
     * it locally, and only a non-empty id also posts a server delete, which replies as DEL.
     */
    private ImageView getImageView(final String id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        params.rightMargin = Utils.dip2px(10);
        params.bottomMargin = Utils.dip2px(10);
        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(id);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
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
        flPics.addView(itemView, params);
        return (ImageView) itemView.findViewById(R.id.iv);
    }

    /**
     * Builds the form for add or edit. With spec rows only the sku JSON is sent; otherwise score,
     * limit, mprice and number are sent. The image fields are sent empty when there is no picture
     * tile, and left out when tiles exist but none is newly picked, as when editing with only
     * server images.
     */
    private void commitData(String goodsName, String desc, String score, String importPrice, String number, String limitNumber, String category, String images, String image, String shipFee) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", goodsName);
        params.put("content", desc);
        if (llSpec.getChildCount() == 0) {
            params.put("score", score);
            params.put("limit", limitNumber);
            params.put("mprice", importPrice);
            params.put("number", number);
        } else {
            params.put("sku", getSpec());
        }
        params.put("gc_id", category);
        params.put("shipfee", shipFee);
        params.put("unit", etUnit.getText().toString());
        if (flPics.getChildCount() <= 1) {
            params.put("images", "");
            params.put("image", "");
        } else if (!TextUtils.isEmpty(images)) {
            params.put("images", images);
            params.put("image", image);
        }
        // The intent id switches the endpoint to edit and is sent along; both replies arrive as
        // ADD.
        if (!TextUtils.isEmpty(this.getId())) {
            params.put("id", this.getId());
            postData(R.string.edit_goods_info, params, ADD);
        } else {
            postData(R.string.add_score_goods, params, ADD);
        }
    }

    @Override
    public void onResponse(int id, HttpResult httpResult) {
        super.onResponse(id, httpResult);
        switch (id) {
            // On success it returns RESULT_OK to the caller and closes; on failure the form stays
            // open for correction.
            case ADD:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case GET:
                dismissDialog();
                // A parse failure is only logged, leaving the form unfilled.
                if (httpResult.status) {
                    try {
                        GoodsBean goodsBean = GoodsBean.getBean(new JSONObject(httpResult.content));
                        fillData(goodsBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DEL:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                break;
            case CATES_LIST:
                // The wheel dialog is rebuilt on each successful list, so reloading after adding a
                // category replaces the old one.
                if (httpResult.status) {
                    try {
                        categoryList = GoodsCategoryBean.getBeans(new JSONArray(httpResult.content));
                        wheelDialog = new WheelDialog(this, new GoodsCategoryWheelAdapter(categoryList));
                        wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int index) {
                                tvCategory.setText(categoryList.get(index).name);
                                tvCategory.setTag(categoryList.get(index).id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When no category is known, a dialog that cannot be cancelled offers only the way
                // to add one; returning from there without RESULT_OK closes this screen.
                if (null == categoryList || categoryList.size() == 0) {
                    if (alertDialog == null) {
                        alertDialog = new MyAlertDialog(this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("您还没有添加商品分类，无法添加商品哦");
                        alertDialog.setPositiveButton("添加分类", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                Intent intent = new Intent(AddGoodsActivity.this, AddCategoryActivity.class);
                                startActivityForResult(intent, REQUEST_ADD_CATES);
                            }
                        });
                    }
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the loaded item into the form. tvCategory gets the category id as its tag, so
     * resubmitting without touching the selector still passes. Each sku becomes a spec row wired
     * to the same delete handler as a new row, and each server image becomes a tile keyed by its
     * image id.
     */
    private void fillData(GoodsBean goodsBean) {
        etUnit.setText(goodsBean.unit);
        etCount.setText(goodsBean.number);
        etSalePrice.setText(goodsBean.score);
        etImportPrice.setText(goodsBean.mprice);
        etGoodsName.setText(goodsBean.name);
        etLimitNum.setText(goodsBean.limit);
        etDesc.setText(goodsBean.content);
        tvCategory.setText(goodsBean.gcName);
        tvCategory.setTag(goodsBean.gcId);
        etShipfee.setText(goodsBean.shipfee);
        llNoSpec.setVisibility(goodsBean.skus.size() > 0 ? View.GONE : View.VISIBLE);
        for (GoodsBean.Sku sku : goodsBean.skus) {
            final View itemView = inflate(R.layout.layout_spec_item);
            View iv_del = itemView.findViewById(R.id.iv_del);
            EditText et_spec = (EditText) itemView.findViewById(R.id.et_spec);
            EditText et_price = (EditText) itemView.findViewById(R.id.et_price);
            EditText et_amount = (EditText) itemView.findViewById(R.id.et_amount);
            iv_del.setTag(itemView);
            iv_del.setOnClickListener(this);
            et_spec.setText(sku.name);
            et_amount.setText(sku.number);
            et_price.setText(sku.price);
            llSpec.addView(itemView);
        }
        for (ImageBean url : goodsBean.images) {
            addGoodsByUrl(url.image, url.id);
        }
    }


    /**
     * Adds a tile for a server image with its id and loads the picture from the url; the ImageView
     * gets no tag, which is how submit tells it apart from new images.
     */
    private void addGoodsByUrl(String url, String id) {
        ImageView iv = getImageView(id);
        ImageUtils.loadImage(url, iv);
    }

    /**
     * Null or empty when the screen was opened to add goods.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * The ImagePicker result code is checked before any request code, so that branch is taken
     * first. The 188 branch prefers the compressed path when there is one, decodes it for display
     * and base64-encodes it for upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_GOODS_IMAGE) {
                ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (ImageItem item : imageList) {
                    String filePath = item.path;
                    onImageChosen(BitmapFactory.decodeFile(filePath), ImageUtils.base64Image(filePath));
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection adds nothing.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                String path = media.getPath();
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                }
                onImageChosen(BitmapFactory.decodeFile(path), ImageUtils.base64Image(path));
            }
        } else if (requestCode == REQUEST_ADD_CATES) {
            // Leaving the add-category screen without success closes this one, since goods cannot
            // be added without a category; otherwise the list is fetched again.
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                postData(R.string.goods_category_list, null, CATES_LIST);
            }
        }

    }
}
