/*
 * Shows a form for adding a new product or, when the launching intent carries an "id" extra,
 * editing that product after loading its details. View tags hold the form's non-text state: the
 * category id on tvCategory, the rich-text description on tvDetail, and the server image id and
 * image URL on each picture item. The category tree is fetched every time the screen opens, and
 * the category dialog exists only once that reply arrives. onClick validates the fields, joins the
 * picture URLs, and commitData posts either the add or the edit request; both replies are handled
 * under ADD.
 */
package com.solsalin.shanwo_shangjia.activity.product;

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
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.ProductDetailBean;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceCategoryDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductActivity extends BaseActivity {

    private static final int REQUEST_GOODS_IMAGE = 10010;
    private SingleChoiceCategoryDialog categoryDialog;
    private TextView tvCategory;
    private EditText etGoodsName;
    private EditText etSalePrice;
    private EditText etImportPrice;
    private EditText etCount;
    private TextView tvDetail;
    private FlowLayout flPics;
    private Button btnAdd;
    private LinearLayout llNoSpec;
    /**
     * Request codes passed to postData and matched again in onResponse to tell the replies apart.
     */
    private static final int ADD = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private static final int CAT = 3;
    private EditText etShipfee;
    private EditText etSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvCategory = (TextView) findViewById(R.id.tv_category);
        etGoodsName = (EditText) findViewById(R.id.et_name);
        etSalePrice = (EditText) findViewById(R.id.et_sale_price);
        etImportPrice = (EditText) findViewById(R.id.et_import_price);
        etCount = (EditText) findViewById(R.id.et_amount);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        flPics = (FlowLayout) findViewById(R.id.fl_pics);
        btnAdd = (Button) findViewById(R.id.btn_add);
        llNoSpec = (LinearLayout) findViewById(R.id.ll_no_spec);

        etShipfee = (EditText) findViewById(R.id.et_shipfee);
        etSort = (EditText) findViewById(R.id.et_sort);
        // An empty or absent "id" extra means add mode, so no product details are requested.
        if (!TextUtils.isEmpty(getId())) {
            setMyTitle("修改产品");
            btnAdd.setText("确认修改");
            requestData();
        } else {
            setMyTitle("添加产品");
            btnAdd.setText("确认添加");
        }

        tvCategory.setText("分类获取中..");
        // The label stays at the loading text if this request fails or its JSON cannot be parsed,
        // and tapping the category row does nothing until then.
        postData(R.string.get_category_tree, null, CAT);
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getId());
        postData(R.string.service_goods_get, params, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add:
                String goodsName = etGoodsName.getText().toString();
                String salePrice = etSalePrice.getText().toString();
                String importPrice = etImportPrice.getText().toString();
                String count = etCount.getText().toString();
                String desc = (String) tvDetail.getTag();
                String shipfee = etShipfee.getText().toString();
                // The category id comes from the tag set by the dialog or by fillData, not from
                // the visible label.
                String category = (String) tvCategory.getTag();
                if (TextUtils.isEmpty(goodsName)) {
                    showIllegalAlertMsg("请填写服务商品名称");
                    return;
                }

                if (TextUtils.isEmpty(category)) {
                    showIllegalAlertMsg("请选择服务类别");
                    return;
                }

                if (TextUtils.isEmpty(salePrice)) {
                    showIllegalAlertMsg("请填写商品售价");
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

                // Child 0 of flPics is the upload control, so a count of 1 means no picture has
                // been added.
                if (flPics.getChildCount() <= 1) {
                    showIllegalAlertMsg("请至少上传一张商品图片");
                    return;
                }

                if (TextUtils.isEmpty(desc)) {
                    showIllegalAlertMsg("请填写商品描述");
                    return;
                }

                // 所有商品图片
                StringBuffer sbImages = new StringBuffer();
                // Flowlayout的第一个控件是＋，故从第二个开始
                // 第一张图片作为产品封面
                String goodsCover = "";
                // For URLs a and b the loop builds "a||b||", the cover becomes a, and the trim
                // below leaves "a||b".
                for (int i = 1; i < flPics.getChildCount(); i++) {
                    // flPics.getChildAt(i)即是一个放置图片的容器
                    // [布局文件item_image]
                    ImageView child = (ImageView) flPics.getChildAt(i).findViewById(R.id.iv);
                    String imageUrl = (String) child.getTag(R.id.iv);
                    if (i == 1) {
                        goodsCover = imageUrl;
                    }
                    sbImages.append(imageUrl).append("||");
                }

                String newImages = sbImages.toString();
                // The length check keeps substring from running on an empty string.
                if (newImages.length() > 2) {
                    // 去除末尾的多余字符
                    newImages = newImages.substring(0, newImages.length() - 2);
                }
                // Shipping fee is passed on even when empty, because it is not validated above.
                commitData(goodsName, desc, salePrice, importPrice, count, newImages, goodsCover, shipfee,category);
                break;
            case R.id.rl_detail:
                showRichTextEditor(getViewTag(tvDetail));
                break;
            case R.id.rl_category:
                // The dialog is null until the category reply has been parsed, so a tap before
                // that is ignored.
                if (categoryDialog != null) {
                    categoryDialog.show();
                }
                break;
            case R.id.tv_upload:
                chooseImage(0);
                break;
        }
    }

    @Override
    public void onRichTextOk(String html) {
        super.onRichTextOk(html);
        // The HTML is stored only as a tag, so validation and submission read it from here, not
        // from the visible text.
        tvDetail.setTag(html);
    }

    /**
     * 显示错误信息
     */
    private void showIllegalAlertMsg(String msg) {
        Utils.showToast(msg, Toast.LENGTH_SHORT);
        // Dismissing here means a validation failure never leaves a progress dialog showing.
        dismissDialog();
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        // An empty tag marks the picture as not yet saved on the server, so deleting it later
        // removes only the view.
        ImageView imageView = getImageView("");
        imageView.setImageBitmap(bitmap);
        uploadImage(imageView, file, bitmap);
    }

    /**
     * Creates an 80dp square picture item with 10dp right and bottom spacing and appends it to the
     * end of flPics. The tag is the server image id, or empty for a fresh upload. It returns the
     * inner ImageView so callers can fill it and attach its URL.
     */
    private ImageView getImageView(final String tag) {
        int width = Utils.dip2px(80);
        // 图片宽度和高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        // 水平方向间距
        layoutParams.rightMargin = Utils.dip2px(10);
        // 竖直方向间距
        layoutParams.bottomMargin = Utils.dip2px(10);

        // 创建一个图片容器(R.layout.item_image),并将此容器添加到流式布局中(flPics)
        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(tag);
        itemView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed at once, before the server replies, and the server delete is
                // sent only for images that already had an id.
                flPics.removeView(itemView);
                String id = (String) itemView.getTag();//id即为产品图片集合中每一张图片潜在的编号
                if (!TextUtils.isEmpty(id)) {
                    postData(R.string.shop_goods_del_image, getHashMap("id", id), DEL);
                }
            }
        });

        // 返回容器中显示图片的控件
        flPics.addView(itemView, layoutParams);
        return (ImageView) itemView.findViewById(R.id.iv);
    }
    /**
     * Collects the validated form into request parameters; the same field names are used in add
     * and edit mode.
     */
    private void commitData(String goodsName, String desc, String salePrice,String importPrice, String count,
                            String images, String image,String shipfee,String category) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", goodsName);
        params.put("category_id", category);
        // 描述
        params.put("content", desc);
        // 出售价
        params.put("price", salePrice);
        // 原价
        params.put("mprice", importPrice);
        // 库存
        params.put("number", count);
        // 邮费
        params.put("shipfee", shipfee);
        // 所有图片
        params.put("images", images);
        // 商品封面
        params.put("image", image);

        String sort = etSort.getText().toString();
        // Sort order is optional and is sent only when the user typed a value.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }

        // In edit mode the product id is added and the edit endpoint is used instead of the add
        // endpoint.
        if (!TextUtils.isEmpty(getId())) {
            //修改商品必须传商品id
            params.put("id", getId());
            postData(R.string.service_goods_edit, params, ADD);
        } else {
            postData(R.string.service_goods_add, params, ADD);
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case ADD:
                // The reply message is shown on success or failure, but the screen closes with
                // RESULT_OK only on success so the caller can refresh.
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
                        // Any parse error is printed and the form simply stays empty.
                        ProductDetailBean bean = ProductDetailBean.getBean(new JSONObject(result.content));
                        fillData(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAT:
                if (result.status) {
                    try {
                        List<CategoryBean> beans = CategoryBean.getBeans(new JSONArray(result.content));
                        categoryDialog = new SingleChoiceCategoryDialog(this, beans);
                        categoryDialog.setOnItemClickListener(new SingleChoiceCategoryDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(String id, String value) {
                                tvCategory.setText(value);
                                // The chosen id goes into the tag that onClick checks; the visible
                                // value is only a label.
                                tvCategory.setTag(id);
                            }
                        });
                        // A product loaded first keeps its category name.
                        if (tvCategory.getTag() == null) tvCategory.setText("请选择");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Fills the form from a loaded product; the category tag is set directly, so editing passes
     * validation without opening the dialog.
     */
    private void fillData(ProductDetailBean bean) {
        etCount.setText(bean.number);
        etSalePrice.setText(bean.price);
        etImportPrice.setText(bean.cprice);
        etGoodsName.setText(bean.name);
        tvDetail.setTag(bean.content);

        etShipfee.setText(bean.shipfee);
        tvCategory.setText(bean.category_name);
        tvCategory.setTag(bean.category_id);

        etSort.setText(bean.sort);
        // Each loaded image keeps its server id as the item tag, so deleting it triggers a server
        // delete.
        for (ImageBean imageBean : bean.images) {
            addGoodsByUrl(imageBean.image, imageBean.id);
        }
    }

    /**
     * 根据网络图片链接，添加商品图片
     *
     * @param imageUrl 图片链接
     * @param id       图片id
     */
    private void addGoodsByUrl(String imageUrl, String id) {
        ImageView imageView = getImageView(id);
        // The URL tag is what onClick collects when building the images string.
        imageView.setTag(R.id.iv, imageUrl);
        ImageUtils.loadImage(imageUrl, imageView);
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }


}
