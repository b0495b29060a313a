/*
 * Reads a user's face, mobile and id strings from JSON into UserData, accepting null objects and
 * arrays without failing.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData {
    public String face;
    public String mobile;
    public String id;

    public static UserData getBean(JSONObject json) {
        UserData mCounselorBean = new UserData();
        // With a null object all three fields stay null; with an object, missing keys become empty
        // strings.
        if(json!=null){
            mCounselorBean.face = json.optString("face");
            mCounselorBean.mobile = json.optString("mobile");
            mCounselorBean.id = json.optString("id");
        }
        return mCounselorBean;
    }

    public static List<UserData> getBeans(JSONArray bids) {
        List<UserData> beans = new ArrayList<>();
        // A null array gives an empty list; non-object elements become beans with null fields.
        if (bids != null)
            for (int i = 0; i < bids.length(); i++) {
                JSONObject json = bids.optJSONObject(i);
                UserData bean = getBean(json);
                beans.add(bean);
            }
        return beans;
    }
}
