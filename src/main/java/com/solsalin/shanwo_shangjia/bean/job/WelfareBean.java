/*
 * Reads welfare options from JSON as plain string fields, one bean per object and one list per
 * array in array order.
 */
package com.solsalin.shanwo_shangjia.bean.job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareBean {

    public String name;
    public String id;
    public String sort;
    /**
     * Both sort and isdelete stay as raw text; no ordering or filtering happens here, and a
     * missing key gives "".
     */
    public String isdelete;

    public static WelfareBean getBean(JSONObject data) {
        WelfareBean bean = new WelfareBean();

        bean.name = data.optString("name");
        bean.id = data.optString("id");
        bean.sort = data.optString("sort");
        bean.isdelete = data.optString("isdelete");
        return bean;
    }

    public static List<WelfareBean> getBeans(JSONArray items) {
        List<WelfareBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            WelfareBean item_data = WelfareBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
