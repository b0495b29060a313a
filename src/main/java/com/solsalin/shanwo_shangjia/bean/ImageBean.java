/*
 * Holds an image id and image string read from one JSON object; getBeans maps an array to a list
 * and gives an empty list for a null array.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBean implements Serializable{
    public String id;
    public String image;


    /**
     * Requires a non-null object; missing keys become empty strings.
     */
    public static ImageBean getBean(JSONObject object) {
        ImageBean bean = new ImageBean();
        bean.id = object.optString("id");
        bean.image = object.optString("image");
        return bean;
    }

    public static List<ImageBean> getBeans(JSONArray array) {
        List<ImageBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }
        return list;
    }


}
