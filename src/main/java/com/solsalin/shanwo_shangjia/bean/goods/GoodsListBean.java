/*
 * Maps one goods-list JSON object, or an array of them, into GoodsListBean instances with string
 * fields plus a boolean sale flag. getBeans walks the array by index and hands each element to
 * getBean.
 */
package com.solsalin.shanwo_shangjia.bean.goods;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListBean {

    public String number;
    public String shop_id;
    public boolean issale;
    public String price;
    public String addtime;
    public String name;
    public String salenumber;
    public String collect;
    public String id;
    public String image;
    public String comment;
    public String score;
    public String salenumberb;
    public String skuName;

    public static GoodsListBean getBean(JSONObject data) {
        GoodsListBean bean = new GoodsListBean();

        bean.image = data.optString("image");
        bean.number = data.optString("number");
        bean.shop_id = data.optString("shop_id");
        // Only the exact text "1" counts as on sale; "0", "true", "" or a missing key all give
        // false.
        bean.issale = data.optString("issale").equals("1") ;
        bean.price = data.optString("price");
        bean.addtime = data.optString("addtime");
        bean.name = data.optString("name");
        bean.salenumber = data.optString("salenumber");
        bean.salenumberb = data.optString("salenumberb");
        bean.comment = data.optString("comment");
        bean.id = data.optString("id");
        bean.skuName = data.optString("sku_name");
        // The score is read from "score_mall" first; when that key is missing or empty, "score" is
        // used instead, e.g. {"score_mall":"","score":"4"} gives "4".
        bean.score = data.optString("score_mall");
        if(TextUtils.isEmpty(bean.score)){
            bean.score = data.optString("score");
        }
        bean.collect  = data.optString("collect");


        return bean;
    }

    public static List<GoodsListBean> getBeans(JSONArray items) {
        List<GoodsListBean> items_data = new ArrayList<>();
        // A null array yields an empty list instead of an exception.
        if(items!=null){
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.optJSONObject(i);
                GoodsListBean item_data = GoodsListBean.getBean(object);
                items_data.add(item_data);

            }
        }

        return items_data;
    }
}
