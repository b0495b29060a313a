/*
 * Converts product-list JSON entries into ProductListBean objects: getBean copies each key as a
 * string and derives issale, and getBeans maps a JSON array through getBean in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListBean {
    public String number;
    public String image;
    public String mprice;
    public boolean issale;
    public String price;
    public String name;
    public String salenumber;
    public String id;
    public String collect;

    public static ProductListBean getBean(JSONObject json) {
        ProductListBean mProductBean = new ProductListBean();
        mProductBean.number = json.optString("number");
        mProductBean.image = json.optString("image");
        mProductBean.mprice = json.optString("mprice");
        // True only for the value "1", whether sent as string or number; anything else, including
        // a missing key, gives false.
        mProductBean.issale = json.optString("issale").equals("1");
        mProductBean.price = json.optString("price");
        mProductBean.name = json.optString("name");
        mProductBean.salenumber = json.optString("salenumber");
        mProductBean.id = json.optString("id");
        mProductBean.collect = json.optString("collect");
        return mProductBean;
    }

    /**
     * Requires a non-null array whose elements are all JSON objects; the result has one bean per
     * element.
     */
    public static List<ProductListBean> getBeans(JSONArray json) {
        List<ProductListBean> mProductBeans = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.optJSONObject(i);
            mProductBeans.add(getBean(jsonObject));
        }
        return mProductBeans;
    }
}
