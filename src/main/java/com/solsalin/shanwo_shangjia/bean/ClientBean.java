/*
 * Maps client records from server JSON into beans of string fields, and getBeans builds one per
 * array element. Snake_case keys such as linkman_tel and finance_tel map to camelCase fields.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientBean {
    public String id;
    public String type;
    public String name;
    public String tel;
    public String linkman;
    public String linkmanTel;
    public String finance;
    public String financeTel;
    public String address;
    public String manage;
    public String paytype;
    public String amount;
    public String firsttime;
    public String confirmtime;
    public String content;

    public static ClientBean getBean(JSONObject json){
        ClientBean b=new ClientBean();
        b.id=json.optString("id");
        b.type=json.optString("type");
        b.name=json.optString("name");
        b.tel=json.optString("tel");
        b.linkman=json.optString("linkman");
        b.linkmanTel=json.optString("linkman_tel");
        b.finance=json.optString("finance");
        b.financeTel=json.optString("finance_tel");
        b.address=json.optString("address");
        b.manage=json.optString("manage");
        b.paytype=json.optString("paytype");
        // amount is kept as the received text, so any arithmetic on it needs parsing first.
        b.amount=json.optString("amount");
        // firsttime and confirmtime are stored unchanged, with none of the trimming or formatting
        // that some other beans apply to their time values.
        b.firsttime=json.optString("firsttime");
        b.confirmtime=json.optString("confirmtime");
        b.content=json.optString("content");
        return b;
    }
    public static List<ClientBean>getBeans(JSONArray json){
        List<ClientBean>list=new ArrayList<>();
        // A null array gives an empty list.
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
