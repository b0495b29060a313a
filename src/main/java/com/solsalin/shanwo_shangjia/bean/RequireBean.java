/*
 * Converts requirement JSON into RequireBean objects, accepting a null object or array. getBean
 * copies string keys with optString, reads status as an int, derives isBid, nests a UserData
 * parsed from "userData" and flattens the "images" array of objects into a list of strings;
 * getBeans maps an array through getBean.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequireBean {
    public String amount;
    public String joinnumber;
    public String mobile;
    public String description;
    public String source;
    public String type;
    public String payamount;
    public String number;
    public String shop_id;
    public String category_id;
    public String user_id;
    public String addtime;
    public String price;
    public String name;
    public String id;
    public String sn;
    public String content;
    public int status;
    /**
     * Filled from the "image" key of each object in the "images" array; empty, not null, when that
     * array is absent.
     */
    public ArrayList<String> images;
    public UserData userData;
    public boolean isBid;

    public static RequireBean getBean(JSONObject json) {
        RequireBean bean = new RequireBean();
        // A null object yields a bean whose fields are all null, with status 0 and isBid false.
        if (json == null)
            return bean;
        bean.amount = json.optString("amount");
        bean.joinnumber = json.optString("joinnumber");
        bean.mobile = json.optString("mobile");
        bean.description = json.optString("description");
        bean.source = json.optString("source");
        bean.type = json.optString("type");
        bean.payamount = json.optString("payamount");
        bean.number = json.optString("number");
        bean.shop_id = json.optString("shop_id");
        bean.category_id = json.optString("category_id");
        bean.user_id = json.optString("user_id");
        bean.addtime = json.optString("addtime");
        bean.price = json.optString("amount");
        bean.name = json.optString("name");
        bean.id = json.optString("id");
        bean.sn = json.optString("sn");
        bean.content = json.optString("content");
        // optInt gives 0 when "status" is missing or not numeric.
        bean.status = json.optInt("status");
        bean.isBid = json.optString("isbid").equals("1");
        bean.userData = UserData.getBean(json.optJSONObject("userData"));
        bean.images = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        if (images != null)
            for (int i = 0; i < images.length(); i++) {
                // Each array element must be a JSON object, since optJSONObject returns null
                // otherwise and the following optString call has nothing to read.
                String image = images.optJSONObject(i).optString("image");
                bean.images.add(image);
            }
        return bean;
    }

    public static List<RequireBean> getBeans(JSONArray bids) {
        List<RequireBean> beans = new ArrayList<>();
        // A null array yields an empty list; a non-object element becomes a bean with all fields
        // null rather than being skipped.
        if (bids != null)
            for (int i = 0; i < bids.length(); i++) {
                JSONObject json = bids.optJSONObject(i);
                RequireBean bean = getBean(json);
                beans.add(bean);
            }
        return beans;
    }
}
