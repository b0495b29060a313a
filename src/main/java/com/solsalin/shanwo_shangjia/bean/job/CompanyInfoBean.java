/*
 * Builds a company profile from JSON: six text fields copied with optString plus an image list
 * parsed by ImageBean.getBeans, and getBeans does the same for each element of an array.
 */
package com.solsalin.shanwo_shangjia.bean.job;

import com.solsalin.shanwo_shangjia.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInfoBean {

    public String address;
    public String name;
    public String property;
    public String scale;
    public String description;
    public String industry;
    /**
     * Empty rather than null when "images" is absent or not an array.
     */
    public List<ImageBean> images;

    /**
     * Missing text keys come back as empty strings, so no string field is left null.
     */
    public static CompanyInfoBean getBean(JSONObject data) {
        CompanyInfoBean bean = new CompanyInfoBean();

        bean.address = data.optString("address");
        bean.name = data.optString("name");
        bean.property= data.optString("property");
        bean.scale = data.optString("scale");
        bean.description = data.optString("description");
        bean.industry = data.optString("industry");
        List<ImageBean> images = new ArrayList<>();
        JSONArray ja_image = data.optJSONArray("images");
        if(ja_image!=null){
            images = ImageBean.getBeans(ja_image);
        }
        bean.images = images;
        return bean;
    }

    /**
     * Keeps array order; items must not be null.
     */
    public static List<CompanyInfoBean> getBeans(JSONArray items) {
        List<CompanyInfoBean> items_data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.optJSONObject(i);
            CompanyInfoBean item_data = CompanyInfoBean.getBean(object);
            items_data.add(item_data);

        }
        return items_data;
    }
}
