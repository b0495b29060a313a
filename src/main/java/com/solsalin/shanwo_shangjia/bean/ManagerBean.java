/*
 * Maps a manager account JSON object to a ManagerBean, and getBeans does the same for each entry
 * of an array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerBean {

    public String id;
    public String mobile;
    public String face;
    public String name;
    public boolean issuper;
    public String addtime;
    public String mrId;
    public String mrName;

    /**
     * Requires a non-null object; missing string keys yield empty strings.
     */
    public static ManagerBean getBean(JSONObject object) {
        ManagerBean bean = new ManagerBean();
        bean.id = object.optString("id");
        bean.mobile = object.optString("mobile");
        bean.face = object.optString("face");
        // name comes from the realname key, not from name.
        bean.name = object.optString("realname");
        // issuper is true only for the value 1; a missing key reads as 0 and gives false.
        bean.issuper = object.optInt("issuper") == 1;
        bean.addtime = object.optString("addtime");
        bean.mrId = object.optString("mr_id");
        bean.mrName = object.optString("mr_name");
        return bean;
    }

    public static List<ManagerBean> getBeans(JSONArray array) {
        List<ManagerBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }

}
