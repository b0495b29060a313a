/*
 * Parses a tree of link entries. getBean reads one node and recurses through getBeans into its
 * data array, so nested arrays become nested LinkBean lists at any depth. isChecked is not read
 * from JSON and starts false for every node.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkBean implements Serializable {

    public String module;
    public String name;
    public String id;
    public String api;
    public List<LinkBean> data;
    public boolean isChecked = false;

    public static LinkBean getBean(JSONObject object) {
        LinkBean bean = new LinkBean();
        // A null object returns a bean whose string fields and data are all null. A non-null
        // object always gets a data list, which is empty when the data array is absent.
        if (object == null)
            return bean;
        bean.module = object.optString("module");
        bean.name = object.optString("name");
        bean.id = object.optString("id");
        bean.api = object.optString("api");
        List<LinkBean> list = new ArrayList<>();
        JSONArray array = object.optJSONArray("data");
        if (array != null) {
            list = LinkBean.getBeans(array);
        }
        bean.data = list;
        return bean;

    }

    public static List<LinkBean> getBeans(JSONArray array) {
        List<LinkBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }
}
