/*
 * Maps JSON objects holding a "name" and an "id" into serializable CategoryData pairs, singly
 * through getBean or for a whole array through getBeans, which other beans call for their
 * "categoryData" arrays.
 */
package com.solsalin.shanwo_shangjia.bean.me;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryData implements Serializable{
        public String name;
        public String id;
        public static CategoryData getBean(JSONObject jsonObject){
            CategoryData bean = new CategoryData();
            if(jsonObject != null){
                bean.name = jsonObject.optString("name");
                bean.id = jsonObject.optString("id");
            }
            return bean;
        }

        /**
         * A null array gives an empty list rather than null, so callers can iterate the result
         * without checking; null elements become beans with null fields.
         */
        public static List<CategoryData> getBeans(JSONArray jsonArray) {
            List<CategoryData> beans = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    beans.add(getBean(jsonObject));
                }
            }
            return beans;
        }
    }
