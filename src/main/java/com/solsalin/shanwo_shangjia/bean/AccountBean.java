/*
 * Builds account entries from server JSON. getBean copies each key into a string field and trims
 * the accounttime value to the part before its first space, and getBeans applies getBean to each
 * element of an array in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBean {
    public String id;
    public String type;
    public String accounttime;
    public String money;
    public String content;
    public String customerId;
    public String customerName;
    public String customerTel;
    public String customerAddress;

    public static AccountBean getBean(JSONObject json){
        AccountBean b=new AccountBean();
        b.id=json.optString("id");
        b.type=json.optString("type");
        String tim=json.optString("accounttime");
        // keep only the date part
        String tims[]=tim.split(" ");
        // optString gives an empty string when the key is missing, and splitting that yields one
        // empty element, so tims[0] always exists and accounttime ends up empty.
        tim=tims[0];

        b.accounttime=tim;
        b.money=json.optString("money");
        b.content=json.optString("content");

        // The snake_case customer keys map to camelCase fields, so a renamed server key must be
        // changed here as well.
        b.customerId=json.optString("customer_id");
        b.customerName=json.optString("customer_name");
        b.customerTel=json.optString("customer_tel");
        b.customerAddress=json.optString("customer_address");
        return b;
    }

    public static List<AccountBean>getBeans(JSONArray json){
        List<AccountBean>list=new ArrayList<>();
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
