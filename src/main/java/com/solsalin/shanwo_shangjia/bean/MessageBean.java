/*
 * Maps a message JSON object to a MessageBean, copying each value as a string except isread, which
 * becomes a boolean. getBeans applies this to every entry of an array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBean {
    public String addtime;
    public String image;
    public String mt_code;
    public String other_msg;
    public String relate_id;
    public String to_id;
    public String type;
    public String title;
    public String content;
    public String description;
    public String url;
    public String id;
    public String isdelete;
    public String relate_type;
    public boolean isread;

    /**
     * A null object gives a bean whose string fields are all null and whose isread is false, so a
     * non-object array entry still yields one bean instead of throwing.
     */
    public static MessageBean getBean(JSONObject object) {
        MessageBean bean = new MessageBean();
        if (object != null) {
            bean.image = object.optString("image");
            bean.mt_code = object.optString("mt_code");
            bean.relate_id = object.optString("relate_id");
            bean.to_id = object.optString("to_id");
            bean.type = object.optString("type");
            bean.title = object.optString("title");
            bean.content = object.optString("content");
            bean.url = object.optString("url");
            bean.addtime = object.optString("addtime");
            // isread is true only when the value reads as "1"; a missing key reads as an empty
            // string and so gives false.
            bean.isread = object.optString("isread").equals("1");
            bean.id = object.optString("id");
            bean.other_msg = object.optString("other_msg");
            bean.isdelete = object.optString("isdelete");
            bean.relate_type = object.optString("relate_type");
            bean.description = object.optString("description");
        }
        return bean;
    }

    public static List<MessageBean> getBeans(JSONArray array) {
        List<MessageBean> list = new ArrayList<>();
        // A null array gives an empty list; otherwise the list holds exactly one bean per array
        // entry.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(MessageBean.getBean(object));
            }
        }
        return list;
    }

}
