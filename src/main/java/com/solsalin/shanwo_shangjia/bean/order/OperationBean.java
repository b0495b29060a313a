/*
 * Parses each entry of a handle list into OperationBean, storing "id", "cn" and "n" as strings and
 * "l" as an int that defaults to 0. HandleBean calls getBeans for its inner "handle" array.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationBean {

    public String id;
    public String cn;
    public int l;
    public String n;
    public static OperationBean getBean(JSONObject jsonObject){
        OperationBean bean = new OperationBean();
        bean.id = jsonObject.optString("id");
        bean.cn = jsonObject.optString("cn");
        bean.l = jsonObject.optInt("l");
        bean.n = jsonObject.optString("n");
        return bean;
    }

    /**
     * The array must be non-null and every element a JSON object, or getBean throws
     * NullPointerException.
     */
    public static List<OperationBean> getBeans(JSONArray jsonArray){
        List<OperationBean> beans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            beans.add(getBean(jsonObject));
        }
        return beans;
    }
}
