/*
 * Converts after-sale order records from server JSON into beans of mostly string fields, with
 * status as the only integer. getBeans maps each array element to one bean, in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterSaleOrderBean {
    public String number;
    public String image;
    public String addtime;
    public String status_name;
    public String relate_id;
    public String name;
    public String sku_name;
    public String id;
    public String sn;
    /**
     * status is read with optInt, so it is 0 when absent, while status_name holds the server's
     * text for the same record.
     */
    public int status;
    public String apply_amount;

    public static AfterSaleOrderBean getBean(JSONObject json){
        AfterSaleOrderBean b=new AfterSaleOrderBean();
        // A null object gives a bean with all string fields null and status 0 rather than an
        // exception, so an array element that is not an object still produces a list entry.
        if(json!=null){
            b.number=json.optString("number");
            b.image=json.optString("image");
            b.addtime=json.optString("addtime");
            b.status_name=json.optString("status_name");
            b.relate_id=json.optString("relate_id");
            b.name=json.optString("name");
            b.sku_name=json.optString("sku_name");
            b.id=json.optString("id");
            b.sn=json.optString("sn");
            b.status=json.optInt("status");
            b.apply_amount=json.optString("apply_amount");
        }
        return b;
    }

    public static List<AfterSaleOrderBean>getBeans(JSONArray json){
        List<AfterSaleOrderBean> list=new ArrayList<>();
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
