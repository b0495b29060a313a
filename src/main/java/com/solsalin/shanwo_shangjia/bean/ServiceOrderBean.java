/*
 * Converts service-order JSON into ServiceOrderBean objects. getBean copies string keys with
 * optString, reads status as an int, nests a HandleBean from "handle" and a UserData from
 * "userData", and flattens the "images" array of objects into a list of their "image" strings;
 * getBeans applies getBean to each element of a JSON array in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import com.solsalin.shanwo_shangjia.bean.order.HandleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderBean {
    public String amount;
    public String joinnumber;
    public String mobile;
    public String source;
    public String type;
    public String payamount;
    public String number;
    public String shop_id;
    public String category_id;
    public String user_id;
    public String addtime;
    public String paytime;
    public String shiptime;
    public String confirmtime;
    public String finnshedtime;
    public String price;
    public String content;
    public String name;
    public String id;
    public String sn;
    public int status;
    /**
     * Never null after getBean: empty when the "images" array is absent.
     */
    public ArrayList<String> images;
    public HandleBean handle;
    public UserData userData;
    public String image;

    /**
     * json must be non-null since fields are read from it directly; missing keys come back as
     * empty strings and a missing status as 0.
     */
    public static ServiceOrderBean getBean(JSONObject json) {
        ServiceOrderBean mServiceOrderBean = new ServiceOrderBean();
        mServiceOrderBean.amount = json.optString("amount");
        mServiceOrderBean.joinnumber = json.optString("joinnumber");
        mServiceOrderBean.mobile = json.optString("mobile");
        mServiceOrderBean.source = json.optString("source");
        mServiceOrderBean.type = json.optString("type");
        mServiceOrderBean.payamount = json.optString("payamount");
        mServiceOrderBean.number = json.optString("number");
        mServiceOrderBean.shop_id = json.optString("shop_id");
        mServiceOrderBean.category_id = json.optString("category_id");
        mServiceOrderBean.user_id = json.optString("user_id");
        mServiceOrderBean.addtime = json.optString("addtime");
        mServiceOrderBean.paytime = json.optString("paytime");
        mServiceOrderBean.shiptime = json.optString("shiptime");
        mServiceOrderBean.confirmtime = json.optString("confirmtime");
        mServiceOrderBean.finnshedtime = json.optString("finnshedtime");
        mServiceOrderBean.price = json.optString("price");
        mServiceOrderBean.content = json.optString("content");
        mServiceOrderBean.name = json.optString("name");
        mServiceOrderBean.id = json.optString("id");
        mServiceOrderBean.sn = json.optString("sn");
        mServiceOrderBean.status = json.optInt("status");
        mServiceOrderBean.image = json.optString("image");
        // optJSONObject yields null when "handle" is absent or not an object, so whatever
        // HandleBean.getBean does with null decides this field.
        mServiceOrderBean.handle = HandleBean.getBean(json.optJSONObject("handle"));
        // UserData.getBean accepts null and returns a bean with null fields, so userData is never
        // null here.
        mServiceOrderBean.userData = UserData.getBean(json.optJSONObject("userData"));
        mServiceOrderBean.images = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Each element of "images" must be a JSON object; a non-object makes optJSONObject
                // return null before optString is called.
                mServiceOrderBean.images.add(images.optJSONObject(i).optString("image"));
            }
        }
        return mServiceOrderBean;
    }

    /**
     * Requires a non-null array; result order and length follow the array.
     */
    public static List<ServiceOrderBean> getBeans(JSONArray json) {
        List<ServiceOrderBean> mServiceOrderBeans = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.optJSONObject(i);
            mServiceOrderBeans.add(getBean(jsonObject));
        }
        return mServiceOrderBeans;
    }
}
