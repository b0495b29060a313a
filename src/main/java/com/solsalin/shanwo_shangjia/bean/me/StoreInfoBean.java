/*
 * Builds a serializable StoreInfoBean from a store JSON object, copying most keys as strings and
 * then deriving extra fields from the parsed data. The nested "categoryData" array goes through
 * CategoryData.getBeans and is then flattened into the joined strings ids and names. Latitude and
 * longitude get a default, and "imagesData" is handed to ImageBean.getBeans. getBeans applies
 * getBean to each element of an array in order.
 */
package com.solsalin.shanwo_shangjia.bean.me;

import android.text.TextUtils;

import com.solsalin.shanwo_shangjia.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfoBean implements Serializable {
    public String nousemoney;
    public String latitude;
    public String description;
    public String salenumber;
    public String type;
    public String allmoney;
    public String statusName;
    public String logo;
    public String tel;
    public String id;
    public String cash;
    public String addressData;
    public String isclose;
    public String notice;
    public String longitude;
    public String qq;
    public String cashType;
    public String address;
    public String address_id;
    public String mobile;
    public String company_number;
    public String cashName;
    public String name;

    /**
     * Category names joined with "、". The value is derived in getBean rather than read from the
     * JSON.
     */
    public String names ;
    /**
     * Category ids joined with "||": with categories 3 and 7 it reads "3||7", and it is empty when
     * there are no categories.
     */
    public String ids ;
    public String usemoney;
    public String comment;
    public String cashtime;
    public String collect;
    public String status;
    public List<ImageBean> images;
    public List<CategoryData> categoryDataList ;

     /**
      * optDouble yields NaN when "shipfee" is missing or not numeric, so arithmetic on it must
      * check for that.
      */
     public double shipfee;

    public static StoreInfoBean getBean(JSONObject jsonObject){
        StoreInfoBean bean = new StoreInfoBean();
        if(jsonObject != null){
            bean.nousemoney = jsonObject.optString("nousemoney");
            bean.latitude = jsonObject.optString("latitude");
            bean.description = jsonObject.optString("description");
            bean.salenumber = jsonObject.optString("salenumber");
            bean.type = jsonObject.optString("type");
            bean.allmoney = jsonObject.optString("allmoney");
            bean.statusName = jsonObject.optString("statusName");
            bean.logo = jsonObject.optString("logo");
            bean.tel = jsonObject.optString("tel");
            bean.id = jsonObject.optString("id");
            bean.cash = jsonObject.optString("cash");
            bean.addressData = jsonObject.optString("addressData");
            bean.isclose = jsonObject.optString("isclose");
            bean.notice = jsonObject.optString("notice");
            bean.longitude = jsonObject.optString("longitude");
            bean.qq = jsonObject.optString("qq");
            bean.cashType = jsonObject.optString("cashType");
            bean.address = jsonObject.optString("address");
            bean.address_id = jsonObject.optString("address_id");
            bean.mobile = jsonObject.optString("mobile");
            bean.company_number = jsonObject.optString("company_number");
            bean.cashName = jsonObject.optString("cashName");
            bean.name = jsonObject.optString("name");
            bean.usemoney = jsonObject.optString("usemoney");
            bean.comment = jsonObject.optString("comment");
            bean.cashtime = jsonObject.optString("cashtime");
            bean.collect = jsonObject.optString("collect");
            bean.status = jsonObject.optString("status");

            bean.shipfee = jsonObject.optDouble("shipfee");

            // Must run before the joining loop, which relies on CategoryData.getBeans returning a
            // list rather than null.
            bean.categoryDataList = CategoryData.getBeans(jsonObject.optJSONArray("categoryData"));

            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();

            for (int i = 0; i < bean.categoryDataList.size(); i++) {
                CategoryData categoryData = bean.categoryDataList.get(i);
                // Separators go before every element except the first, so no separator leads or
                // trails. Categories {id "3", name "A"} and {id "7", name "B"} give ids "3||7" and
                // names "A、B".
                if(i != 0){
                    ids.append("||");
                    names.append("、");
                }
                ids.append(categoryData.id);
                names.append(categoryData.name);

            }

            bean.ids = ids.toString();
            bean.names = names.toString();

            // Coordinates missing from the JSON come back from optString as empty strings.
            // Replacing them with "0" lets callers parse them as numbers without an empty check.
            if(TextUtils.isEmpty(bean.latitude)) {
                bean.latitude="0";
            }
            if(TextUtils.isEmpty(bean.longitude)) {
                bean.longitude="0";
            }


            // images stays an empty list, not null, when "imagesData" is absent or not an array.
            List<ImageBean>  imageBeans = new ArrayList<>();
            JSONArray imagesDates = jsonObject.optJSONArray("imagesData");
            if(imagesDates!=null){
                imageBeans = ImageBean.getBeans(imagesDates);
            }

            bean.images = imageBeans;
        }
        return bean;
    }

    public static List<StoreInfoBean> getBeans(JSONArray jsonArray) {
        List<StoreInfoBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                beans.add(getBean(jsonObject));
            }
        }
        return beans;
    }

}
