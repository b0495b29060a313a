/*
 * Turns a goods-detail JSON object into a holder whose fields are all strings except two nested
 * lists. getBean copies each scalar key as text, then hands the "images" and "sku" arrays to
 * ImageBean.getBeans and SkuBean.getBeans, so one call builds the whole object graph. getBeans
 * runs getBean on each array element and keeps the array's order.
 */
package com.solsalin.shanwo_shangjia.bean.goods;

import com.solsalin.shanwo_shangjia.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailBean {

    public String id;
    public String shop_id;
    public String category_id;
    public String gc_id;
    public String name;
    public String number;
    public String price;
    public String cprice;
    public String mprice;
    public String views;
    public String description;
    public String image;
    /**
     * Never null after getBean: an absent or non-array "images" key leaves an empty list.
     */
    public List<ImageBean> images ;
    public String position_id;
    public String content;
    public String zans;
    public String limits;
    public String onecode;
    public String shipfee;
    public String score;
    public String score_use;
    public String unit;
    public String salenumber;
    public String salenumberb;
    public String spec;
    public String comment;
    public String collect;
    public String gc_name;
    public String category_name;
    /**
     * Same rule as images: empty, not null, when "sku" is absent.
     */
    public List<SkuBean> sku;

    /**
     * optString yields an empty string for a missing key, so every string field is non-null after
     * this call; numeric JSON values arrive as their text, for example 12.5 becomes "12.5".
     */
    public static GoodsDetailBean getBean(JSONObject data) {
        GoodsDetailBean bean = new GoodsDetailBean();
        bean.gc_id = data.optString("gc_id");
        bean.description = data.optString("description");
        bean.cprice  = data.optString("cprice");
        bean.salenumber = data.optString("salenumber");
        bean.content = data.optString("content");
        bean.spec = data.optString("spec");
        bean.score = data.optString("score");
        bean.number= data.optString("number");
        bean.zans = data.optString("zans");
        bean.category_id= data.optString("category_id");
        bean.onecode = data.optString("onecode");
        bean.price= data.optString("price");
        bean.salenumberb = data.optString("salenumberb");
        bean.id = data.optString("id");
        bean.limits = data.optString("limits");
        bean.views = data.optString("views");
        bean.image = data.optString("image");
        bean.mprice = data.optString("mprice");
        bean.shipfee= data.optString("shipfee");
        bean.score_use = data.optString("score_use");
        bean.shop_id= data.optString("shop_id");
        bean.unit = data.optString("unit");
        bean.name= data.optString("name");
        bean.comment = data.optString("comment");
        bean.collect= data.optString("collect");
        bean.position_id = data.optString("position_id");
        bean.gc_name= data.optString("gc_name");
        bean.category_name = data.optString("category_name");
        // A category_id of "0" is turned into "", so callers see the same empty value for a
        // missing key and for "0"; "5" stays "5". category_id cannot be null here because it came
        // from optString.
        if(bean.category_id.equals("0")){
            bean.category_id = "";
        }
        List<ImageBean> images = new ArrayList<>();
        JSONArray ja_image = data.optJSONArray("images");
        if(ja_image!=null){
            images = ImageBean.getBeans(ja_image);
        }
        bean.images = images;

        List<SkuBean> sku = new ArrayList<>();
        JSONArray ja_sku = data.optJSONArray("sku");        //为数组
        if(ja_sku!=null){
            sku = SkuBean.getBeans(ja_sku);
        }
        bean.sku = sku;
        return bean;
    }

    /**
     * Expects a non-null array; elements are parsed in index order, so the result has the same
     * length as items.
     */
    public static List<GoodsDetailBean> getBeans(JSONArray items) {
        List<GoodsDetailBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            GoodsDetailBean item_data = GoodsDetailBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
