/*
 * Reads an order's handle object into a name, an int status and a list of OperationBean entries
 * parsed from its inner "handle" array.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleBean {
    public String name;
    public int status;
    public List<OperationBean> handles;
    /**
     * jsonObject must be non-null. status is 0 when missing, and handles is an empty list when the
     * inner array is absent.
     */
    public static HandleBean getBean(JSONObject jsonObject){
        HandleBean bean = new HandleBean();
        bean.name = jsonObject.optString("name");
        bean.status = jsonObject.optInt("status");
        List<OperationBean> hand=new ArrayList<>();
        JSONArray handArr = jsonObject.optJSONArray("handle");
        if (handArr != null) {
            hand=OperationBean.getBeans(handArr);
        }
        bean.handles = hand;
        return bean;
    }
}
