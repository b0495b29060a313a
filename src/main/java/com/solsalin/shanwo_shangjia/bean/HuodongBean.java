/*
 * Maps a promotion JSON object to a HuodongBean and keeps each value as a raw string, with two
 * exceptions: addtime passes through DateUtils.formatTillDay, and isShow becomes a boolean.
 * getBeans applies this to each array entry in order.
 */
package com.solsalin.shanwo_shangjia.bean;

import com.solsalin.shanwo_shangjia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuodongBean {

    public String id;
    //满减活动名称
    public String name;
    public String starttime;
    public String endtime;
    public String desc;
    public String addtime;
    public String priceAll;
    public String priceReduce;
    public String info;
    public String type;
    public boolean isShow;


    /**
     * Requires a non-null object, and missing keys come back as empty strings. priceAll and
     * priceReduce are read from the snake_case keys price_all and price_reduce.
     */
    public static HuodongBean getBean(JSONObject object) {
        HuodongBean bean = new HuodongBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.starttime = object.optString("starttime");
        bean.endtime = object.optString("endtime");
        bean.desc = object.optString("desc");
        bean.priceAll = object.optString("price_all");
        bean.priceReduce = object.optString("price_reduce");
        bean.info = object.optString("info");
        // isShow is true only when isshow reads as "1".
        bean.isShow = "1".equals(object.optString("isshow"));
        bean.addtime = DateUtils.formatTillDay(object.optString("addtime"));
        bean.type = object.optString("type");
        return bean;
    }

    public static List<HuodongBean> getBeans(JSONArray array) {
        List<HuodongBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }

}
