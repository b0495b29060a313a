/*
 * Turns a JSON object, or each object in a JSON array, into AuthInfoBean instances whose public
 * fields mirror the object's keys one for one. getBeans walks the array and hands each element to
 * getBean, which passes the nested "categoryData" array on to CategoryData.getBeans. A null object
 * yields a bean with every field left at its Java default. Callers therefore get one bean per
 * array slot, even for elements that are not objects.
 */
package com.solsalin.shanwo_shangjia.bean.me;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthInfoBean {

    public String address;
    public String latitude;
    public String mobile;
    public String address_id;
    public String description;
    public String identity_imageb;
    /**
     * Read with optInt, so it is 0 when the key is missing or not numeric.
     */
    public int type;
    public String linkman;
    public String identity_image;
    public String company_number;
    public String company_image;
    public String identity;
    public String company_name;
    public String name;
    public String logo;
    public String category_ids;
    public String longitude;
    /**
     * Filled from the "categoryData" array and is an empty list when that array is absent, but it
     * stays null when getBean received a null object.
     */
    public List<CategoryData> categoryDataList;
    public static AuthInfoBean getBean(JSONObject jsonObject){
        AuthInfoBean bean = new AuthInfoBean();
        if(jsonObject != null){
            bean.address = jsonObject.optString("address");
            bean.latitude = jsonObject.optString("latitude");
            bean.mobile = jsonObject.optString("mobile");
            bean.address_id = jsonObject.optString("address_id");
            bean.description = jsonObject.optString("description");
            bean.identity_imageb = jsonObject.optString("identity_imageb");
            bean.type = jsonObject.optInt("type");
            bean.linkman = jsonObject.optString("linkman");
            bean.identity_image = jsonObject.optString("identity_image");
            bean.company_number = jsonObject.optString("company_number");
            bean.company_image = jsonObject.optString("company_image");
            bean.identity = jsonObject.optString("identity");
            bean.company_name = jsonObject.optString("company_name");
            bean.name = jsonObject.optString("name");
            bean.logo = jsonObject.optString("logo");
            bean.category_ids = jsonObject.optString("category_ids");
            bean.longitude = jsonObject.optString("longitude");
            bean.categoryDataList = CategoryData.getBeans(jsonObject.optJSONArray("categoryData"));
        }
        return bean;
    }

    /**
     * Returns an empty list for a null array; element i of the result corresponds to element i of
     * the input.
     */
    public static List<AuthInfoBean> getBeans(JSONArray jsonArray) {
        List<AuthInfoBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                beans.add(getBean(jsonObject));
            }
        }
        return beans;
    }
}
