/*
 * Maps one points-record JSON object to a PointDetailBean, and getBeans maps an array of them in
 * order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointDetailBean {

    public String id;
    public String name;
    public String addtime;
    public String amount;
    public int type;


    /**
     * Keys differ from field names: name comes from content and amount from score. type reads as 0
     * when missing or not numeric, and the object must be non-null.
     */
    public static PointDetailBean getBean(JSONObject object) {
        PointDetailBean bean = new PointDetailBean();
        bean.id = object.optString("id");
        bean.name = object.optString("content");
        bean.addtime = object.optString("addtime");
        bean.amount= object.optString("score");
        bean.type = object.optInt("type");
        return bean;
    }

    public static List<PointDetailBean> getBeans(JSONArray array) {
        List<PointDetailBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }

}
