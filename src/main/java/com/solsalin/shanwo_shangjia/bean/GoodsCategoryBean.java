/*
 * Holds a goods category with id, name and count. It is read from one JSON object, mapped from an
 * array by getBeans, or built directly with the two-argument constructor.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCategoryBean {


    public String id;
    public String name;
    public int count;

    public GoodsCategoryBean() {
    }

    /**
     * Arguments come name first, then id, the reverse of the field order.
     */
    public GoodsCategoryBean(String name, String id) {
        this.id = id;
        this.name = name;
    }


    public static GoodsCategoryBean getBean(JSONObject object) {
        GoodsCategoryBean bean = new GoodsCategoryBean();
        bean.name = object.optString("name");
        // A missing or non-numeric count reads as 0.
        bean.count = object.optInt("count");
        bean.id = object.optString("id");
        return bean;
    }

    public static List<GoodsCategoryBean> getBeans(JSONArray array) {
        List<GoodsCategoryBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }
}
