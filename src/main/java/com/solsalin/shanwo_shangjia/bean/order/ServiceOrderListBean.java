/*
 * Copies the keys of a service order entry into string fields of ServiceOrderListBean, one
 * optString per field, and getBeans builds one bean per array element. Neither method checks for
 * null, so the array must be non-null and each element must be a JSON object.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 服务订单列表
 */

public class ServiceOrderListBean {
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
    public String price;
    public String name;
    public String id;
    public String sn;
    public String status;

    /**
     * Every value, including amounts and prices, stays as text, and a missing key gives an empty
     * string. No nested handle or image data is read here, unlike HireOrderBean, which parses the
     * same scalar keys as well as those.
     */
    public static ServiceOrderListBean getBean(JSONObject jsonObject){
        ServiceOrderListBean bean = new ServiceOrderListBean();
        bean.amount = jsonObject.optString("amount");
        bean.joinnumber = jsonObject.optString("joinnumber");
        bean.mobile = jsonObject.optString("mobile");
        bean.source = jsonObject.optString("source");
        bean.type = jsonObject.optString("type");
        bean.payamount = jsonObject.optString("payamount");
        bean.number = jsonObject.optString("number");
        bean.shop_id = jsonObject.optString("shop_id");
        bean.category_id = jsonObject.optString("category_id");
        bean.user_id = jsonObject.optString("user_id");
        bean.addtime = jsonObject.optString("addtime");
        bean.price = jsonObject.optString("price");
        bean.name = jsonObject.optString("name");
        bean.id = jsonObject.optString("id");
        bean.sn = jsonObject.optString("sn");
        bean.status = jsonObject.optString("status");
        return bean;
    }

    /**
     * Elements keep input order, so index i of the result matches index i of the array.
     */
    public static List<ServiceOrderListBean> getBeans(JSONArray jsonArray){
        List<ServiceOrderListBean> beans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            beans.add(getBean(jsonObject));
        }
        return beans;
    }
}
