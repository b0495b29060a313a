/*
 * Turns one order JSON object into an OrderBean. getBean copies the flat order fields, then fills
 * nested beans through the static parsers of the inner classes: the OA address, the member, goods
 * lines, handle entries, couriers, shipping data, and the activity, coupon and discount summaries.
 * Most nested parsers return an empty bean for a missing object, but ActivityInfo returns null,
 * and shipdata and handledata are set only when their objects exist, so those fields can be null.
 * The raw JSON is kept alongside the parsed fields, and getBeans maps an array entry by entry
 * through getBean.
 */
package com.solsalin.shanwo_shangjia.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean {

    public String id;
    public String shop_id;
    public String member_id;

    /**
     * Stays null unless the order JSON has a shipdata object.
     */
    public Shipdata shipdata;

    public static class Shipdata {
        public String shipName;
        public String shipexpressid;
        public String shipcode;
        public String shipnote;
        public String shiptype;

        /**
         * A null object gives a Shipdata with every field null; for a non-null object, missing
         * keys read as empty strings.
         */
        public static Shipdata getBean(JSONObject object) {
            Shipdata bean = new Shipdata();
            if (object != null) {
                bean.shiptype = object.optString("shiptype");
                bean.shipName = object.optString("shipName");
                bean.shipexpressid = object.optString("shipexpressid");
                bean.shipcode = object.optString("shipcode");
                bean.shipnote = object.optString("shipnote");
            }
            return bean;
        }
    }

    public String oa_id;

    public static class OA {
        /**
         * id	OAID
         * realname	下单姓名
         * storename	商店名称
         * province	省份
         * city	城市
         * area	区域
         * street	街道
         * address	详细地址
         * address_id	地址ID
         * mobile	联系电话
         * member_id	会员ID
         */
        public String id;
        public String realname;
        public String storename;
        public String province;
        public String city;
        public String area;
        public String street;
        public String address;
        public String address_id;
        public String mobile;
        public String member_id;


        public String alladdress;

        /**
         * A null object gives an OA with all fields null. alladdress is read under its own key,
         * not assembled from province, city, area, street and address.
         */
        public static OA getBean(JSONObject object) {
            OA bean = new OA();
            if (object != null) {
                bean.id = object.optString("id");
                bean.realname = object.optString("realname");
                bean.storename = object.optString("storename");
                bean.province = object.optString("province");
                bean.city = object.optString("city");
                bean.area = object.optString("area");
                bean.street = object.optString("street");
                bean.address = object.optString("address");
                bean.address_id = object.optString("address_id");
                bean.mobile = object.optString("mobile");
                bean.member_id = object.optString("member_id");
                bean.alladdress = object.optString("alladdress");
            }
            return bean;
        }
    }

    /**
     * Never null after getBean, since OA.getBean returns an empty bean when oaData is absent.
     */
    public OA oaData;

    public static class Member {
        public String id;
        public String name;

        /**
         * A null object gives a Member with id and name null.
         */
        public static Member getBean(JSONObject object) {
            Member bean = new Member();
            if (object != null) {
                bean.id = object.optString("id");
                bean.name = object.optString("name");
            }
            return bean;
        }
    }

    public static class Goods {
        public String goods_id;
        public String goods_image;
        public String goods_name;
        public String goods_price;
        public String goods_profit;
        public String score_mall;
        public String goods_number;
        public List<String> skus;

        /**
         * Several keys differ from the field names: goods_number comes from number, goods_name
         * from name, goods_image from image and goods_price from price. A null object leaves every
         * field, skus included, null.
         */
        public static Goods getBean(JSONObject object) {
            Goods bean = new Goods();
            if (object != null) {
                bean.goods_id = object.optString("goods_id");
                bean.goods_number = object.optString("number");
                bean.goods_name = object.optString("name");
                bean.goods_image = object.optString("image");
                bean.goods_price = object.optString("price");
                bean.goods_profit = object.optString("goods_profit");
                bean.score_mall = object.optString("score_mall");
                List<String> list = new ArrayList<>();
                // sku_name is a JSON array string of spec names
                String skuName = object.optString("sku_name");
                // An empty sku_name leaves skus empty. A malformed one is logged and also leaves
                // it empty, because the parse throws before any entry is added. For example,
                // ["red","XL"] gives skus [red, XL].
                if (!TextUtils.isEmpty(skuName)) {
                    try {
                        JSONArray array = new JSONArray(skuName);
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                bean.skus = list;
            }
            return bean;
        }

        /**
         * Non-object entries become empty Goods beans, so the list length matches the array
         * length; a null array gives an empty list.
         */
        public static List<Goods> getBeans(JSONArray array) {
            List<Goods> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    list.add(getBean(object));
                }
            }
            return list;
        }
    }

    public List<Goods> goodsdata;


    public static class Handle {
        public String type;
        public String value;
        public String name;

        /**
         * Reads the short keys l, cn and n into type, value and name; a null object leaves all
         * three null.
         */
        public static Handle getBean(JSONObject object) {
            Handle bean = new Handle();
            if (object != null) {
                bean.type = object.optString("l");
                bean.value = object.optString("cn");
                bean.name = object.optString("n");
            }
            return bean;
        }

        public static List<Handle> getBeans(JSONArray array) {
            List<Handle> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    list.add(getBean(object));
                }
            }
            return list;
        }
    }

    /**
     * Stays null unless the order JSON has a handle object; in that case it holds that object's
     * inner handle array.
     */
    public List<Handle> handledata;

    // the raw order JSON
    public JSONObject object;

    public String status;
    public String addtime;

    public String paytime;
    public String paytype;
    public String paytypeName;
    public String sn;
    public String shiptime;
    public String shiptype;
    public String finnshedtime;
    public String confirmtime;
    public String shipexpressid;
    public String shipcode;
    public String shipnote;
    /**
     * Parsed from the amount key as a double, so it is NaN when amount is missing or not numeric.
     * The string field amount holds the same key's text.
     */
    public double goods_amount;
    /**
     * NaN when shipfee is missing or not numeric, since getBean reads it without a fallback.
     */
    public double shipfee;
    public String amount;
    /**
     * Never empty after getBean, because an empty or missing message becomes the placeholder "无".
     */
    public String message;
    public String name;
    public String source;
    public String mobile;
    public String outsm;
    /**
     * statusName	订单运营状态消息
     */
    public String statusName;
    /**
     * goods_number	商品数量
     */
    public String goods_number;
    /**
     * profit	预计利润
     */
    public double profit;

    public String score_use;


    public String activity_info;
    public String activity_id;

    public String discount;
    public String upreduce;

    public String card_id;
    public String card_code;
    public String card_amount;

    public String type;

    public ActivityInfo activityData;

    public ActivityInfo couponData;

    public static class ActivityInfo {
        public String info;
        public String title;

        /**
         * Unlike the other nested parsers, a null object gives null rather than an empty bean, so
         * activityData and couponData are null when their JSON objects are absent.
         */
        public static ActivityInfo getBean(JSONObject object) {
            ActivityInfo bean = null;
            if (object != null) {
                bean = new ActivityInfo();
                bean.info = object.optString("info");
                bean.title = object.optString("title");
            }


            return bean;
        }

    }


    /**
     * Set only when discountdata carries a non-empty discount; otherwise it stays null.
     */
    public ActivityInfo discountData;

    /**
     * Every entry must be a JSON object, because a non-object entry reaches getBean as null and is
     * dereferenced there.
     */
    public static List<OrderBean> getBeans(JSONArray array) {
        List<OrderBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                list.add(getBean(object));
            }
        }

        return list;
    }


    /**
     * Requires a non-null object. The same JSONObject instance is stored in the object field, so
     * later changes to it show through the bean.
     */
    public static OrderBean getBean(JSONObject object) {
        OrderBean bean = new OrderBean();
        // Shipping values are read from the top level here, and separately into shipdata from its
        // own object further down.
        bean.shiptype = object.optString("shiptype");
        bean.shipexpressid = object.optString("shipexpressid");
        bean.shipcode = object.optString("shipcode");
        bean.shiptime = object.optString("shiptime");
        bean.shipnote = object.optString("shipnote");
        bean.object = object;
        String message = object.optString("message");
        bean.status = object.optString("status");
        if (TextUtils.isEmpty(message)) {
            message = "无";
        }
        bean.message = message;
        bean.card_id = object.optString("card_id");
        bean.card_code = object.optString("card_code");
        bean.card_amount = object.optString("card_amount");
        bean.source = object.optString("source");
        bean.oa_id = object.optString("oa_id");
        bean.member_id = object.optString("member_id");
        bean.shop_id = object.optString("shop_id");
        bean.statusName = object.optString("statusName");
        bean.id = object.optString("id");
        bean.shipfee = object.optDouble("shipfee");
        bean.activity_info = object.optString("activity_info");
        bean.activity_id = object.optString("activity_id");
        bean.amount = object.optString("amount");
        // A missing or non-numeric profit is read as 0.
        bean.profit = (object.optDouble("profit", 0));
        bean.upreduce = object.optString("upreduce");
        bean.discount = object.optString("discount");
        bean.goods_amount = (object.optDouble("amount"));
        // goods_number is read from the number key.
        bean.goods_number = object.optString("number");
        bean.finnshedtime = object.optString("finnshedtime");
        bean.confirmtime = object.optString("confirmtime");
        bean.paytime = object.optString("paytime");
        bean.paytype = object.optString("paytype");
        bean.addtime = object.optString("addtime");
        bean.name = object.optString("name");
        bean.outsm = object.optString("outsm");
        bean.sn = object.optString("sn");
        bean.mobile = object.optString("mobile");
        // oaData, memberdata, goodsdata and express are always non-null, since their parsers
        // return empty beans or empty lists for missing JSON.
        bean.oaData = OA.getBean(object.optJSONObject("oaData"));
        bean.memberdata = Member.getBean(object.optJSONObject("memberdata"));
        bean.goodsdata = Goods.getBeans(object.optJSONArray("goods"));
        // When a handle object is present, the statusName read above is overwritten by its name,
        // even if that name is empty. handledata comes from the handle array nested inside it.
        if (object.optJSONObject("handle") != null) {
            bean.handledata = Handle.getBeans(object.optJSONObject("handle").optJSONArray("handle"));
            bean.statusName = object.optJSONObject("handle").optString("name");
        }
        bean.express = Express.getBeans(object.optJSONArray("express"));
        bean.activityData = ActivityInfo.getBean(object.optJSONObject("activitydata"));
        bean.couponData = ActivityInfo.getBean(object.optJSONObject("coupondata"));

        bean.paytypeName = object.optString("paytypeName");
        bean.type = object.optString("type");
        bean.score_use = object.optString("score_use");
        JSONObject jsonObject = object.optJSONObject("discountdata");
        // For discountdata {"discount":"5.00"}, this builds a summary with info "¥5.00" and the
        // fixed title; an empty or missing discount leaves discountData null.
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("discount"))) {
            ActivityInfo tempActivityInfo = new ActivityInfo();
            tempActivityInfo.title = "后台改价";
            tempActivityInfo.info = "¥" + jsonObject.optString("discount");
            bean.discountData = tempActivityInfo;
        }

        if (object.optJSONObject("shipdata") != null) {
            bean.shipdata = Shipdata.getBean(object.optJSONObject("shipdata"));
        }
        return bean;
    }

    public Member memberdata;

    public List<Express> express;

    public static class Express {

        /**
         * id	快递公司ID
         * name	快递公司名称
         * code	快递公司编号
         */
        public String id;
        public String name;
        public String code;

        /**
         * A null object gives an Express with id, name and code null.
         */
        public static Express getBean(JSONObject object) {
            Express bean = new Express();
            if (object != null) {
                bean.id = object.optString("id");
                bean.name = object.optString("name");
                bean.code = object.optString("code");
            }
            return bean;

        }

        /**
         * A null array gives an empty list; non-object entries become empty Express beans.
         */
        public static List<Express> getBeans(JSONArray array) {
            List<Express> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    list.add(getBean(object));
                }
            }
            return list;
        }
    }


}
