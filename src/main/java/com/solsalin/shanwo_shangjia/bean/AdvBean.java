/*
 * Holds one advertisement entry read from server JSON, where type selects how its link is handled
 * through the three constants. getBeans turns an array into a list in array order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvBean {
    public String isshow;
    public String image;
    public String shop_id;
    public String name;
    public String id;
    public String adverts_id;
    public String sort;
    /**
     * This field is read with optInt, so a missing or non-numeric type becomes 0, which matches
     * none of OUTER_LINK, INNER_LINK or NO_LINK.
     */
    public int type;
    public static final int OUTER_LINK = 1;
    public static final int INNER_LINK = 2;
    public static final int NO_LINK = 3;

    public String content;

    public static AdvBean getBean(JSONObject json) {
        AdvBean p = new AdvBean();
        // A null object still yields a bean with every string field null and type 0, so getBeans
        // adds one entry for each array element even when that element is not an object.
        if (json != null) {
            p.isshow = json.optString("isshow");
            p.image = json.optString("image");
            p.shop_id = json.optString("shop_id");
            p.name = json.optString("name");
            p.id = json.optString("id");
            p.adverts_id = json.optString("adverts_id");
            p.sort = json.optString("sort");
            p.type = json.optInt("type");
            p.content = json.optString("content");
        }
        return p;
    }

    public static List<AdvBean> getBeans(JSONArray arr) {
        List<AdvBean> list = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.optJSONObject(i);
                list.add(AdvBean.getBean(json));
            }
        }
        return list;
    }
}
