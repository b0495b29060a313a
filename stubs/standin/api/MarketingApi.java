/*
 * Part of the stand-in backend (see standin.StandInServer): coupons, promotions, the account book and the notices board.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class MarketingApi implements StandInServer.Module {

    private static final String[] COUPON = {"name", "usestarttime", "useendtime", "leastcost", "amount", "number", "isopen"};
    private static final String[] HUODONG = {"type", "name", "starttime", "endtime", "price_all", "price_reduce", "info", "isshow"};
    private static final String[] BILL = {"type", "accounttime", "money", "content", "customer_id", "customer_name",
            "customer_tel", "customer_address"};
    private static final String[] CLIENT = {"type", "name", "tel", "linkman", "linkman_tel", "finance", "finance_tel",
            "address", "manage", "paytype", "amount", "firsttime", "confirmtime", "content"};

    @Override
    public void register(StandInServer server) {
        final Db db = server.db;
        server.on(R.string.marketing_coupon_list, r -> byStatus(db, r, "coupons", "usestarttime", "useendtime", "isopen"));
        server.on(R.string.marketing_coupon_info, r -> dated(r.own("coupons", r.str("id"), "优惠券不存在"), "usestarttime", "useendtime", "isopen"));
        server.on(R.string.marketing_coupon_add, r -> add(db, r, "coupons", checkCoupon(r)));
        server.on(R.string.marketing_coupon_edit, r -> fill(r.own("coupons", r.str("id"), "优惠券不存在"), r, checkCoupon(r)));
        server.on(R.string.marketing_coupon_del, r -> del(db, r, "coupons", "优惠券不存在"));

        server.on(R.string.marketing_huodong_list, r -> byStatus(db, r, "huodongs", "starttime", "endtime", "isshow"));
        server.on(R.string.marketing_huodong_info, r -> dated(r.own("huodongs", r.str("id"), "活动不存在"), "starttime", "endtime", "isshow"));
        server.on(R.string.marketing_huodong_add, r -> add(db, r, "huodongs", checkHuodong(r)));
        server.on(R.string.marketing_huodong_edit, r -> fill(r.own("huodongs", r.str("id"), "活动不存在"), r, checkHuodong(r)));
        server.on(R.string.marketing_huodong_del, r -> del(db, r, "huodongs", "活动不存在"));

        server.on(R.string.account_list, r -> {
            long from = r.str("starttime").isEmpty() ? Long.MIN_VALUE : Long.parseLong(r.str("starttime"));
            long to = r.str("endtime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.str("endtime")) + 86399;
            double in = 0;
            double out = 0;
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject bill : newest(db.where("account_bills", "shop_id", r.shop().optString("id")), "accounttime")) {
                long time = bill.optLong("accounttime");
                if (time < from || time > to) {
                    continue;
                }
                in += "1".equals(bill.optString("type")) ? bill.optDouble("money", 0) : 0;
                out += "2".equals(bill.optString("type")) ? bill.optDouble("money", 0) : 0;
                if (bill.optString("type").equals(r.str("type"))) {
                    items.add(new JSONObject(bill.toString()).put("accounttime", day(bill.optString("accounttime"))));
                }
            }
            return new JSONObject().put("amount", new JSONObject().put("in", cents(in)).put("out", cents(out))
                    .put("profit", cents(in - out))).put("data", Db.page(items, r.page()));
        });
        server.on(R.string.account_info, r -> r.own("account_bills", r.str("id"), "账单不存在"));
        server.on(R.string.account_add, r -> add(db, r, "account_bills", checkBill(r)));
        server.on(R.string.account_edit, r -> fill(r.own("account_bills", r.str("id"), "账单不存在"), r, checkBill(r)));

        server.on(R.string.account_client_lst, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject client : newest(db.where("account_clients", "shop_id", r.shop().optString("id")), "id")) {
                if (client.optString("type").equals(r.str("type"))) {
                    items.add(client);
                }
            }
            return new JSONObject().put("count", items.size()).put("data", Db.page(items, r.page()));
        });
        server.on(R.string.account_client_info, r -> r.own("account_clients", r.str("id"), "客户不存在"));
        server.on(R.string.account_client_add, r -> add(db, r, "account_clients", checkClient(r)));
        server.on(R.string.account_client_edit, r -> fill(r.own("account_clients", r.str("id"), "客户不存在"), r, checkClient(r)));

        // The notices board lists the platform's notices; their detail comes through the help
        // article path, which answers the notices' ids and hands other ids on to the help centre.
        server.on(R.string.adv_list, r -> Db.page(newest(db.all("notices"), "id"), r.page()));
        final StandInServer.Handler help = server.handler(R.string.help_detail);
        server.on(R.string.help_detail, r -> {
            JSONObject notice = db.find("notices", r.str("id"));
            if (notice == null && help != null) {
                return help.handle(r);
            }
            if (notice == null) {
                throw new Fail("公告不存在");
            }
            return notice;
        });
    }

    private static String[] checkCoupon(Request r) throws Fail {
        r.need("name", "请输入优惠券标题");
        checkDates(r, "usestarttime", "useendtime");
        r.need("amount", "请填写金额");
        r.need("number", "请填写发放数量");
        r.need("leastcost", "请填写优惠条件");
        return COUPON;
    }

    private static String[] checkHuodong(Request r) throws Fail {
        r.need("name", "请输入活动标题");
        checkDates(r, "starttime", "endtime");
        if ("1".equals(r.str("type"))) {
            r.need("price_reduce", "请填写金额");
            r.need("price_all", "请填写优惠条件");
        } else {
            r.need("price_all", "请填写金额");
            r.need("info", "请填写满赠赠品");
        }
        return HUODONG;
    }

    private static String[] checkBill(Request r) throws Fail {
        r.need("money", "请填写金额");
        r.need("type", "请选择记账类型");
        r.need("content", "请填写记账内容");
        r.need("accounttime", "请选择记账时间");
        return BILL;
    }

    private static String[] checkClient(Request r) throws Fail {
        String name = "1".equals(r.str("type")) ? "客户" : "供货商";
        r.need("name", "请填写" + name + "名称");
        r.need("tel", "请填写" + name + "电话");
        return CLIENT;
    }

    private static void checkDates(Request r, String start, String end) throws Fail {
        if (!r.str(start).isEmpty() && !r.str(end).isEmpty() && Long.parseLong(r.str(start)) > Long.parseLong(r.str(end))) {
            throw new Fail("开始时间要小于结束时间哦");
        }
    }

    private static Object add(Db db, Request r, String name, String[] fields) throws Fail {
        JSONObject item = new JSONObject();
        Db.put(item, "shop_id", r.shop().optString("id"));
        Db.put(item, "addtime", Db.seconds());
        db.add(name, fill(item, r, fields));
        return null;
    }

    private static Object del(Db db, Request r, String name, String message) throws Fail {
        db.remove(name, r.own(name, r.str("id"), message).optString("id"));
        return null;
    }

    /** Writes the request's fields into the item (an edit) and returns it. */
    private static JSONObject fill(JSONObject item, Request r, String[] fields) {
        for (String field : fields) {
            Db.put(item, field, r.str(field));
        }
        return item;
    }

    /**
     * A copy with its dates as yyyy-MM-dd and the status they and the open switch give today:
     * "3" ended, "2" not started or switched off, "1" running.
     */
    private static JSONObject dated(JSONObject item, String start, String end, String open) throws Exception {
        JSONObject copy = new JSONObject(item.toString()).put(start, day(item.optString(start))).put(end, day(item.optString(end)));
        String today = day(Db.seconds());
        boolean ended = !copy.optString(end).isEmpty() && copy.optString(end).compareTo(today) < 0;
        boolean waiting = copy.optString(start).compareTo(today) > 0 || !"1".equals(item.optString(open));
        return copy.put("status", ended ? "3" : waiting ? "2" : "1");
    }

    /** Status "0" lists all of the store's items, another status those in it; count is their number. */
    private static JSONObject byStatus(Db db, Request r, String name, String start, String end, String open) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : newest(db.where(name, "shop_id", r.shop().optString("id")), "id")) {
            JSONObject shown = dated(item, start, end, open);
            if (r.num("status", 0) == 0 || r.str("status").equals(shown.optString("status"))) {
                items.add(shown);
            }
        }
        return new JSONObject().put("count", items.size()).put("data", Db.page(items, r.page()));
    }

    private static List<JSONObject> newest(List<JSONObject> items, String field) {
        items.sort((a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
        return items;
    }

    private static String day(String seconds) {
        return seconds.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
