/*
 * Represents a node in an area tree parsed from nested JSON. getBean reads one node and recurses
 * into its children array through getBeans, and setSelected pushes one selection state down the
 * whole subtree.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaBean {

    public String id;
    public String name;
    public int level;
    public String code;
    public List<AreaBean> children;
    public boolean isselect;
    public boolean hasChild;

    public static AreaBean getBean(JSONObject json) {
        AreaBean a = new AreaBean();
        a.id = json.optString("id");
        a.name = json.optString("name");
        a.level = json.optInt("level");
        a.code = json.optString("code");
        // Both flags are true only when the key holds the integer 1, and a missing key reads as 0,
        // which gives false.
        a.isselect = json.optInt("isselected") == 1;
        a.hasChild = json.optInt("ischild") == 1;
        // A missing children key passes null to getBeans, which returns an empty list, so children
        // is non-null on a bean built here.
        a.children = getBeans(json.optJSONArray("children"));

        return a;
    }

    public static List<AreaBean> getBeans(JSONArray json) {
        List<AreaBean> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject j = json.optJSONObject(i);
                if (j != null) {
                    list.add(getBean(j));
                }
            }
        }
        return list;
    }

    /**
     * Sets this node and then, depth first, every descendant to the same state.
     */
    public void setSelected(boolean selected) {
        this.isselect = selected;
        for (AreaBean a : this.children) {
            a.setSelected(selected);
        }
    }

}
