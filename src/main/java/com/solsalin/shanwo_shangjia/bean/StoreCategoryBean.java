/*
 * Maps store-category JSON objects to StoreCategoryBean id and name strings, with getBeans running
 * getBean over each element of an array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreCategoryBean {
    public String id;
    public String name;

    public static StoreCategoryBean getBean(JSONObject json) {
        StoreCategoryBean mStoreCategoryBean = new StoreCategoryBean();
        mStoreCategoryBean.id = json.optString("id");
        mStoreCategoryBean.name = json.optString("name");
        return mStoreCategoryBean;
    }

    /**
     * A null array gives an empty list, but each element must be a JSON object since getBean reads
     * from it directly.
     */
    public static List<StoreCategoryBean> getBeans(JSONArray list) {
        List<StoreCategoryBean> bannerBeans = new ArrayList<>();
        if (list != null)
            for (int i = 0; i < list.length(); i++) {
                bannerBeans.add(getBean(list.optJSONObject(i)));
            }
        return bannerBeans;
    }
}
