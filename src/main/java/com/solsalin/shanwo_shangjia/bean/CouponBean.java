/*
 * Reads coupon definitions from JSON into beans, flagging whether each coupon is open and
 * formatting its creation time through DateUtils. getBeans builds one bean per array element.
 */
package com.solsalin.shanwo_shangjia.bean;

import com.solsalin.shanwo_shangjia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponBean {
    public String id;
    public String name;
    public String leastcost;
    public String amount;
    public String number;
    public boolean isopen;
    public String limit;
    public String desc;
    public String useStartTime;
    public String useEndTime;
    public String addtime;

    public static CouponBean getBean(JSONObject json) {
        CouponBean b = new CouponBean();
        b.id = json.optString("id");
        b.name = json.optString("name");
        b.leastcost = json.optString("leastcost");
        b.amount = json.optString("amount");
        b.number = json.optString("number");
        // isopen is true only when the value reads as the text "1", and a missing key gives an
        // empty string and false.
        b.isopen = "1".equals(json.optString("isopen"));
        b.limit = json.optString("limit");
        b.desc = json.optString("desc");
        // The usage window times are stored exactly as received, while addtime alone goes through
        // DateUtils.formatTillDay.
        b.useStartTime = json.optString("usestarttime");
        b.useEndTime = json.optString("useendtime");
        b.addtime = DateUtils.formatTillDay(json.optString("addtime"));
        return b;
    }

    public static List<CouponBean> getBeans(JSONArray json) {
        List<CouponBean> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject j = json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
