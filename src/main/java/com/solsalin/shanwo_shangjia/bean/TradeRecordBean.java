/*
 * Converts trade-record JSON into TradeRecordBean objects, reading type and status as ints and
 * formatting amount for display; getBeans applies getBean to each array element.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRecordBean {
    public String id;
    public String name;
    public String addtime;
    public String paytime;
    public int type;
    public int status;
    public String amount;
    public String profit;

    public static TradeRecordBean getBean(JSONObject json) {
        TradeRecordBean tradeRecordBean = new TradeRecordBean();
        tradeRecordBean.id = json.optString("id");
        tradeRecordBean.name = json.optString("name");
        tradeRecordBean.addtime = json.optString("addtime");
        tradeRecordBean.paytime = json.optString("paytime");
        tradeRecordBean.profit = json.optString("profit");
        // optInt gives 0 for a missing or non-numeric type or status.
        tradeRecordBean.type = json.optInt("type");
        tradeRecordBean.status = json.optInt("status");
        // Prefixes the fullwidth yen sign, so "12.50" becomes "￥12.50" and a missing amount
        // becomes the sign alone.
        tradeRecordBean.amount = "\uffe5"+json.optString("amount");
        return tradeRecordBean;
    }

    public static List<TradeRecordBean> getBeans(JSONArray list) {
        List<TradeRecordBean> bannerBeans = new ArrayList<>();
        // A null list gives an empty result.
        if (list != null)
            for (int i = 0; i < list.length(); i++) {
                bannerBeans.add(getBean(list.optJSONObject(i)));
            }
        return bannerBeans;
    }
}
