/*
 * Builds a full case detail from JSON. It copies the scalar fields as text and parses the images
 * array through ImageBean.getBeans, and getBeans repeats this for each element of an array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseDetailBean {
    public String image;
    public String mprice;
    public String description;
    public String salenumber;
    public String content;
    public String shop_id;
    public String category_id;
    public String price;
    public String name;
    public String id;
    public String position_id;
    public String collect;
    public String views;
    public String category_name;

    public List<ImageBean>images;

    public static CaseDetailBean getBean(JSONObject json ){
        CaseDetailBean b=new CaseDetailBean();

        b.image=json.optString("image");
        b.mprice=json.optString("mprice");
        b.description=json.optString("description");
        b.salenumber=json.optString("salenumber");
        b.content=json.optString("content");
        b.shop_id=json.optString("shop_id");
        b.category_id=json.optString("category_id");
        // price and mprice are both stored as the received text, with no numeric parsing, so any
        // comparison or arithmetic must convert them first.
        b.price=json.optString("price");
        b.name=json.optString("name");
        b.id=json.optString("id");
        // collect and views are counts kept as strings, and a missing key leaves them empty rather
        // than 0.
        b.collect=json.optString("collect");
        b.views=json.optString("views");
        b.position_id=json.optString("position_id");
        b.category_name=json.optString("category_name");
        // images starts as an empty list and is replaced only when the images key holds an array,
        // so a detail without images gets an empty list instead of null.
        List<ImageBean> list=new ArrayList<>();
        JSONArray array=json.optJSONArray("images");
        if(array!=null){
            list=ImageBean.getBeans(array);
        }
        b.images=list;

        return b;
    }

    public static List<CaseDetailBean> getBeans(JSONArray json ){
        List<CaseDetailBean> list=new ArrayList<>();
        for (int i=0;i<json.length();i++){
            JSONObject j=json.optJSONObject(i);
            list.add(getBean(j));
        }
        return list;
    }
}
