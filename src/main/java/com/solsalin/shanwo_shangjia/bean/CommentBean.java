/*
 * Parses a review from JSON together with its image list, its reply and its related data, passing
 * the last two to ReplyBean and NeedDataBean. CommentListBean calls getBean for its nested
 * comment, and getBeans maps each array element in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean {

    public String score;
    public boolean isreply;
    public String images;
    public String addtime;
    public String replyData;
    public String id;
    public String content;
    public ArrayList<String> imagesData;
    public ReplyBean reply;
    public NeedDataBean needData;

    public static CommentBean getBean(JSONObject json) {
        CommentBean b = new CommentBean();
        if (json != null) {
            b.score = json.optString("score");

            // optString returns an empty string for a missing key, so equals never sees null, and
            // isreply is true only for the text "1".
            b.isreply = json.optString("isreply").equals("1");
            b.images = json.optString("images");
            b.addtime = json.optString("addtime");
            b.replyData = json.optString("replyData");
            b.id = json.optString("id");
            b.content = json.optString("content");
            ArrayList<String> list = new ArrayList<>();
            JSONArray array = json.optJSONArray("imagesData");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String s = array.optString(i);
                    // Blank entries are dropped, so imagesData can be shorter than the array and
                    // never holds an empty string.
                    if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
            }
            b.imagesData = list;
            // The replyData key is read twice: once as text into replyData and once as an object
            // for ReplyBean. needData comes from the needsData key.
            b.reply = ReplyBean.getBean(json.optJSONObject("replyData"));
            b.needData = NeedDataBean.getBean(json.optJSONObject("needsData"));
        }
        return b;
    }

    public static List<CommentBean> getBeans(JSONArray json) {
        List<CommentBean> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject j = json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
