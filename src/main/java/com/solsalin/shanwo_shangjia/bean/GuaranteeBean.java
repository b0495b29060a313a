package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One record of the guarantee deposit: amount, time and what it was for.
 */
public class GuaranteeBean {
    public String money;
    public String date;
    public String source;

    /**
     * A null object gives an empty bean.
     */
    public static GuaranteeBean getBean(JSONObject object) {
        GuaranteeBean bean = new GuaranteeBean();
        if (object == null) {
            return bean;
        }
        bean.money = object.optString("money");
        bean.date = object.optString("addtime");
        bean.source = object.optString("content");
        return bean;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<GuaranteeBean> getBeans(JSONArray array) {
        List<GuaranteeBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(getBean(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
