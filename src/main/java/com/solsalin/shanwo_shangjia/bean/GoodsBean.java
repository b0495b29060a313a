/*
 * Turns a goods JSON object from the server into a GoodsBean. Scalar values are copied as strings,
 * the image list is built through ImageBean.getBeans, and the spec list is built through the
 * nested Sku parser. getBeans maps a JSON array entry by entry through getBean, and the bean also
 * acts as a single-type item for a multi-item list adapter.
 */
package com.solsalin.shanwo_shangjia.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsBean implements MultiItemEntity {

    /**
     * Every GoodsBean reports view type 0, so a multi-item adapter shows all goods with one
     * layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String gcId;
    public String gcName;
    public String shopId;
    public String id;
    public String name;
    public String number;
    public String image;

    public List<ImageBean> images;

    public static class Sku {

        public String name;
        public String price;
        public String number;

        /**
         * A null object gives a Sku with all fields null. If name is missing or is not a JSON
         * array string, the parse throws, the error is logged and name stays null, while number
         * and price are still read; a name of ["red","L"] ends up as "red".
         */
        public static Sku getBean(JSONObject object) {
            Sku bean = new Sku();
            if (object != null) {
                try {
                    // the sku name arrives as a JSON array string; only its first entry is used
                    JSONArray array = new JSONArray(object.optString("name"));
                    bean.name = array.optString(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.number = object.optString("number");
                bean.price = object.optString("price");
            }
            return bean;
        }

        /**
         * Non-object entries reach getBean as null and become empty Sku beans, so the list length
         * matches the array length; a null array gives an empty list.
         */
        public static List<Sku> getBeans(JSONArray array) {
            List<Sku> list = new ArrayList<>();
            if (array != null && array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    list.add(getBean(object));
                }
            }

            return list;
        }
    }

    public String mprice;
    public String cprice;
    public String desc;
    public String content;
    public String onecode;
    public String sort;
    public String price;
    public String limit;
    public boolean issale;
    public List<Sku> skus;
    public String salenumber;
    public String unit;
    public String shipfee;

    public String score;

    /**
     * The object must be non-null, since every field is read from it without a check. Missing keys
     * come back as empty strings, while images and skus are always lists, empty when their arrays
     * are absent.
     */
    public static GoodsBean getBean(JSONObject object) {
        GoodsBean bean = new GoodsBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.limit = object.optString("limit");
        bean.unit = object.optString("unit");
        bean.number = object.optString("number");
        bean.gcId = object.optString("gc_id");
        bean.gcName = object.optString("gc_name");
        bean.shopId = object.optString("shop_id");
        bean.image = object.optString("image");
        bean.images = ImageBean.getBeans(object.optJSONArray("images"));
        bean.mprice = object.optString("mprice");
        bean.cprice = object.optString("cprice");
        bean.desc = object.optString("desc");
        bean.content = object.optString("content");
        bean.salenumber = object.optString("salenumberb");
        bean.onecode = object.optString("onecode");
        bean.sort = object.optString("sort");
        bean.price = object.optString("price");
        // A missing or empty price falls back to mprice, so {"price":"","mprice":"9.9"} yields
        // price "9.9".
        if (TextUtils.isEmpty(bean.price)) {
            bean.price = object.optString("mprice");
        }
        // issale is true only when the value reads as the string "1"; "0", a missing key or any
        // other value gives false.
        bean.issale = "1".equals(object.optString("issale"));
        bean.skus = Sku.getBeans(object.optJSONArray("sku"));
        bean.shipfee = object.optString("shipfee");
        bean.score = object.optString("score");
        return bean;
    }

    /**
     * Each entry must be a JSON object, because a non-object entry reaches getBean as null and is
     * dereferenced there.
     */
    public static List<GoodsBean> getBeans(JSONArray array) {
        List<GoodsBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }
}
