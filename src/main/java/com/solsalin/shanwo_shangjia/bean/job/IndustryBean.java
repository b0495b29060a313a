/*
 * Reads industry choices from JSON into id, name and a selection flag, either one object at a time
 * or a whole array in order.
 */
package com.solsalin.shanwo_shangjia.bean.job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryBean {

    public String name;
    public String id;
    /**
     * Held as the raw JSON text, so a missing key gives "" rather than false; SelectBean instead
     * reduces the same key to a boolean.
     */
    public String isselected;

    public static IndustryBean getBean(JSONObject data) {
        IndustryBean bean = new IndustryBean();

        bean.isselected = data.optString("isselected");
        bean.name = data.optString("name");
        bean.id = data.optString("id");
        return bean;
    }

    public static List<IndustryBean> getBeans(JSONArray items) {
        List<IndustryBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            IndustryBean item_data = IndustryBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
