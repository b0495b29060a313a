/*
 * Builds ReminderBean records for a JSON array; getBeans makes one bean per element and getBean
 * fills every bean with the same constant date, source and money values.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderBean {
    public String date;
    public String source;
    public String money;

    // Fills fixed sample values; the JSON object is not read.
    public static ReminderBean getBean(JSONObject jsonObject) {
        ReminderBean mReminderBean = new ReminderBean();
        mReminderBean.date = "2017-09-08 15:00";
        mReminderBean.source = "提现";
        mReminderBean.money = "+600";
        return mReminderBean;
    }


    /**
     * A null array gives an empty list; otherwise the list size equals the array length, with
     * identical entries.
     */
    public static List<ReminderBean> getBeans(JSONArray jsonArray) {
        List<ReminderBean> beanList = new ArrayList<>();
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                beanList.add(getBean(jsonArray.optJSONObject(i)));
            }
        return beanList;
    }
}
