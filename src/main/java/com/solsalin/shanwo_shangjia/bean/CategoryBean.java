/*
 * Parses a category tree from JSON. getBean reads one category and calls itself for each entry of
 * its children array, so nested levels become nested childList lists of any depth.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBean {
    public String image;
    public int level;
    public String name;
    public String id;
    public List<CategoryBean> childList;
    public boolean ischild;

    public static CategoryBean getBean(JSONObject json){
        CategoryBean b=new CategoryBean();

        b.image=json.optString("image");
        b.level=json.optInt("level");
        b.name=json.optString("name");
        b.id=json.optString("id");
        // ischild is true only when the integer value is 2. A missing key (read as 0), 1 or any
        // other value gives false.
        b.ischild=json.optInt("ischild")==2;
        List<CategoryBean> list=new ArrayList<>();
        JSONArray array=json.optJSONArray("children");
        // A missing or empty children array leaves childList as an empty list rather than null.
        if(array!=null&&array.length()>0){
            for (int i=0;i<array.length();i++){
                JSONObject j=array.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        b.childList=list;
        return b;
    }

    public static List<CategoryBean> getBeans(JSONArray json){
        List<CategoryBean> list=new ArrayList<>();
        for (int i=0;i<json.length();i++){
            JSONObject j=json.optJSONObject(i);
            list.add(getBean(j));
        }

        return list;
    }


}
