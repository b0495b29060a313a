/*
 * Turns case listing entries from JSON into beans of string fields, keeping price and addtime as
 * the server's text. getBeans builds one bean per array element, in array order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseBean {
    public String image;
    public String category_id;
    public String price;
    public String addtime;
    public String id;
    public String name;

    public static CaseBean getBean(JSONObject json){
        CaseBean b=new CaseBean();
        b.image=json.optString("image");
        b.category_id=json.optString("category_id");
        b.addtime=json.optString("addtime");
        b.price=json.optString("price");
        b.name=json.optString("name");
        b.id=json.optString("id");
        return b;
    }

    public static List<CaseBean> getBeans(JSONArray json){
        List<CaseBean > list=new ArrayList<>();
        // Each index is passed to getBean in turn, so the list keeps the array's order.
        for (int i=0;i<json.length();i++){
            JSONObject j=json.optJSONObject(i);
            list.add(getBean(j));
        }
        return list;
    }

}
