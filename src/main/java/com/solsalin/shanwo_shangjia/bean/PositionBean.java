/*
 * Converts job-position JSON from the server into PositionBean objects with public fields.
 * getBeans hands each array element to getBean, which copies each key with optString, maps the
 * "1"-flagged keys to booleans and flattens the two welfare arrays into single strings.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionBean {
    public String workyears;
    public String company_id;
    public String jc_id;
    public boolean issale;
    public String sex;
    public boolean isverify;
    public String type;
    public String xltop;
    public String salary;
    public String max_salary;
    public String applynumber;
    public String addtime;
    public String refreshtime;
    public String name;
    public String min_salary;
    public String walfareIds;
    public String id;
    public String walfares;
    public String collect;
    public String views;
    public String content;

    /**
     * json must be non-null because every read dereferences it; a missing key gives an empty
     * string, never null.
     */
    public static PositionBean getBean(JSONObject json) {
        PositionBean mPositionBean = new PositionBean();
        mPositionBean.workyears = json.optString("workyears");
        mPositionBean.company_id = json.optString("company_id");
        mPositionBean.jc_id = json.optString("jc_id");
        // True only when the value reads as "1"; a JSON number 1 also qualifies since optString
        // renders it as "1", while "true" or a missing key gives false.
        mPositionBean.issale = json.optString("issale").equals("1");
        mPositionBean.sex = json.optString("sex");
        mPositionBean.isverify = json.optString("isverify").equals("1");
        mPositionBean.type = json.optString("type");
        mPositionBean.xltop = json.optString("xltop");
        mPositionBean.salary = json.optString("salary");
        mPositionBean.max_salary = json.optString("max_salary");
        mPositionBean.applynumber = json.optString("applynumber");
        mPositionBean.addtime = json.optString("addtime");
        mPositionBean.refreshtime = json.optString("refreshtime");
        mPositionBean.name = json.optString("name");
        mPositionBean.min_salary = json.optString("min_salary");
        mPositionBean.id = json.optString("id");
        mPositionBean.collect = json.optString("collect");
        mPositionBean.views = json.optString("views");
        mPositionBean.content = json.optString("content");
        StringBuilder walfareIdsBuilder = new StringBuilder();
        JSONArray walIdJSONArray = json.optJSONArray("welfare_ids");
        // A missing or non-array "welfare_ids" leaves the builder empty, so walfareIds is ""
        // rather than null.
        if (walIdJSONArray != null) {
            for (int i = 0; i < walIdJSONArray.length(); i++) {
                // The "||" goes before every element but the first, so ["3","7"] becomes "3||7"
                // and a single element stands alone.
                if (i != 0)
                    walfareIdsBuilder.append("||");
                walfareIdsBuilder.append(walIdJSONArray.optString(i));
            }
        }
        mPositionBean.walfareIds = walfareIdsBuilder.toString();
        StringBuilder walfaresBuilder = new StringBuilder();
        JSONArray walJSONArray = json.optJSONArray("welfares");
        if (walJSONArray != null) {
            // Same join as above but with a single space, so ["a","b"] becomes "a b".
            for (int i = 0; i < walJSONArray.length(); i++) {
                if (i != 0)
                    walfaresBuilder.append(" ");
                walfaresBuilder.append(walJSONArray.optString(i));
            }
        }
        mPositionBean.walfares = walfaresBuilder.toString();
        return mPositionBean;
    }

    /**
     * The array must be non-null and each element a JSON object, since a non-object element
     * reaches getBean as null.
     */
    public static List<PositionBean> getBeans(JSONArray json) {
        List<PositionBean> mPositionBeans = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.optJSONObject(i);
            mPositionBeans.add(getBean(jsonObject));
        }
        return mPositionBeans;
    }
}
