/*
 * Part of the stand-in backend (see standin.StandInServer): goods orders and after-sale.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class OrderApi implements StandInServer.Module {

    /** Order statuses: 1 to pay, 2 to ship, 3 shipped, 4 to comment, 5 finished, 6 cancelled. */
    private static final String[] STATUS_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    /** The buttons an order of each status offers (the app dispatches on these labels). */
    private static final String[][] HANDLES = {
            {},
            {"取消订单", "改价"},
            {"发货", "打印订单"},
            {"物流跟踪", "打印订单"},
            {"物流跟踪", "打印订单"},
            {"查看评价", "打印订单", "删除订单"},
            {"删除订单"},
    };
    /** After-sale statuses: 1 pending, 2 refunded, 3 refused. */
    private static final String[] REFUND_NAMES = {"", "待处理", "已退款", "已拒绝"};

    @Override
    public void register(StandInServer server) {
        final Db db = server.db;
        server.on(R.string.shop_order_list, r -> {
            String status = r.str("status");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject order : db.where("orders", "shop_id", r.shop().optString("id"))) {
                if (order.optString("type").equals(r.str("type"))
                        && (status.isEmpty() || "0".equals(status) || order.optString("status").equals(status))
                        && matches(order, r.str("keyword"))) {
                    items.add(0, view(order));
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.order_detail, r -> view(order(db, r, r.str("id"))));
        server.on(R.string.order_cancel, r -> {
            JSONObject order = allow(order(db, r, r.str("id")), "取消", "订单当前状态不能取消");
            order.put("status", "6").put("canceltime", Db.now());
            return null;
        });
        server.on(R.string.order_delete, r -> {
            db.remove("orders", allow(order(db, r, r.str("id")), "删除", "订单当前状态不能删除").optString("id"));
            return null;
        });
        server.on(R.string.order_print, r -> {
            JSONObject order = allow(order(db, r, r.str("id")), "打印", "订单当前状态不能打印");
            JSONObject settings = printSettings(db, r.shop());
            if (settings.optString("device_no").isEmpty()) {
                throw new Fail("请先设置打印机设备编码");
            }
            order.put("print_count", order.optInt("print_count") + settings.optInt("number", 1));
            return null;
        });
        server.on(R.string.order_price, r -> {
            JSONObject order = allow(order(db, r, r.str("id")), "改价", "订单当前状态不能改价");
            double original = order.optDouble("goods_amount") + order.optDouble("shipfee");
            if ("1".equals(r.str("scene_id"))) {
                return new JSONObject().put("allamount", order.optString("amount"))
                        .put("tips", "订单原价：¥" + money(original) + "（含运费¥" + order.optString("shipfee") + "）")
                        .put("tipsb", "新价格须大于0且不高于原价，买家按新价格付款");
            }
            double price = r.amount("mod_amount");
            if (price <= 0 || price > original) {
                throw new Fail("新价格须大于0且不高于原价¥" + money(original));
            }
            order.put("amount", money(price)).put("mod_amount", money(original - price));
            return null;
        });
        server.on(R.string.order_ship, r -> {
            JSONObject order = allow(order(db, r, r.str("id")), "发货", "订单当前状态不能发货");
            if ("1".equals(r.str("scene_id"))) {
                return view(order).put("express", db.list("express"));
            }
            JSONObject ship = new JSONObject().put("type", r.str("type")).put("addtime", Db.now());
            if ("1".equals(r.str("type"))) {
                JSONObject express = db.require("express", r.need("express_id", "请选择快递公司"), "快递公司不存在");
                ship.put("company", express.optString("name")).put("express_id", express.optString("id"))
                        .put("number", r.need("number", "请填写快递单号")).put("data", new JSONArray());
            } else if (!"2".equals(r.str("type"))) {
                throw new Fail("请选择发货方式");
            }
            order.put("status", "3").put("shiptime", Db.now()).put("ship", ship);
            return null;
        });
        server.on("Shop/Order/shipb", r -> {
            JSONObject ship = order(db, r, r.str("id")).optJSONObject("ship");
            if (ship == null) {
                throw new Fail("订单尚未发货");
            }
            return new JSONArray().put(ship);
        });
        server.on(R.string.order_reply, r -> {
            if ("2".equals(r.str("scene_id"))) {
                JSONObject comment = db.require("order_comments", r.str("id"), "评论不存在");
                order(db, r, comment.optString("order_id"));
                comment.put("isreply", "1").put("replyData", new JSONObject()
                        .put("content", r.need("content", "请填写回复内容")).put("addtime", Db.now()));
                return null;
            }
            JSONArray lines = order(db, r, r.str("id")).optJSONArray("data");
            JSONArray items = new JSONArray();
            for (int i = 0; lines != null && i < lines.length(); i++) {
                for (JSONObject comment : db.where("order_comments", "og_id", lines.getJSONObject(i).optString("id"))) {
                    JSONObject item = new JSONObject(lines.getJSONObject(i).toString());
                    items.put(item.put("comment", urls(server, new JSONObject(comment.toString()), "imagesData")));
                }
            }
            return items;
        });
        server.on(R.string.store_print, r -> {
            JSONObject settings = printSettings(db, r.shop());
            if (!"2".equals(r.str("scene_id"))) {
                return settings;
            }
            if (r.num("number", 0) < 1) {
                throw new Fail("打印份数至少为1");
            }
            settings.put("device_no", r.need("device_no", "请填写打印机设备编码")).put("number", r.num("number", 1));
            for (String key : new String[]{"isbusiness", "isstore", "isship", "iscustomer"}) {
                settings.put(key, "1".equals(r.str(key)) ? 1 : 2);
            }
            return null;
        });
        refunds(server, "refunds", "orders", "Shop/Refund/search", R.string.refund_detail, R.string.refund_submit);
        refunds(server, "refundbs", "need_orders", "Shop/Refundb/search", R.string.refundb_detail, R.string.refundb_submit);
    }

    /** Goods after-sale (refunds) or need refunds (refundbs): the list by status, the detail, handling one. */
    private static void refunds(StandInServer server, String name, String orders, String search, int detail, int submit) {
        final Db db = server.db;
        server.on(search, r -> {
            String status = r.str("status");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject refund : db.where(name, "shop_id", r.shop().optString("id"))) {
                if (status.isEmpty() || "0".equals(status) || refund.optString("status").equals(status)) {
                    items.add(0, new JSONObject(refund.toString()).put("status_name", REFUND_NAMES[refund.optInt("status")]));
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(detail, r -> {
            JSONObject refund = null;
            for (JSONObject item : db.where(name, "relate_id", r.str("id"))) {
                refund = item.optString("shop_id").equals(r.shop().optString("id")) ? item : refund;
            }
            if (refund == null) {
                throw new Fail("售后记录不存在");
            }
            JSONObject order = db.find(orders, refund.optString("order_id"));
            return urls(server, new JSONObject(refund.toString()), "images")
                    .put("statusName", REFUND_NAMES[refund.optInt("status")])
                    .put("typeName", "1".equals(refund.optString("type")) ? "仅退款" : "退货退款")
                    .put("orderData", new JSONObject().put("sn", order != null ? order.optString("sn") : refund.optString("order_sn")));
        });
        server.on(submit, r -> {
            JSONObject refund = r.own(name, r.str("id"), "售后记录不存在");
            String apply = refund.optString("apply_amount");
            if ("1".equals(r.str("scene_id"))) {
                return new JSONObject().put("tips", "买家申请退款¥" + apply + "，原因：" + refund.optString("reasonName"))
                        .put("tipsc", "最多可退¥" + apply);
            }
            if (refund.optInt("status") != 1) {
                throw new Fail("该售后已处理");
            }
            String reason = r.need("reason", "请输入处理原因");
            if ("1".equals(r.str("type"))) {
                double amount = r.amount("amount");
                if (amount <= 0 || amount > refund.optDouble("apply_amount")) {
                    throw new Fail("退款金额须大于0且不超过¥" + apply);
                }
                refund.put("status", "2").put("amount", money(amount)).put("to", "原路退回");
            } else if ("2".equals(r.str("type"))) {
                refund.put("status", "3");
            } else {
                throw new Fail("请选择处理方式");
            }
            refund.put("dealtime", Db.now()).put("dealreason", reason);
            return null;
        });
    }

    /** The order with the id if it belongs to the signed-in merchant's store. */
    private static JSONObject order(Db db, Request r, String id) throws Exception {
        return r.own("orders", id, "订单不存在");
    }

    /** Refuses an action that the order's status offers no button for. */
    private static JSONObject allow(JSONObject order, String action, String message) throws Fail {
        for (String label : HANDLES[order.optInt("status")]) {
            if (label.contains(action)) {
                return order;
            }
        }
        throw new Fail(message);
    }

    /** A copy of the order with its status name and buttons. */
    private static JSONObject view(JSONObject order) throws Exception {
        int status = order.optInt("status");
        JSONArray handles = new JSONArray();
        for (String label : HANDLES[status]) {
            handles.put(new JSONObject().put("id", String.valueOf(handles.length() + 1)).put("cn", label).put("n", label));
        }
        return new JSONObject(order.toString()).put("handle", new JSONObject()
                .put("name", STATUS_NAMES[status]).put("status", status).put("handle", handles));
    }

    /** Search by order number, receiver or goods name. */
    private static boolean matches(JSONObject order, String keyword) {
        StringBuilder text = new StringBuilder(order.optString("sn"));
        JSONObject address = order.optJSONObject("oaData");
        text.append(' ').append(address == null ? "" : address.optString("realname") + " " + address.optString("mobile"));
        JSONArray lines = order.optJSONArray("data");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            text.append(' ').append(lines.optJSONObject(i).optString("name"));
        }
        return text.toString().contains(keyword);
    }

    private static JSONObject printSettings(Db db, JSONObject shop) {
        for (JSONObject settings : db.where("print_settings", "shop_id", shop.optString("id"))) {
            return settings;
        }
        return db.add("print_settings", Db.put(new JSONObject(), "shop_id", shop.optString("id")));
    }

    /** The seed's picture paths as addresses on this server. */
    private static JSONObject urls(StandInServer server, JSONObject item, String key) throws Exception {
        JSONArray paths = item.optJSONArray(key);
        JSONArray urls = new JSONArray();
        for (int i = 0; paths != null && i < paths.length(); i++) {
            urls.put(server.url() + paths.getString(i));
        }
        return item.put(key, urls);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
