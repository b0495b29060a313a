/*
 * Parses SKU entries from JSON into string-only holders, one per array element, and cleans the
 * name text along the way. getBean copies fields verbatim except name, whose JSON-array
 * punctuation is removed; getBeans applies getBean to each element in order.
 */
package com.solsalin.shanwo_shangjia.bean.goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuBean {

    public String mprice;
    public String cprice;
    public String salenumber;
    public String goods_id;
    public String score_use;
    public String score;
    public String number;
    public String shop_id;
    public String onecode;
    public String price;
    public String name;
    public String id;
    public String sv_id;
    public String limits;

    public static SkuBean getBean(JSONObject data) {
        SkuBean bean = new SkuBean();
        bean.mprice = data.optString("mprice");
        bean.cprice = data.optString("cprice");
        bean.salenumber = data.optString("salenumber");
        bean.goods_id = data.optString("goods_id");
        bean.score_use = data.optString("score_use");
        bean.score = data.optString("score");
        bean.number= data.optString("number");
        bean.shop_id = data.optString("shop_id");
        bean.onecode= data.optString("onecode");
        bean.price = data.optString("price");
        bean.name = data.optString("name");
        bean.id = data.optString("id");
        bean.sv_id= data.optString("sv_id");
        bean.limits  = data.optString("limits");
        // strip JSON array brackets and quotes from the name
        bean.name = bean.name.replace("[","");
        // Escaped quotes (backslash plus quote) are removed before plain quotes; in the reverse
        // order the plain-quote pass would leave the backslashes behind.
        bean.name = bean.name.replace("\\\"","");
        bean.name = bean.name.replace("]","");
        // Worked example: ["Red","XL"] becomes Red,XL, since commas are kept and only brackets and
        // quotes go.
        bean.name = bean.name.replace("\"","");

        return bean;
    }

    /**
     * Expects a non-null array; the list has one entry per element.
     */
    public static List<SkuBean> getBeans(JSONArray items) {
        List<SkuBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            SkuBean item_data = SkuBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
