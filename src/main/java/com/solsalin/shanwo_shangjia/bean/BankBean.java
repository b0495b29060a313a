/*
 * Reads bank account records from JSON into string fields, storing the sb_id key as sbId. getBeans
 * builds one bean per array element and returns an empty list for a null array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankBean {
    public String type;
    public String realname;
    public String account;
    public String subbank;
    public String sbId;
    public String id;

    public static BankBean getBean(JSONObject json){
        BankBean b=new BankBean();
        // Missing keys become empty strings through optString, not null.
        b.type=json.optString("type");
        b.realname=json.optString("realname");
        b.account=json.optString("account");
        b.subbank=json.optString("subbank");
        b.sbId=json.optString("sb_id");
        b.id=json.optString("id");
        return b;
    }
    public static List<BankBean>getBeans(JSONArray json){
        List<BankBean>list=new ArrayList<>();
        if(json!=null){
            for(int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
