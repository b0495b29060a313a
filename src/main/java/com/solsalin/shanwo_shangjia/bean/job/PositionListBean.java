/*
 * Converts job-position list entries from JSON into holders whose every field is a string, for a
 * single object or for an array processed element by element. No value is parsed or checked:
 * salary ranges, counts, flags and times stay exactly as the server text.
 */
package com.solsalin.shanwo_shangjia.bean.job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionListBean {

    public String collect;
    public String issale ;
    public String applynumber ;
    public String sex ;
    public String workyears ;
    public String id ;
    public String isverify ;
    /**
     * The salary text and the min/max bounds are stored independently; nothing here keeps them
     * consistent with each other.
     */
    public String max_salary ;
    public String refreshtime;
    public String jc_id ;
    public String type ;
    public String name ;
    public String min_salary ;
    public String views ;
    public String salary ;
    public String xltop ;
    public String company_id ;
    public String addtime ;

    /**
     * Each absent key becomes "", and a number such as 3 becomes "3", so callers must convert
     * before doing arithmetic.
     */
    public static PositionListBean getBean(JSONObject data) {
        PositionListBean bean = new PositionListBean();

        bean.workyears = data.optString("workyears");
        bean.company_id= data.optString("company_id");
        bean.jc_id = data.optString("jc_id");
        bean.issale = data.optString("issale");
        bean.sex = data.optString("sex");
        bean.isverify = data.optString("isverify");
        bean.type = data.optString("type");
        bean.xltop = data.optString("xltop");
        bean.salary = data.optString("salary");
        bean.max_salary = data.optString("max_salary");
        bean.applynumber= data.optString("applynumber");
        bean.addtime = data.optString("addtime");
        bean.refreshtime = data.optString("refreshtime");
        bean.name = data.optString("name");
        bean.min_salary = data.optString("min_salary");
        bean.id= data.optString("id");
        bean.collect = data.optString("collect");
        bean.views = data.optString("views");

        return bean;
    }

    /**
     * Output order and length match the array; items must not be null.
     */
    public static List<PositionListBean> getBeans(JSONArray items) {
        List<PositionListBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            PositionListBean item_data = PositionListBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
