/*
 * Parses a goods order JSON object into GoodsOrderBean, reading scalar keys with optString or
 * optDouble. It passes three nested values to other parsers: the "data" array to
 * GoodsListBean.getBeans, the "handle" object to HandleBean.getBean and the "oaData" object to
 * OaData.getBean. getBeans repeats this for every element of an array. Neither method checks its
 * argument for null, so a null object, a null array or a non-object element throws
 * NullPointerException.
 */
package com.solsalin.shanwo_shangjia.bean.order;

import com.solsalin.shanwo_shangjia.bean.goods.GoodsListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsOrderBean {

    public String name;
    public String order_cardamount;
    public String order_id;
    public String confirmtime;
    public String source;
    public String type;
    public String finnshedtime;
    public String number;
    public String activity_id;
    public String sn;
    public String id;
    public String payName;
    public String oa_id;
    public String amount;
    public String card_code;
    /**
     * mod_amount, goods_amount and shipfee are doubles read with optDouble, so a missing or
     * non-numeric key leaves NaN rather than 0.
     */
    public double mod_amount;
    public double goods_amount;
    public String activity_info;
    public double shipfee;
    public String paytime;
    public String upreduce;
    public String message;
    public String score;
    public String card_id;
    public String score_use;
    public String shop_id;
    public String order_upreduce;
    public String user_id;
    public String shiptime;
    public String addtime;
    public String status;
    public String card_amount;
    public String commenttime;
    /**
     * Built from the order's "data" array, not from a key named "goods".
     */
    public List<GoodsListBean> goods;
    public OaData oaData;
    public HandleBean handle;
    /**
     * Requires a non-null jsonObject that contains a "handle" object, because HandleBean.getBean
     * reads from its argument without a null check. "oaData" may be absent, in which case
     * OaData.getBean returns an OaData with null fields.
     */
    public static GoodsOrderBean getBean(JSONObject jsonObject){
        GoodsOrderBean bean=new GoodsOrderBean();
        bean.commenttime=jsonObject.optString("commenttime");
        bean.source=jsonObject.optString("source");
        bean.type=jsonObject.optString("type");
        bean.finnshedtime=jsonObject.optString("finnshedtime");
        bean.number=jsonObject.optString("number");
        bean.score=jsonObject.optString("score");
        bean.confirmtime=jsonObject.optString("confirmtime");
        bean.activity_id=jsonObject.optString("activity_id");
        bean.sn=jsonObject.optString("sn");
        bean.id=jsonObject.optString("id");
        bean.payName=jsonObject.optString("payName");
        bean.oa_id=jsonObject.optString("oa_id");
        bean.card_code=jsonObject.optString("card_code");
        bean.amount=jsonObject.optString("amount");
        bean.mod_amount=jsonObject.optDouble("mod_amount");
        bean.goods_amount=jsonObject.optDouble("goods_amount");
        bean.activity_info=jsonObject.optString("activity_info");
        bean.shipfee=jsonObject.optDouble("shipfee");
        bean.paytime=jsonObject.optString("paytime");
        bean.upreduce=jsonObject.optString("upreduce");
        bean.message=jsonObject.optString("message");
        bean.card_id=jsonObject.optString("card_id");
        bean.score_use=jsonObject.optString("score_use");
        bean.shop_id=jsonObject.optString("shop_id");
        bean.order_upreduce=jsonObject.optString("order_upreduce");
        bean.user_id=jsonObject.optString("user_id");
        bean.shiptime=jsonObject.optString("shiptime");
        bean.addtime=jsonObject.optString("addtime");
        bean.name=jsonObject.optString("name");
        bean.card_amount=jsonObject.optString("card_amount");
        bean.order_id=jsonObject.optString("order_id");
        bean.order_cardamount=jsonObject.optString("order_cardamount");
        bean.status=jsonObject.optString("status");
        bean.goods=GoodsListBean.getBeans(jsonObject.optJSONArray("data"));
        bean.handle=HandleBean.getBean(jsonObject.optJSONObject("handle"));
        bean.oaData=OaData.getBean(jsonObject.optJSONObject("oaData"));
        return bean;
    }

    /**
     * The array must be non-null, and each element must be a JSON object, since optJSONObject
     * returns null for other values and getBean does not accept null.
     */
    public static List<GoodsOrderBean> getBeans(JSONArray jsonArray){
        List<GoodsOrderBean> beanList=new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject=jsonArray.optJSONObject(i);
            beanList.add(GoodsOrderBean.getBean(jsonObject));
        }
        return beanList;
    }
}
