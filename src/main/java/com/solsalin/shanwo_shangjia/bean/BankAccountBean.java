/*
 * Holds a saved bank account, with its bank's name and image, read from server JSON. getBeans maps
 * each element of an array to one bean, in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankAccountBean {

    public String image;
    public String name;
    public String sb_id;
    public String subbank;
    public String id;
    public String type;
    public String account;
    public String realname;

    public static BankAccountBean getBean(JSONObject json){
        BankAccountBean b=new BankAccountBean();
        // A null object yields a bean whose fields are all null, so array elements that are not
        // objects still add an entry.
        if(json!=null){
            b.image=json.optString("image");
            b.name=json.optString("name");
            b.sb_id=json.optString("sb_id");
            b.subbank=json.optString("subbank");
            b.id=json.optString("id");
            b.type=json.optString("type");
            b.account=json.optString("account");
            b.realname=json.optString("realname");
        }
        return b;
    }

    /**
     * A null array returns an empty list instead of null.
     */
    public static List<BankAccountBean>getBeans(JSONArray json){
        List<BankAccountBean> list=new ArrayList<>();
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }

}
