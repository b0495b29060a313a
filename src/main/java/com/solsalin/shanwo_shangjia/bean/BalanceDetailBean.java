/*
 * Reads balance history entries from JSON and stores money as signed text according to type.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceDetailBean {
    public String type;
    public String content;
    public String money;
    public String date;
    public static BalanceDetailBean getBean(JSONObject json){
        BalanceDetailBean b=new BalanceDetailBean();
        b.type=json.optString("type");
        b.content=json.optString("content");
        // Only a type of exactly "1" gets a plus sign, and any other value, including a missing
        // type, gets a minus. For example, type 1 with money 20.00 becomes +20.00, and type 2
        // becomes -20.00.
        if("1".equals(json.optString("type"))){
            b.money="+"+json.optString("money");
        }else {
            b.money="-"+json.optString("money");
        }
        b.date=json.optString("addtime");
        return b;
    }
    public static List<BalanceDetailBean>getBeans(JSONArray json){
        List<BalanceDetailBean>list=new ArrayList<>();
        if(json!=null){
            for(int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }

}
