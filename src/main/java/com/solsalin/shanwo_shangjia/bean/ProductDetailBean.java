/*
 * Converts product-detail JSON into ProductDetailBean objects whose fields are almost all strings
 * copied by key with optString. getBean also builds the images list, handing its parsing to
 * ImageBean.getBeans, and getBeans maps each element of a JSON array through getBean in array
 * order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailBean {
    public String category_name;
    public String gc_id;
    public String salenumber;
    public String description;
    public String cprice;
    public String content;
    public String spec;
    public String number;
    public String score;
    public String zans;
    public String category_id;
    public String onecode;
    public String price;
    public String salenumberb;
    public String id;
    public String limits;
    /**
     * Never null after getBean: holds an empty list when the "images" key is absent or not an
     * array.
     */
    public List<ImageBean> images;
    public String views;
    public String image;
    public String mprice;
    public String goods_id;
    public String shipfee;
    public String score_use;
    public String  shop_id;
    public String unit;
    public String addtime;
    public String name;
    public String comment;
    public String collect;
    public String position_id;
    public String sort;

    /**
     * json must be non-null since each field is read from it directly; absent keys yield empty
     * strings, and numeric values such as price arrive as their text form, e.g. 12.5 becomes
     * "12.5".
     */
    public static ProductDetailBean getBean(JSONObject json) {
        ProductDetailBean mProductBean = new ProductDetailBean();
        mProductBean.category_name = json.optString("category_name");
        mProductBean.gc_id = json.optString("gc_id");
        mProductBean.salenumber = json.optString("salenumber");
        mProductBean.description = json.optString("description");
        mProductBean.cprice = json.optString("cprice");
        mProductBean.content = json.optString("content");
        mProductBean.spec = json.optString("spec");
        mProductBean.number = json.optString("number");
        mProductBean.score = json.optString("score");
        mProductBean.zans = json.optString("zans");
        mProductBean.category_id = json.optString("category_id");
        mProductBean.onecode = json.optString("onecode");
        mProductBean.price = json.optString("price");
        mProductBean.salenumberb = json.optString("salenumberb");
        mProductBean.id = json.optString("id");
        mProductBean.limits = json.optString("limits");
        mProductBean.views = json.optString("views");
        mProductBean.image = json.optString("image");
        mProductBean.mprice = json.optString("mprice");
        mProductBean.goods_id = json.optString("goods_id");
        mProductBean.shipfee = json.optString("shipfee");
        mProductBean.score_use = json.optString("score_use");
        mProductBean.shop_id = json.optString("shop_id");
        mProductBean.unit = json.optString("unit");
        mProductBean.addtime = json.optString("addtime");
        mProductBean.name = json.optString("name");
        mProductBean.comment = json.optString("comment");
        mProductBean.collect = json.optString("collect");
        mProductBean.position_id = json.optString("position_id");
        mProductBean.sort = json.optString("sort");
        // Starts as an empty list so the bean still gets a usable images value when the array is
        // missing.
        List<ImageBean> imageBeen = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("images");
        // Only a present JSON array is handed to ImageBean.getBeans; otherwise the empty list from
        // above is kept.
        if(jsonArray!=null)
        imageBeen = ImageBean.getBeans(jsonArray);
        mProductBean.images = imageBeen;
        return mProductBean;
    }

    /**
     * The array must be non-null, and each element should be a JSON object, because optJSONObject
     * returns null for anything else and getBean reads from that result directly. The list keeps
     * the array's order and length.
     */
    public static List<ProductDetailBean> getBeans(JSONArray json) {
        List<ProductDetailBean> mProductBeans = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.optJSONObject(i);
            mProductBeans.add(getBean(jsonObject));
        }
        return mProductBeans;
    }
}
