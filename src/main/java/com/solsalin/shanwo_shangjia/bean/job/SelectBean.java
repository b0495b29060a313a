/*
 * Turns option lists from JSON into SelectBean entries, accepting either an array or an object
 * whose values are option objects. Both getBeans variants go through getBean and differ only in
 * the key: the index for arrays, the property name for objects.
 */
package com.solsalin.shanwo_shangjia.bean.job;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBean {

    public boolean isselected;
    public String id;
    public String n;
    public String key;

    /**
     * isselected is true only for the text "1".
     */
    public static SelectBean getBean(String key , JSONObject data) {
        SelectBean bean = new SelectBean();
        bean.isselected = data.optString("isselected").equals("1");
        bean.id = data.optString("id");
        bean.n = data.optString("n");
        bean.key = key;

        // Display text falls back from "n" to "name" when "n" is missing or empty.
        if(TextUtils.isEmpty(bean.n)){
            bean.n = data.optString("name");
        }
        return bean;
    }

    public static List<SelectBean> getBeans(JSONArray arr) {
        List<SelectBean> items_data = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.optJSONObject(i);

            // Keys are the indexes as text: "0", "1", and so on.
            SelectBean item_data = SelectBean.getBean(String.valueOf(i),object);
            items_data.add(item_data);

        }
        return items_data;
    }

    public static List<SelectBean> getBeans(JSONObject data) {
        List<SelectBean> items_data = new ArrayList<>();
        Iterator<String> it= data.keys();  //获取所有的key
        while (it.hasNext()){
            String key = it.next();
            items_data.add(getBean(key,data.optJSONObject(key)));
        }
        return items_data;
    }


}
