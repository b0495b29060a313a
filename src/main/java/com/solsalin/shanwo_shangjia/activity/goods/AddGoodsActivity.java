/*
 * Builds the form a merchant uses to create a goods item, or to edit one when the launching intent
 * carries an "id" extra. On start it fetches two category lists: the group list feeds a wheel
 * dialog (tvCategory), and the category tree feeds a single-choice dialog (tvCategory01). Each
 * selected id is kept in its TextView's tag. In edit mode it also loads the existing goods and
 * fills the fields, spec rows and images. Every request goes through postData with a request code,
 * and onResponse uses that code to route the reply. Submitting validates the form, then posts
 * either flat price and stock fields or a JSON "sku" array, depending on whether any spec rows
 * exist.
 */
package com.solsalin.shanwo_shangjia.activity.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.goods.AddCategoryActivity;
import com.solsalin.shanwo_shangjia.adapter.wheel.GoodsCategoryWheelAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.bean.goods.SkuBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceCategoryDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends BaseActivity {
    private static final int REQUEST_GOODS_IMAGE = 10010;//图片
    private EditText etGoodsName;
    private TextView tvCategory;
    private List<GoodsCategoryBean> categoryList;
    private EditText etSalePrice;
    private EditText etImportPrice;
    private EditText etCount;
    private TextView tvDetail;
    private FlowLayout flPics;
    private Button btnAdd;
    private WheelDialog wheelDialog;
    private LinearLayout llSpec;
    private EditText etShipfee;
    private TextView tvCategory01;
    private LinearLayout llNoSpec;
    private MyAlertDialog alertDialog;
    private static final int REQUEST_ADD_CATES = 10011;
    /**
     * Request codes passed to postData and returned to onResponse as "what"; the add and edit
     * submissions both use ADD, so they share one reply handler.
     */
    private static final int ADD = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private static final int CATES_LIST = 3;
    private static final int CATES_LIST_01 = 4;
    private SingleChoiceCategoryDialog categoryDialog;
    /**
     * Backs categoryDialog; rebuilt on every CATES_LIST_01 reply.
     */
    private List<CategoryBean> categoryBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_02);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvCategory = findViewById(R.id.tv_category);
        etGoodsName = findViewById(R.id.et_name);
        etSalePrice = findViewById(R.id.et_sale_price);
        etImportPrice = findViewById(R.id.et_import_price);
        etCount = findViewById(R.id.et_amount);
        tvDetail = findViewById(R.id.tv_detail);
        flPics = findViewById(R.id.fl_pics);
        btnAdd = findViewById(R.id.btn_add);
        llSpec = findViewById(R.id.ll_spec);
        llNoSpec = findViewById(R.id.ll_no_spec);
        etShipfee = findViewById(R.id.et_shipfee);
        tvCategory01 = findViewById(R.id.tv_category_01);
        // Both category requests go out on every start; each dialog stays null until its reply
        // arrives, so the category rows do nothing when tapped before that.
        postData(R.string.goods_classify_list, null, CATES_LIST);
        postData("Api/Categoryb/getTree", null, CATES_LIST_01);
        // getId() is null in add mode, so TextUtils.isEmpty chooses add when the extra is missing
        // or blank.
        if (!TextUtils.isEmpty(getId())) {
            setMyTitle("修改商品");
            btnAdd.setText("确认修改");
            requestData();
        } else {
            setMyTitle("添加商品");
            btnAdd.setText("确认添加");
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        postData(R.string.shop_goods_get, params, GET);
    }

    /**
     * Requires every spec row to have a spec name, price and stock; the original-price field
     * (et_price_before) may be left blank. With zero rows the loop does not run and the result is
     * true, but onClick only calls this when rows exist.
     */
    private boolean isSpecValid() {
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View layoutSpec = llSpec.getChildAt(i);
            EditText etSpec = layoutSpec.findViewById(R.id.et_spec);
            EditText etPrice = layoutSpec.findViewById(R.id.et_price);
            EditText etAmount = layoutSpec.findViewById(R.id.et_amount);
            if (TextUtils.isEmpty(etSpec.getText().toString()) ||
                    TextUtils.isEmpty(etPrice.getText().toString()) ||
                    TextUtils.isEmpty(etAmount.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serialises each spec row into one JSON object, in row order, with every value sent as the
     * raw text string. For a row "Red", 9.9, 5, 12 the result is
     * [{"data":[{"name":"Red","spec_id":10}],"price":"9.9","mprice":"12","number":"5"}]. If a put
     * fails, the row's partly filled object is still appended.
     */
    private String getSpec() {
        JSONArray result = new JSONArray();
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View layoutSpec = llSpec.getChildAt(i);
            EditText etSpec = layoutSpec.findViewById(R.id.et_spec);
            EditText etPrice = layoutSpec.findViewById(R.id.et_price);
            EditText etAmount = layoutSpec.findViewById(R.id.et_amount);
            EditText etPriceBefore = layoutSpec.findViewById(R.id.et_price_before);
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                JSONObject object1 = new JSONObject();
                object1.put("name", etSpec.getText().toString());
                object1.put("spec_id", 10);
                array.put(object1);
                object.put("data", array);
                object.put("price", etPrice.getText().toString());
                object.put("mprice", etPriceBefore.getText().toString());
                object.put("number", etAmount.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.put(object);
        }
        return result.toString();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_del:
                // Each row's delete icon carries its own row view as its tag, set when the row is
                // inflated here or in fillData.
                llSpec.removeView((View) view.getTag());
                // Removing the last spec row brings back the plain price and stock fields, because
                // submission then switches back to them.
                if (llSpec.getChildCount() == 0) {
                    llNoSpec.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_spec:
                // Each new row gets the activity as its delete listener, so deletion goes through
                // the iv_del case above.
                View layoutSpec = inflate(R.layout.layout_spec_item_02);
                layoutSpec.findViewById(R.id.iv_del).setTag(layoutSpec);
                layoutSpec.findViewById(R.id.iv_del).setOnClickListener(this);
                llSpec.addView(layoutSpec);
                llNoSpec.setVisibility(View.GONE);
                break;
            case R.id.tv_upload:
                chooseImage(ADD);
                break;
            case R.id.tv_detail:
                // The rich-text detail is kept in tvDetail's tag, not its text; onRichTextOk
                // writes it and it is passed back here for editing.
                showRichTextEditor((String) tvDetail.getTag());
                break;
            case R.id.btn_add:
                String goodsName = etGoodsName.getText().toString();
                String priceCurrent = etSalePrice.getText().toString();
                String priceBefore = etImportPrice.getText().toString();
                String count = etCount.getText().toString();
                String detail = (String) tvDetail.getTag();
                String shipFree = etShipfee.getText().toString();
                // The category and group ids are read from the tags set by the dialog listeners or
                // by fillData; the visible text is only a label.
                String classify = (String) tvCategory.getTag();
                String classify01 = (String) tvCategory01.getTag();
                if (TextUtils.isEmpty(goodsName)) {
                    showIllegalAlertMsg("请填写商品名称");
                } else if (TextUtils.isEmpty(classify01)) {
                    showIllegalAlertMsg("请选择商品分类");
                } else if (TextUtils.isEmpty(classify)) {
                    showIllegalAlertMsg("请选择商品分组");
                } else if (llSpec.getChildCount() == 0 && TextUtils.isEmpty(priceCurrent)) {
                    showIllegalAlertMsg("请填写商品售价");
                } else if (llSpec.getChildCount() == 0 && TextUtils.isEmpty(priceBefore)) {
                    showIllegalAlertMsg("请填写商品原价");
                } else if (llSpec.getChildCount() == 0 && TextUtils.isEmpty(count)) {
                    showIllegalAlertMsg("请填写商品库存");
                } else if (llSpec.getChildCount() > 0 && !isSpecValid()) {
                    showIllegalAlertMsg("请将商品的规格填写完整");
                } else if (flPics.getChildCount() <= 1) {
                    showIllegalAlertMsg("请至少上传一张商品图片");
                } else if (TextUtils.isEmpty(detail)) {
                    showIllegalAlertMsg("请填写商品描述");
                } else {
                    StringBuffer images = new StringBuffer();
                    String image = "";
                    // Collects each image URL stored under tag key R.id.iv, in display order; the
                    // first image also becomes the main image.
                    for (int i = 1; i < flPics.getChildCount(); i++) {
                        ImageView iv = flPics.getChildAt(i).findViewById(R.id.iv);
                        String img = (String) iv.getTag(R.id.iv);
                        if (i == 1) {
                            image = img;
                        }
                        images.append(img).append("||");
                    }
                    String images1 = images.toString();
                    // Drops the trailing separator: for a.jpg and b.jpg the buffer
                    // "a.jpg||b.jpg||" becomes "a.jpg||b.jpg", and image is "a.jpg".
                    if (images1.length() > 2) {
                        images1 = images1.substring(0, images1.length() - 2);
                    }
                    commitData(goodsName, detail, priceCurrent, priceBefore,
                            count, images1, image, shipFree, classify, classify01);
                }
                break;
            case R.id.rl_category_01:
                if (categoryDialog != null)
                    categoryDialog.show();
                break;
            case R.id.rl_category:
                if (wheelDialog != null)
                    wheelDialog.show();
                break;
        }
    }

    @Override
    public void onRichTextOk(String content) {
        super.onRichTextOk(content);
        tvDetail.setTag(content);
    }

    /**
     * Shows the validation message as a toast and dismisses any open dialog.
     */
    private void showIllegalAlertMsg(String msg) {
        Utils.showToast(msg, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        // A freshly chosen image gets an empty id tag, so deleting it before saving never sends a
        // server delete.
        ImageView imageView = getImageView("");
        imageView.setImageBitmap(bitmap);
        uploadImage(imageView, file, bitmap);
    }

    /**
     * Adds an 80dp square image item with 10dp right and bottom margins to flPics and returns its
     * ImageView. The item's tag holds the server image id, or is empty for a new image.
     */
    private ImageView getImageView(String tag) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        layoutParams.rightMargin = Utils.dip2px(10);
        layoutParams.bottomMargin = Utils.dip2px(10);
        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(tag);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item leaves the layout at once. The server delete is posted only for images
                // that already have an id, and its DEL reply is ignored.
                flPics.removeView(itemView);
                String id = (String) itemView.getTag();
                if (!TextUtils.isEmpty(id)) {
                    postData(R.string.shop_goods_del_image, getHashMap("id", id), DEL);
                }
            }
        });
        flPics.addView(itemView, layoutParams);
        return itemView.findViewById(R.id.iv);
    }

    /**
     * 提交数据
     */
    private void commitData(String goodsName, String detail, String priceCurrent,
                            String priceBefore, String count, String images,
                            String image, String shipfee, String classify, String classify01) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", goodsName);//商品名称
        params.put("gc_id", classify);
        params.put("category_id", classify01);
        params.put("content", detail);
        // The flat price and stock fields are sent only without spec rows; otherwise only "sku" is
        // sent, so the two shapes never appear together.
        if (llSpec.getChildCount() == 0) {//不含有商品规格
            params.put("price", priceCurrent);//当前售价
            params.put("mprice", priceBefore);//原价
            params.put("number", count);//库存
        } else {
            //含有商品规格
            params.put("sku", getSpec());
        }
        params.put("shipfee", shipfee);
        params.put("images", images);//图片集
        params.put("image", image);//主图
        // Edit mode adds the id and uses the edit endpoint; both endpoints reply with the ADD
        // code.
        if (!TextUtils.isEmpty(getId())) {
            params.put("id", getId());
            postData(R.string.shop_goods_edit, params, ADD);
        } else {
            postData(R.string.shop_goods_add, params, ADD);
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case ADD:
                // On success the caller receives RESULT_OK and the screen closes; on failure only
                // the server message is shown and the form stays open.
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
                        // Any parse failure is only logged, which leaves the form empty in edit
                        // mode.
                        GoodsDetailBean goodsDetailBean = GoodsDetailBean.getBean(new JSONObject(result.content));
                        fillData(goodsDetailBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CATES_LIST:
                if (result.status) {
                    try {
                        categoryList = GoodsCategoryBean.getBeans(new JSONArray(result.content));
                        wheelDialog = new WheelDialog(this, new GoodsCategoryWheelAdapter(categoryList));
                        wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                // The wheel position indexes categoryList directly, so the adapter
                                // and the listener must use the same list.
                                tvCategory.setText(categoryList.get(position).name);
                                tvCategory.setTag(categoryList.get(position).id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This check also runs when the request or the parse failed. If categoryList is
                // still null or empty, a dialog that cannot be cancelled forces the merchant to
                // add a group first.
                if (categoryList == null || categoryList.size() == 0) {
                    // The alert is built once and reused when the list is requested again after
                    // adding a group.
                    if (alertDialog == null) {
                        alertDialog = new MyAlertDialog(this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("您还没有添加商品分类，无法添加商品哦");
                        alertDialog.setPositiveButton("添加分类", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Intent intent = new Intent(AddGoodsActivity.this, AddCategoryActivity.class);
                                startActivityForResult(intent, REQUEST_ADD_CATES);
                            }
                        });
                    }
                    alertDialog.show();
                }
                break;
            case DEL:
                break;
            case CATES_LIST_01:
                if (result.status) {
                    try {
                        categoryBeans = CategoryBean.getBeans(new JSONArray(result.content));
                        categoryDialog = new SingleChoiceCategoryDialog(this, categoryBeans);
                        categoryDialog.setOnItemClickListener(new SingleChoiceCategoryDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(String id, String name) {
                                tvCategory01.setText(name);
                                tvCategory01.setTag(id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData(GoodsDetailBean bean) {
        etCount.setText(bean.number);
        etSalePrice.setText(bean.price);
        // The stored cprice fills the original-price field, and commitData sends it back as
        // "mprice".
        etImportPrice.setText(bean.cprice);
        etGoodsName.setText(bean.name);
        tvDetail.setTag(bean.content);
        etShipfee.setText(bean.shipfee);
        tvCategory.setText(bean.gc_name);
        tvCategory.setTag(bean.gc_id);
        tvCategory01.setTag(bean.category_id);
        tvCategory01.setText(bean.category_name);
        // The no-spec fields are hidden when the loaded goods have SKUs, matching the shape that
        // commitData will send.
        llNoSpec.setVisibility(bean.sku.size() > 0 ? View.GONE : View.VISIBLE);
        for (SkuBean skuBean : bean.sku) {
            View layoutSpec = inflate(R.layout.layout_spec_item_02);
            View delView = layoutSpec.findViewById(R.id.iv_del);
            EditText etSpec = layoutSpec.findViewById(R.id.et_spec);
            EditText etPrice = layoutSpec.findViewById(R.id.et_price);
            EditText etPriceBefore = layoutSpec.findViewById(R.id.et_price_before);
            EditText etAmount = layoutSpec.findViewById(R.id.et_amount);
            delView.setTag(layoutSpec);
            // Rebuilt rows are wired exactly like rows added through tv_add_spec, so they can be
            // deleted the same way.
            delView.setOnClickListener(this);
            etSpec.setText(skuBean.name);
            etAmount.setText(skuBean.number);
            etPrice.setText(skuBean.price);
            etPriceBefore.setText(skuBean.mprice);
            llSpec.addView(layoutSpec);
        }

        // Loaded images keep their server id in the item tag, so deleting one posts a server
        // delete.
        for (ImageBean imageBean : bean.images) {
            addGoodsByUrl(imageBean.image, imageBean.id);
        }
    }

    /**
     * Stores the URL under tag key R.id.iv, where onClick reads it at submission, so existing
     * images are sent back unchanged.
     */
    private void addGoodsByUrl(String image, String id) {
        ImageView imageView = getImageView(id);
        imageView.setTag(R.id.iv, image);
        ImageUtils.loadImage(image, imageView);
    }

    /**
     * Read from the intent on every call; null when the screen was opened to add goods.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from adding a group: success reloads the group list and rebuilds the wheel.
        // Any other result closes this screen, because goods cannot be added without a group.
        if (requestCode == REQUEST_ADD_CATES) {
            if (resultCode == RESULT_OK) {
                postData(R.string.goods_classify_list, null, CATES_LIST);
            } else {
                finish();
            }
        }
    }
}
