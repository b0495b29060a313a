/*
 * Wraps a reply's "content" text from a JSON object; a null object gives a bean whose content
 * stays null.
 */
package com.solsalin.shanwo_shangjia.bean;

import org.json.JSONObject;

public class ReplyBean {
    public String content;

    public static ReplyBean getBean(JSONObject json) {
        ReplyBean mReplyBean = new ReplyBean();
        if(json!=null)
        mReplyBean.content = json.optString("content");
        return mReplyBean;
    }

}
