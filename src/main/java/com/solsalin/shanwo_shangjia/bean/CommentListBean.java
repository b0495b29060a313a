/*
 * Represents one item in a list of reviewed goods. It pairs the item's own JSON fields with its
 * nested comment object, which CommentBean.getBean parses, and getBeans maps each array element in
 * order.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListBean {

    public String image;
    public String number;
    public String show_value;
    public String score_mall;
    public String price;
    public String name;
    public String sku_name;
    public String id;
    public CommentBean comment;

    public static CommentListBean getBean(JSONObject json) {
        CommentListBean b = new CommentListBean();
        // A null object yields a bean with every field null, so non-object array elements still
        // add an entry.
        if (json != null) {
            b.image = json.optString("image");
            b.number = json.optString("number");
            b.show_value = json.optString("show_value");
            b.score_mall = json.optString("score_mall");
            b.price = json.optString("price");
            b.name = json.optString("name");
            b.sku_name = json.optString("sku_name");
            b.id = json.optString("id");
            // When the comment key is missing, optJSONObject gives null and CommentBean.getBean
            // returns a bean with null fields, so comment itself is never null here.
            b.comment = CommentBean.getBean(json.optJSONObject("comment"));
        }
        return b;
    }

    public static List<CommentListBean> getBeans(JSONArray json) {
        List<CommentListBean> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject j = json.optJSONObject(i);
                list.add(getBean(j));
            }
        }
        return list;
    }
}
