package com.solsalin.shanwo_shangjia.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

    public String msg;
    public boolean status;
    public String content;

    /**
     * errcode 0, or a missing errcode, counts as success; otherwise content is empty and msg
     * carries the error.
     */
    public static HttpResult getBean(JSONObject object) {
        return new HttpResult(object.optString("errmsg"),
                object.optInt("errcode") == 0 ? true : false,
                object.optInt("errcode") == 0 ? object.optString("data") : "");
    }

    /**
     * Reads a reply body; a body that isn't valid JSON gives a failed result with the parse
     * message as msg.
     */
    public static HttpResult getBean(String response) {
        try {
            return getBean(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
            return new HttpResult(e.getMessage(), false, "");
        }
    }

    public HttpResult(String msg, boolean status, String content) {
        this.msg = msg;
        this.status = status;
        this.content = content;
    }
}
