/*
 * Maps an order's address object into OaData string fields: province, city, area, street, the
 * contact's real name and mobile, and the full address text. GoodsOrderBean uses getBean for its
 * "oaData" key.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OaData {

    public String area;
    public String address;
    public String province;
    public String realname;
    public String city;
    public String user_id;
    public String street;
    public String address_id;
    public String mobile;
    public String alladdress;
    public String id;
    /**
     * Returns a bean with all fields null when jsonObject is null, so a missing "oaData" key still
     * yields a usable object.
     */
    public static OaData getBean(JSONObject jsonObject){
        OaData bean=new OaData();
        if (jsonObject!=null){
            bean.area=jsonObject.optString("area");
            bean.address=jsonObject.optString("address");
            bean.province=jsonObject.optString("province");
            bean.city=jsonObject.optString("city");
            bean.user_id=jsonObject.optString("user_id");
            bean.street=jsonObject.optString("street");
            bean.address_id=jsonObject.optString("address_id");
            bean.mobile=jsonObject.optString("mobile");
            bean.alladdress=jsonObject.optString("alladdress");
            bean.id=jsonObject.optString("id");
            bean.realname=jsonObject.optString("realname");
        }
        return bean;
    }

    /**
     * Unlike getBean, this does not accept null: the array must be non-null. Elements that are not
     * objects are tolerated and become empty beans.
     */
    public static List<OaData> getBeans(JSONArray jsonArray){
        List<OaData> beanList=new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject=jsonArray.optJSONObject(i);
            beanList.add(getBean(jsonObject));
        }
        return beanList;
    }
}
