package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A help or notice entry: a category (name, with its entries in data) or an article (title,
 * content).
 */
public class HelpBean {
    public String id;
    public String name;
    public String title;
    public String content;
    public List<HelpBean> data = new ArrayList<>();

    /**
     * A null object gives an empty bean.
     */
    public static HelpBean getBean(JSONObject object) {
        HelpBean bean = new HelpBean();
        if (object == null) {
            return bean;
        }
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.title = object.optString("title");
        bean.content = object.optString("content");
        bean.data = getBeans(object.optJSONArray("data"));
        return bean;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<HelpBean> getBeans(JSONArray array) {
        List<HelpBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(getBean(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
