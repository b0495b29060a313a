/*
 * Reads a name, price and number from one JSON object; a null object gives a bean with all three
 * fields null.
 */
package com.solsalin.shanwo_shangjia.bean;

import org.json.JSONObject;

public class NeedDataBean {
    public String name;
    public String number;
    public String price;

    public static NeedDataBean getBean(JSONObject object) {
        NeedDataBean bean = new NeedDataBean();
        if (object == null)
            return bean;
        bean.name = object.optString("name");
        bean.price = object.optString("price");
        bean.number = object.optString("number");
        return bean;
    }
}
