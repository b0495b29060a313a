/*
 * Copies a flat JSON object describing a shop into ShopData, storing every value as a string
 * through optString, and getBeans does the same for each element of an array. No field is parsed
 * further: numbers, coordinates and status codes all stay as text, so callers convert them where
 * needed. A null object or a non-object array element produces a ShopData whose fields are all
 * null.
 */
package com.solsalin.shanwo_shangjia.bean.me;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopData {
    public String qq;
    public String address;
    public String latitude;
    public String address_id;
    public String mobile;
    /**
     * Holds the "categoryData" value as text rather than as a parsed list, unlike StoreInfoBean
     * and AuthInfoBean, which parse the same key with CategoryData.getBeans.
     */
    public String categoryData;
    public String description;
    public String salenumber;
    public String type;
    public String company_number;
    public String name;
    public String statusName;
    public String logo;
    public String tel;
    public String comment;
    public String id;
    public String cash;
    public String cashtime;
    public String collect;
    public String status;
    public String isclose;
    public String notice;
    public String longitude;
    public String allmoney;
    /**
     * Missing keys become empty strings because optString falls back to ""; a bean is returned
     * even when jsonObject is null.
     */
    public static ShopData getBean(JSONObject jsonObject){
        ShopData bean = new ShopData();
        if(jsonObject != null){
            bean.qq = jsonObject.optString("qq");
            bean.address = jsonObject.optString("address");
            bean.latitude = jsonObject.optString("latitude");
            bean.address_id = jsonObject.optString("address_id");
            bean.mobile = jsonObject.optString("mobile");
            bean.categoryData = jsonObject.optString("categoryData");
            bean.description = jsonObject.optString("description");
            bean.salenumber = jsonObject.optString("salenumber");
            bean.type = jsonObject.optString("type");
            bean.company_number = jsonObject.optString("company_number");
            bean.name = jsonObject.optString("name");
            bean.statusName = jsonObject.optString("statusName");
            bean.logo = jsonObject.optString("logo");
            bean.tel = jsonObject.optString("tel");
            bean.comment = jsonObject.optString("comment");
            bean.id = jsonObject.optString("id");
            bean.cash = jsonObject.optString("cash");
            bean.cashtime = jsonObject.optString("cashtime");
            bean.collect = jsonObject.optString("collect");
            bean.status = jsonObject.optString("status");
            bean.isclose = jsonObject.optString("isclose");
            bean.notice = jsonObject.optString("notice");
            bean.longitude = jsonObject.optString("longitude");
            bean.allmoney = jsonObject.optString("allmoney");
        }
        return bean;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<ShopData> getBeans(JSONArray jsonArray) {
        List<ShopData> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                beans.add(getBean(jsonObject));
            }
        }
        return beans;
    }
}
