/*
 * Holds one chat conversation entry read from server JSON, with number as its only integer field.
 * getBeans turns an array into a list in array order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatBean {


    /**
     * number is read with optInt, so a missing or non-numeric value becomes 0.
     */
    public int number;
    public String image;
    public String lasttime;
    public String face;
    public String record;
    public String nickname;
    public String mobile;
    public String name;
    public String id;

    public static ChatBean getBean(JSONObject json){
        ChatBean b=new ChatBean();
        // A null object gives a bean with all string fields null and number 0, so every array
        // element yields a list entry.
        if(json!=null){
            b.number=json.optInt("number");
            b.image=json.optString("image");
            b.lasttime=json.optString("lasttime");
            b.face=json.optString("face");
            b.record=json.optString("record");
            b.nickname=json.optString("nickname");
            b.mobile=json.optString("mobile");
            b.name=json.optString("name");
            b.id=json.optString("id");
        }
        return b;
    }

    public static List<ChatBean>getBeans(JSONArray json){
        List<ChatBean> list=new ArrayList<>();
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
