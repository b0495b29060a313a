/*
 * Maps a server JSON object with id, name, code and image keys to a bean of string fields, and
 * maps a JSON array to a list of such beans.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBankBean {
    public String id;
    public String code;
    public String image;
    public String name;

    public static AccountBankBean getBean(JSONObject json){
        AccountBankBean b=new AccountBankBean();
        b.id=json.optString("id");
        b.name=json.optString("name");
        b.code=json.optString("code");
        b.image=json.optString("image");
        return b;
    }
    /**
     * A null array returns an empty list, and elements that are not JSON objects are skipped, so
     * the list can be shorter than the array.
     */
    public static List<AccountBankBean>getBeans(JSONArray json){
        List<AccountBankBean>list=new ArrayList<>();
        if(json!=null){
            for(int i=0;i<json.length();i++){
                JSONObject js=json.optJSONObject(i);
                if(js!=null){
                    list.add(getBean(js));
                }
            }
        }
        return list;
    }



}
