/*
 * Adds a points-redeemable goods item, or edits one when the launching intent carries an "id". In
 * edit mode the item is fetched and fillData rebuilds the form. The form has either the plain
 * price, points and stock fields or a list of inflated spec rows in llSpec; llNoSpec is shown only
 * while llSpec is empty. The picture strip flPics and the rich-text description, which is held in
 * tvDetail's tag, are filled as the user works. The submit button validates everything and calls
 * commitData. All server replies arrive in onResponse and are routed by the ADD, GET, DEL and
 * CATES_LIST request codes.
 */
package com.solsalin.shanwo_shangjia.activity.score_goods;

import android.app.Activity;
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
import com.solsalin.shanwo_shangjia.bean.GoodsCategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.bean.goods.SkuBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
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

/**
 * 添加积分商品
 *
 */

public class AddScoreGoodsActivity extends BaseActivity {

    private WheelDialog wheelDialog;
    private TextView tvCategory;
    private EditText etGoodsName;
    private EditText etSalePrice;
    private EditText etImportPrice;
    private EditText etCount;
    private EditText etShipFee;
    private MyAlertDialog alertDialog;
    private List<GoodsCategoryBean> categoryList;
    /**
     * Request code for choosing a goods picture.
     */
    private static final int REQUEST_GOODS_IMAGE = 10010;
    /**
     * Request code for AddCategoryActivity. onActivityResult uses it either to reload the category
     * list or to close this screen.
     */
    private static final int REQUEST_ADD_CATES = 10011;

    private FlowLayout flPics;

    /**
     * Request code shared by both the create call and the edit call, so one onResponse branch
     * handles either result.
     */
    private static final int ADD = 0;
    private static final int GET = 1;
    private static final int DEL = 2;
    private TextView tvDetail;

    private Button btnAdd;
    private LinearLayout llSpec;


    private LinearLayout llNoSpec;

    /**
     * Request code for the category list. Its reply builds wheelDialog, which the category row
     * opens.
     */
    private static final int CATES_LIST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_score);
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

        llSpec = (LinearLayout) findViewById(R.id.ll_spec);
        llNoSpec = (LinearLayout) findViewById(R.id.ll_no_spec);

        etShipFee = (EditText) findViewById(R.id.et_shipfee);
        postData(R.string.goods_classify_list, null, CATES_LIST);

        // A non-empty id means edit mode. Only in edit mode is the existing item requested here;
        // in add mode the form starts empty.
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
        HashMap<String, String> hashMap = new HashMap<>();
        // Reads the id from the intent again; see getId.
        hashMap.put("id", getId());
        postData(R.string.get_score_goods_info, hashMap, GET);
    }

    // 规格是否填写合法
    private boolean isSpecValid() {
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View layoutSpec = llSpec.getChildAt(i);
            EditText etSpec = (EditText) layoutSpec.findViewById(R.id.et_spec);
            EditText etPrice = (EditText) layoutSpec.findViewById(R.id.et_price);
            EditText etAmount = (EditText) layoutSpec.findViewById(R.id.et_amount);

            if (TextUtils.isEmpty(etSpec.getText().toString()) || TextUtils.isEmpty(etPrice.getText().toString()) || TextUtils.isEmpty(etAmount.getText().toString()))
                return false;
        }

        return true;
    }

    /**
     * Serialises every spec row, in on-screen order, into a JSON array string. Each element holds
     * a "data" array with one {name, spec_id} object plus score, mprice and number, all taken as
     * the raw text typed. Example: one row "Red", 100, 120, 5 gives
     * [{"data":[{"name":"Red","spec_id":10}],"score":"100","mprice":"120","number":"5"}].
     */
    private String getSpec() {

        JSONArray array = new JSONArray();
        for (int i = 0; i < llSpec.getChildCount(); i++) {

            View layoutSpec = llSpec.getChildAt(i);
            EditText etSpec = (EditText) layoutSpec.findViewById(R.id.et_spec);
            EditText etPrice = (EditText) layoutSpec.findViewById(R.id.et_price);
            EditText etAmount = (EditText) layoutSpec.findViewById(R.id.et_amount);
            EditText etPriceBefore = (EditText) layoutSpec.findViewById(R.id.et_price_before);

            JSONObject object = new JSONObject();
            JSONArray specArray = new JSONArray();

            JSONObject specObject = new JSONObject();
            try {
                specObject.put("name", etSpec.getText().toString());
                specObject.put("spec_id", 10);
                specArray.put(specObject);

                object.put("data", specArray);
                object.put("score", etPrice.getText().toString());
                object.put("mprice", etPriceBefore.getText().toString());
                object.put("number", etAmount.getText().toString());
            } catch (JSONException e) {
                // A JSONException only logs; that element is still appended, holding whatever keys
                // were put before the failure.
                e.printStackTrace();
            }

            array.put(object);
        }

        return array.toString();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add:
                String goodsName = etGoodsName.getText().toString();
                String salePrice = etSalePrice.getText().toString();
                String importPrice = etImportPrice.getText().toString();
                String amount = etCount.getText().toString();
                String detail = (String) tvDetail.getTag();
                String shipfee = etShipFee.getText().toString();
                // Category id comes from the tag set by the wheel selection or by fillData. It is
                // null if neither has run.
                String cate_id = (String) tvCategory.getTag();

                if (TextUtils.isEmpty(goodsName)) {
                    showIllegalAlertMsg("请填写商品名称");
                    return;
                }

                // Without spec rows the three plain fields are required, checked in order. With
                // spec rows those fields are ignored and every row must be complete instead.
                if (llSpec.getChildCount() == 0) {
                    if (TextUtils.isEmpty(salePrice)) {
                        showIllegalAlertMsg("请填写商品积分");
                        return;
                    } else if (TextUtils.isEmpty(importPrice)) {
                        showIllegalAlertMsg("请填写商品原价");
                        return;
                    } else if (TextUtils.isEmpty(amount)) {
                        showIllegalAlertMsg("请填写商品库存");
                        return;
                    }
                } else {
                    // 满足此条件才能添加
                    if (!isSpecValid()) {
                        showIllegalAlertMsg("请将商品的规格填写完整");
                        return;
                    }
                }

                // Child 0 of flPics is not a picture; the loop below also starts at 1. So at least
                // two children are needed for one picture.
                if (flPics.getChildCount() <= 1) {
                    showIllegalAlertMsg("请至少上传一张商品图片");
                    return;
                }

                if (TextUtils.isEmpty(detail)) {
                    showIllegalAlertMsg("请填写商品描述");
                    return;
                }

                if (TextUtils.isEmpty(cate_id)) {
                    showIllegalAlertMsg("请选择商品分类");
                    return;
                }

                StringBuffer pics = new StringBuffer();
                String first_pic = "";
                // Joins the picture paths held in each ImageView's R.id.iv tag with "||" and
                // remembers the first one as the cover image. Example: paths "a" and "b" give
                // "a||b||", which is trimmed to "a||b", with first_pic "a".
                for (int i = 1; i < flPics.getChildCount(); i++) {
                    View fl = flPics.getChildAt(i);
                    ImageView iv = (ImageView) fl.findViewById(R.id.iv);
                    String pic = (String) iv.getTag(R.id.iv);
                    if (i == 1) first_pic = pic;
                    pics.append(pic).append("||");
                }
                String picsPath = pics.toString();
                // Cuts off the trailing "||" left by the last append. The length check skips the
                // cut when nothing was appended.
                if (picsPath.length() > 2) {
                    picsPath = picsPath.substring(0, picsPath.length() - 2);
                }

                commitData(goodsName, detail, salePrice, importPrice, amount, picsPath, first_pic, shipfee, cate_id);

                break;

            case R.id.tv_upload:
                chooseImage(0);
                break;

            case R.id.tv_detail:
                // Opens the editor with the current description, which is null on a fresh form.
                // The result comes back through onRichTextOk.
                showRichTextEditor((String) tvDetail.getTag());
                break;

            case R.id.iv_del:
                // Each delete icon's tag holds its own spec row view, so the row it belongs to is
                // removed.
                llSpec.removeView((View) view.getTag());

                // Once the last spec row is gone, the plain price, points and stock fields
                // reappear.
                if (llSpec.getChildCount() == 0) {
                    llNoSpec.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_category:
                // wheelDialog exists only after a CATES_LIST reply has been handled.
                if (wheelDialog != null) {
                    wheelDialog.show();
                }
                break;

            case R.id.tv_add_spec:
                // A new empty spec row. Its delete icon is tagged with the row so the iv_del case
                // can remove it, and adding any row hides the plain fields.
                View layoutSpec = inflate(R.layout.layout_spec_item_score);
                layoutSpec.findViewById(R.id.iv_del).setTag(layoutSpec);
                layoutSpec.findViewById(R.id.iv_del).setOnClickListener(this);

                llSpec.addView(layoutSpec);
                llNoSpec.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onRichTextOk(String content) {
        super.onRichTextOk(content);
        // The description is kept only as a tag, not as visible text. onClick reads it from here.
        tvDetail.setTag(content);
    }

    private void showIllegalAlertMsg(String msg) {
        Utils.showToast(msg, Toast.LENGTH_SHORT);
        // Also closes any progress dialog, so a validation failure leaves the screen usable.
        dismissDialog();
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File imageFile) {
        super.onImageChosen(bitmap, imageFile);
        // A freshly chosen picture gets an empty server id, so deleting it never sends a delete
        // request.
        ImageView iv = getImageView("");
        iv.setImageBitmap(bitmap);
        uploadImage(iv, imageFile, bitmap);
    }


    /**
     * Inflates a picture tile, appends it to flPics as an 80dp square with 10dp right and bottom
     * margins, and returns its ImageView. The tile's tag keeps the server id passed in.
     */
    private ImageView getImageView(String id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80));
        layoutParams.rightMargin = Utils.dip2px(10);
        layoutParams.bottomMargin = Utils.dip2px(10);

        final View itemView = inflate(R.layout.item_image);
        itemView.setTag(id);
        View del = itemView.findViewById(R.id.iv_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile is removed from the screen at once. A delete request is posted only
                // when the tile carries a server id, which is the case for pictures loaded by
                // fillData.
                flPics.removeView(itemView);
                String id = (String) itemView.getTag();
                if(!TextUtils.isEmpty(id)){
                    postData(R.string.goods_image_del, getHashMap("id",id), DEL);
                }
            }
        });
        flPics.addView(itemView, layoutParams);
        return (ImageView) itemView.findViewById(R.id.iv);
    }

    private void commitData(String name, String detail, String price, String price_imp, String number, String images, String image, String shipfee, String cate_id) {
        showProgressDialog();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("content", detail);

        // Mirrors the validation branch: plain mprice, score and number fields when there are no
        // spec rows, otherwise a single "sku" JSON string built by getSpec.
        if (llSpec.getChildCount() == 0) {
            hashMap.put("score", price);
            hashMap.put("mprice", price_imp);
            hashMap.put("number", number);
        } else {
            String spec = getSpec();
            hashMap.put("sku", spec);
        }

        hashMap.put("shipfee", shipfee);
        hashMap.put("gc_id", cate_id);
        hashMap.put("images", images);
        hashMap.put("image", image);

        // In edit mode the id is added and the edit endpoint is used; otherwise the item is posted
        // as new.
        if (!TextUtils.isEmpty(getId())) {
            hashMap.put("id", getId());
            postData(R.string.edit_goods_info, hashMap, ADD);
        } else {
            postData(R.string.add_score_goods, hashMap, ADD);
        }
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case ADD:
                dismissDialog();
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                // Only a successful save returns RESULT_OK and closes the screen. On failure the
                // toast shows the server message and the form stays as it is.
                if (httpResult.status) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case DEL:
                break;
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        // Any parse failure is only logged, and the form stays unfilled.
                        JSONObject content = new JSONObject(httpResult.content);
                        GoodsDetailBean goodsBean = GoodsDetailBean.getBean(content);
                        fillData(goodsBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CATES_LIST:
                if (httpResult.status) {
                    try {
                        JSONArray jsonArray = new JSONArray(httpResult.content);
                        categoryList = GoodsCategoryBean.getBeans(jsonArray);

                        // The wheel is rebuilt from the fresh list. Picking an entry shows its
                        // name and stores its id in tvCategory's tag for submission.
                        wheelDialog = new WheelDialog(this, new GoodsCategoryWheelAdapter(categoryList));
                        wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int option1) {
                                tvCategory.setText(categoryList.get(option1).name);
                                tvCategory.setTag(categoryList.get(option1).id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Also reached after a failed or unparsable reply when no list was loaded before.
                // A non-cancellable dialog then offers only the way to the add-category screen.
                if (categoryList == null || categoryList.size() == 0) {
                    // The dialog is built once and shown again on later empty replies.
                    if (alertDialog == null) {
                        alertDialog = new MyAlertDialog(this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("您还没有添加商品分类，无法添加商品哦");
                        alertDialog.setPositiveButton("添加分类", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                startActivityForResult(new Intent(getContext(), AddCategoryActivity.class), REQUEST_ADD_CATES);
                            }
                        });
                    }

                    alertDialog.show();
                }
                break;
        }
    }

    private void fillData(GoodsDetailBean goodsBean) {

        // Spec rows are appended to whatever rows llSpec already holds.
        etCount.setText(goodsBean.number);
        etSalePrice.setText(goodsBean.score);
        etImportPrice.setText(goodsBean.mprice);
        etGoodsName.setText(goodsBean.name);
        tvDetail.setTag(goodsBean.content);

        etShipFee.setText(goodsBean.shipfee);

        tvCategory.setText(goodsBean.gc_name);
        tvCategory.setTag(goodsBean.gc_id);

        // Hides the plain fields when the item has SKUs, matching the rule in onClick.
        llNoSpec.setVisibility(goodsBean.sku.size() > 0 ? View.GONE : View.VISIBLE);

        for (SkuBean specBean : goodsBean.sku) {

            View layoutSpec = inflate(R.layout.layout_spec_item_score);

            View iv_del = layoutSpec.findViewById(R.id.iv_del);

            EditText etSpec = (EditText) layoutSpec.findViewById(R.id.et_spec);
            EditText etPirce = (EditText) layoutSpec.findViewById(R.id.et_price);
            EditText etImP = (EditText) layoutSpec.findViewById(R.id.et_price_before);
            EditText etAmo = (EditText) layoutSpec.findViewById(R.id.et_amount);


            // Rows are wired the same way as in the tv_add_spec case, so they can be deleted and
            // are read by isSpecValid and getSpec.
            iv_del.setTag(layoutSpec);
            iv_del.setOnClickListener(this);

            etSpec.setText(specBean.name);
            etAmo.setText(specBean.number);
            etPirce.setText(specBean.score);
            etImP.setText(specBean.mprice);

            llSpec.addView(layoutSpec);

        }

        for (ImageBean imageBean : goodsBean.images) {
            // Server pictures keep their ids on their tiles, so deleting one also deletes it on
            // the server.
            addGoodsByUrl(imageBean.image,imageBean.id);
        }

    }

    private void addGoodsByUrl(String image,String id) {
        ImageView iv = getImageView(id);
        // The URL is stored under R.id.iv, the same key the submit loop reads the path from.
        iv.setTag(R.id.iv, image);
        ImageUtils.loadImage(image, iv);
    }

    /**
     * Read from the intent on every call. Null or empty means add mode.
     */
    private String getId() {
        return getIntent().getStringExtra("id");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_CATES:
                // Leaving the add-category screen without success closes this screen too. On
                // success the category list is requested, and the CATES_LIST branch handles the
                // reply.
                if (resultCode != Activity.RESULT_OK) {
                    finish();
                } else {
                    postData(R.string.goods_classify_list, null, CATES_LIST);
                }
                break;
        }
    }
}
