/*
 * Builds StatisticBean rows from JSON: date and source come from the object, while money is the
 * same constant string for every bean.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticBean {
    public String date;
    public String source;
    public String money;

    public static StatisticBean getBean(JSONObject jsonObject) {
        StatisticBean mStatisticBean = new StatisticBean();
        // Keeps only the text before the first "T", so "abcTdef" gives "abc"; a value with no "T",
        // or an empty one, is kept whole.
        mStatisticBean.date = jsonObject.optString("publishedTime").split("T")[0];
        mStatisticBean.source = jsonObject.optString("title");
        mStatisticBean.money = " \u00a5600";
        return mStatisticBean;
    }


    public static List<StatisticBean> getBeans(JSONArray jsonArray) {
        List<StatisticBean> beanList = new ArrayList<>();
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                beanList.add(getBean(jsonArray.optJSONObject(i)));
            }
        return beanList;
    }
}
