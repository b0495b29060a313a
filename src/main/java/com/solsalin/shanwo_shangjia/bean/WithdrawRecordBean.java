/*
 * Converts withdrawal-record JSON into WithdrawRecordBean objects, renaming keys on the way;
 * getBeans filters out array elements that are not JSON objects.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawRecordBean {

    public String id;
    public String money;
    public String date;
    public String status;
    public String desc;

    public static WithdrawRecordBean getBean(JSONObject jsonObject) {
        WithdrawRecordBean mWithdrawBean = new WithdrawRecordBean();
        mWithdrawBean.id = jsonObject.optString("id");
        // date comes from "addtime" and desc from "content"; money and status are kept as raw
        // strings.
        mWithdrawBean.date = jsonObject.optString("addtime");
        mWithdrawBean.money = jsonObject.optString("money");
        mWithdrawBean.status = jsonObject.optString("status");
        mWithdrawBean.desc = jsonObject.optString("content");
        return mWithdrawBean;
    }

    public static List<WithdrawRecordBean> getBeans(JSONArray jsonArray) {
        List<WithdrawRecordBean> beanList = new ArrayList<>();
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Skipping non-objects means the list can be shorter than the array, e.g. three
                // elements with one number among them give two beans.
                if (jsonObject != null)
                    beanList.add(getBean(jsonObject));
            }
        return beanList;
    }
}
