/*
 * Converts a hire order JSON object into HireOrderBean, copying scalar keys as strings and passing
 * the "handle" object to HandleBean.getBean and "userData" to UserData.getBean. The "images" array
 * is flattened to a list of the strings under each element's "image" key. getBeans maps each array
 * element in order and returns an empty list for a null array.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import com.solsalin.shanwo_shangjia.bean.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HireOrderBean {
    public String amount;
    public String joinnumber;
    public String mobile;
    public String source;
    public String type;
    public String payamount;
    public String number;
    public String shop_id;
    public String category_id;
    public String user_id;
    public String addtime;
    public String paytime;
    public String price;
    public String name;
    public String id;
    public String sn;
    public String status;
    public String content;
    /**
     * Filled from the JSON key "description", not "desc".
     */
    public String desc;
    public HandleBean handle;
    public UserData userData;
    /**
     * Holds only the "image" string of each object in the "images" array, and is empty rather than
     * null when that array is missing.
     */
    public ArrayList<String> images;

    public static HireOrderBean getBean(JSONObject jsonObject){
        HireOrderBean bean = new HireOrderBean();
        if(jsonObject != null){
            bean.amount = jsonObject.optString("amount");
            bean.joinnumber = jsonObject.optString("joinnumber");
            bean.mobile = jsonObject.optString("mobile");
            bean.source = jsonObject.optString("source");
            bean.type = jsonObject.optString("type");
            bean.payamount = jsonObject.optString("payamount");
            bean.number = jsonObject.optString("number");
            bean.shop_id = jsonObject.optString("shop_id");
            bean.category_id = jsonObject.optString("category_id");
            bean.user_id = jsonObject.optString("user_id");
            bean.addtime = jsonObject.optString("addtime");
            bean.paytime = jsonObject.optString("paytime");
            bean.price = jsonObject.optString("price");
            bean.name = jsonObject.optString("name");
            bean.id = jsonObject.optString("id");
            bean.sn = jsonObject.optString("sn");
            bean.content = jsonObject.optString("content");
            bean.status = jsonObject.optString("status");
            bean.desc = jsonObject.optString("description");

            // A non-null jsonObject must carry a "handle" object, because HandleBean.getBean reads
            // from its argument without a null check.
            bean.handle = HandleBean.getBean(jsonObject.optJSONObject("handle"));
            bean.userData=UserData.getBean(jsonObject.optJSONObject("userData"));
            bean.images=new ArrayList<>();
            JSONArray imageJsonArr = jsonObject.optJSONArray("images");
            if(imageJsonArr != null){
                for (int i = 0; i < imageJsonArr.length(); i++) {
                    // Every element of "images" must be a JSON object. Any other value makes
                    // optJSONObject return null, and this line then throws.
                    String url=imageJsonArr.optJSONObject(i).optString("image");
                    bean.images.add(url);
                }

            }
        }
        return bean;
    }

    public static List<HireOrderBean> getBeans(JSONArray jsonArray){
        List<HireOrderBean> beans = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                beans.add(getBean(jsonObject));
            }
        }
        return beans;
    }
}
