/*
 * Part of the stand-in backend (see standin.StandInServer): service products, need orders, the requirement hall, statistics and cases.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class NeedApi implements StandInServer.Module {

    /** Need order statuses "1".."6" as the lists' tabs name them, then the two ends. */
    private static final String[] STATUS_NAMES = {"", "待托管赏金", "进行中", "待确认", "待评价", "已完成", "已关闭"};

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.get_category_tree, r -> db.list("service_categories"));

        // service products
        server.on(R.string.service_goods_list, r -> {
            String sale = r.str("issale");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject goods : db.where("service_goods", "shop_id", r.shop().optString("id"))) {
                boolean onSale = "1".equals(goods.optString("issale"));
                if (("1".equals(sale) && !onSale) || ("2".equals(sale) && onSale)
                        || (r.has("gc_id") && !subtree(db.list("service_categories"), r.str("gc_id")).contains(goods.optString("category_id")))
                        || !goods.optString("name").contains(r.str("keyword"))) {
                    continue;
                }
                items.add(goods);
            }
            String so = r.str("so");
            if (so.contains("_")) {
                final String field = so.substring(0, so.lastIndexOf('_'));
                Comparator<JSONObject> order = Comparator.comparingDouble(g -> g.optDouble(field, 0));
                items.sort(so.endsWith("_d") ? order.reversed() : order);
            }
            return new JSONObject().put("count", items.size()).put("data", Db.page(items, r.page()));
        });
        server.on(R.string.service_goods_get, r -> r.own("service_goods", r.str("id"), "不存在的服务商品"));
        server.on(R.string.service_goods_add, r -> saveGoods(db, r, new JSONObject()));
        server.on(R.string.service_goods_edit, r -> saveGoods(db, r, r.own("service_goods", r.str("id"), "不存在的服务商品")));
        server.on(R.string.service_goods_sale, r -> {
            JSONObject goods = r.own("service_goods", r.str("id"), "不存在的服务商品");
            goods.put("issale", "1".equals(r.str("type")) ? "1" : "0");
            return null;
        });
        server.on(R.string.service_goods_del, r -> {
            db.remove("service_goods", r.own("service_goods", r.str("id"), "不存在的服务商品").optString("id"));
            return null;
        });
        server.on("page:mobile/Shop/ServiceView", r -> {
            JSONObject goods = db.require("service_goods", r.query("id"), "不存在的服务商品");
            return "<html><head><title>" + goods.optString("name") + "</title></head><body><h1>"
                    + goods.optString("name") + "</h1><p>¥" + goods.optString("price") + "</p>"
                    + goods.optString("content") + "</body></html>";
        });

        // need orders
        server.on(R.string.need_order_list, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject order : db.where("need_orders", "shop_id", r.shop().optString("id"))) {
                if (order.optString("type").equals(r.str("type"))
                        && ("0".equals(r.str("status")) || order.optString("status").equals(r.str("status")))) {
                    items.add(0, withHandle(db, order));
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.need_order_detail, r -> withHandle(db, r.own("need_orders", r.str("id"), "不存在的订单")));
        server.on(R.string.need_order_commit, r -> {
            JSONObject order = r.own("need_orders", r.str("id"), "不存在的订单");
            if (!"2".equals(order.optString("status"))) {
                throw new Fail("当前订单不能交稿");
            }
            order.put("status", "3").put("committime", Db.now());
            return null;
        });
        server.on(R.string.need_order_close, r -> {
            JSONObject order = r.own("need_orders", r.str("id"), "不存在的订单");
            if (!"1".equals(order.optString("status"))) {
                throw new Fail("当前订单不能关闭");
            }
            JSONObject reasons = db.object("need_close_reasons");
            if ("1".equals(r.str("scene_id"))) {
                return new JSONObject().put("type", reasons);
            }
            JSONObject reason = reasons.optJSONObject(r.str("reason"));
            if (reason == null) {
                throw new Fail("请选择关闭原因");
            }
            String text = reason.optString("n").startsWith("其") ? r.need("content", "请填写关闭原因") : reason.optString("n");
            order.put("status", "6").put("closereason", text);
            return null;
        });
        server.on(R.string.need_order_reply, r -> {
            if ("2".equals(r.str("scene_id"))) {
                JSONObject comment = db.require("need_comments", r.str("id"), "不存在的评价");
                r.own("need_orders", comment.optString("order_id"), "不存在的评价");
                comment.put("reply", r.need("content", "请填写回复内容")).put("replytime", Db.now());
                return null;
            }
            JSONObject order = r.own("need_orders", r.str("id"), "不存在的订单");
            List<JSONObject> comments = db.where("need_comments", "order_id", order.optString("id"));
            if (comments.isEmpty()) {
                throw new Fail("该订单暂无评价");
            }
            JSONObject comment = new JSONObject(comments.get(0).toString());
            boolean replied = !comment.optString("reply").isEmpty();
            return comment.put("isreply", replied ? "1" : "0")
                    .put("replyData", new JSONObject().put("content", comment.optString("reply")))
                    .put("needsData", new JSONObject().put("name", order.optString("name")).put("price", order.optString("amount")));
        });

        // the requirement hall
        server.on(R.string.need_hall, r -> {
            String shop = r.shop().optString("id");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject need : db.all("requirements")) {
                if (("1".equals(r.str("isjoin")) && !hasBid(db, need, shop)) || !matches(need, r)
                        || (r.has("amountstart") && need.optDouble("amount") < r.amount("amountstart"))
                        || (r.has("amountend") && need.optDouble("amount") > r.amount("amountend"))
                        || (r.has("category_id") && !subtree(db.list("categories"), r.str("category_id")).contains(need.optString("category_id")))) {
                    continue;
                }
                items.add(0, requirement(db, need, shop));
            }
            return new JSONObject().put("count", items.size()).put("data", Db.page(items, r.page()));
        });
        server.on(R.string.need_hall_bid, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject need : db.where("requirements", "status", "2")) {
                if (matches(need, r)) {
                    items.add(0, requirement(db, need, r.shop().optString("id")));
                }
            }
            return new JSONObject().put("count", items.size()).put("data", Db.page(items, r.page()));
        });
        server.on(R.string.need_detail, r -> requirement(db, db.require("requirements", r.str("id"), "不存在的需求"),
                r.shop().optString("id")));
        server.on(R.string.need_order_bid, r -> {
            JSONObject need = db.require("requirements", r.str("id"), "不存在的需求");
            String shop = r.shop().optString("id");
            if (!"1".equals(need.optString("status"))) {
                throw new Fail("该需求已停止投标");
            }
            if (hasBid(db, need, shop)) {
                throw new Fail("您已投过标了");
            }
            db.add("bids", new JSONObject().put("need_id", need.optString("id")).put("shop_id", shop)
                    .put("message", r.need("message", "请填写投标留言")).put("addtime", Db.now()));
            return null;
        });
        server.on(R.string.get_im_session_id, r -> {
            String other = r.need("user_id_b", "请选择聊天对象");
            if (db.where("requirements", "user_id", other).isEmpty() && db.where("need_orders", "user_id", other).isEmpty()) {
                throw new Fail("用户不存在");
            }
            String shop = r.shop().optString("id");
            for (JSONObject chat : db.where("chats", "user_id_b", other)) {
                if (shop.equals(chat.optString("shop_id"))) {
                    return new JSONObject().put("id", chat.optString("id"));
                }
            }
            JSONObject chat = db.add("chats", new JSONObject().put("shop_id", shop).put("user_id_b", other)
                    .put("name", "用户" + other).put("image", "").put("record", "").put("lasttime", Db.now()).put("number", 0));
            return new JSONObject().put("id", chat.optString("id"));
        });

        // statistics
        server.on(R.string.statistic_order_goods, r -> statistic(db, r, "orders"));
        server.on(R.string.statistic_order_need, r -> statistic(db, r, "need_orders"));

        // cases
        server.on(R.string.case_list, r -> {
            List<JSONObject> items = db.where("cases", "shop_id", r.shop().optString("id"));
            Collections.reverse(items);
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.case_get, r -> r.own("cases", r.str("id"), "不存在的案例"));
        server.on(R.string.case_add, r -> saveCase(db, r, new JSONObject()));
        server.on(R.string.case_edit, r -> saveCase(db, r, r.own("cases", r.str("id"), "不存在的案例")));
        server.on(R.string.case_del, r -> {
            db.remove("cases", r.own("cases", r.str("id"), "不存在的案例").optString("id"));
            return null;
        });
        server.on(R.string.case_del_image, r -> {
            JSONObject album = db.find("shop_albums", r.str("id"));
            if (album != null && album.optString("shop_id").equals(r.shop().optString("id"))) {
                db.remove("shop_albums", r.str("id"));
            } else if (!GoodsApi.removeImage(db, r, r.str("id"), "cases", "job_companies")) {
                throw new Fail("不存在的图片");
            }
            return null;
        });
    }

    private static JSONObject saveGoods(Db db, Request r, JSONObject goods) throws Exception {
        String name = r.need("name", "请填写服务商品名称");
        String category = r.need("category_id", "请选择服务类别");
        goods.put("name", name).put("category_id", category)
                .put("category_name", categoryName(db.list("service_categories"), category))
                .put("price", r.need("price", "请填写商品售价")).put("mprice", r.str("mprice")).put("cprice", r.str("mprice"))
                .put("number", r.need("number", "请填写商品库存")).put("shipfee", r.str("shipfee"))
                .put("sort", r.str("sort")).put("content", r.need("content", "请填写商品描述"));
        putImages(db, goods, r.need("images", "请至少上传一张商品图片"));
        if (!goods.has("id")) {
            db.add("service_goods", goods.put("shop_id", r.shop().optString("id")).put("issale", "1")
                    .put("salenumber", "0").put("collect", "0").put("addtime", Db.now()));
        }
        return null;
    }

    private static JSONObject saveCase(Db db, Request r, JSONObject item) throws Exception {
        String category = r.need("category_id", "请选择案例类别");
        item.put("name", r.need("name", "请填写案例名称")).put("category_id", category)
                .put("category_name", categoryName(db.list("service_categories"), category))
                .put("price", r.need("price", "请填写案例价格")).put("content", r.need("content", "请填写案例详情"));
        putImages(db, item, r.need("images", "请至少上传一张案例图片"));
        if (!item.has("id")) {
            db.add("cases", item.put("shop_id", r.shop().optString("id")).put("addtime", Db.now()));
        }
        return null;
    }

    /** Sets images [{id, image}] from the "||"-joined urls (a kept url keeps its id) and the cover. */
    private static void putImages(Db db, JSONObject item, String joined) throws Exception {
        JSONArray images = pictures(db, item.optJSONArray("images"), Arrays.asList(joined.split("\\|\\|")));
        item.put("images", images).put("image", images.optJSONObject(0).optString("image"));
    }

    /**
     * Pictures [{id, image}] of the urls, a kept url keeping its id. The records that keep pictures and
     * the store album's rows share one id sequence, as case_del_image finds a picture by its id alone.
     */
    static JSONArray pictures(Db db, JSONArray old, List<String> urls) throws Exception {
        int next = nextPictureId(db);
        JSONArray images = new JSONArray();
        for (String url : urls) {
            String id = String.valueOf(next);
            for (int i = 0; old != null && i < old.length(); i++) {
                if (old.optJSONObject(i).optString("image").equals(url)) {
                    id = old.optJSONObject(i).optString("id");
                }
            }
            next += id.equals(String.valueOf(next)) ? 1 : 0;
            images.put(new JSONObject().put("id", id).put("image", url));
        }
        return images;
    }

    static int nextPictureId(Db db) {
        int next = GoodsApi.nextImageId(db, "service_goods", "cases", "job_companies");
        for (JSONObject album : db.all("shop_albums")) {
            next = Math.max(next, album.optInt("id") + 1);
        }
        return next;
    }

    /** The order as the lists and details read it: its status name and the buttons the status allows. */
    private static JSONObject withHandle(Db db, JSONObject order) throws Exception {
        int status = order.optInt("status");
        JSONArray buttons = new JSONArray();
        if (status == 1) {
            buttons.put(new JSONObject().put("id", "25").put("cn", "关闭订单"));
        } else if (status == 2) {
            buttons.put(new JSONObject().put("id", "22").put("cn", "交稿"));
        } else if (status >= 4 && status <= 5 && !db.where("need_comments", "order_id", order.optString("id")).isEmpty()) {
            buttons.put(new JSONObject().put("id", "23").put("cn", "查看评价"));
        }
        String name = status > 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "";
        return new JSONObject(order.toString())
                .put("handle", new JSONObject().put("name", name).put("status", status).put("handle", buttons));
    }

    private static boolean hasBid(Db db, JSONObject need, String shop) {
        for (JSONObject bid : db.where("bids", "need_id", need.optString("id"))) {
            if (shop.equals(bid.optString("shop_id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JSONObject need, Request r) {
        return need.optString("name").contains(r.str("keyword")) || need.optString("description").contains(r.str("keyword"));
    }

    /** A requirement with its number of bids and whether this store has bid. */
    private static JSONObject requirement(Db db, JSONObject need, String shop) throws Exception {
        return new JSONObject(need.toString()).put("joinnumber", db.where("bids", "need_id", need.optString("id")).size())
                .put("isbid", hasBid(db, need, shop) ? "1" : "0");
    }

    /** The ids of the category and all below it in the tree. */
    private static Set<String> subtree(JSONArray tree, String id) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < tree.length(); i++) {
            JSONObject node = tree.optJSONObject(i);
            JSONArray children = node.optJSONArray("children");
            if (node.optString("id").equals(id)) {
                ids.add(id);
                for (int j = 0; children != null && j < children.length(); j++) {
                    ids.addAll(subtree(children, children.optJSONObject(j).optString("id")));
                }
            } else if (children != null) {
                ids.addAll(subtree(children, id));
            }
        }
        return ids;
    }

    private static String categoryName(JSONArray tree, String id) throws Fail {
        JSONObject node = Db.node(tree, id);
        if (node == null) {
            throw new Fail("请选择正确的类别");
        }
        return node.optString("name");
    }

    /**
     * Totals and records of the store's paid orders (status 2..5) of the type ("0" for all) placed
     * between the days addtimestart and addtimeend (unix seconds of their first second), both included.
     */
    private static JSONObject statistic(Db db, Request r, String collection) throws Exception {
        long start = r.has("addtimestart") ? Long.parseLong(r.str("addtimestart")) : Long.MIN_VALUE;
        long end = r.has("addtimeend") ? Long.parseLong(r.str("addtimeend")) + 86400 : Long.MAX_VALUE;
        List<JSONObject> records = new ArrayList<>();
        double amount = 0;
        for (JSONObject order : db.where(collection, "shop_id", r.shop().optString("id"))) {
            long time = seconds(order.optString("addtime"));
            int status = order.optInt("status");
            if (("0".equals(r.str("type")) || order.optString("type").equals(r.str("type")))
                    && status >= 2 && status <= 5 && time >= start && time < end) {
                amount += order.optDouble("amount", 0);
                JSONArray goods = order.optJSONArray("data");
                String name = order.optString("name");
                if (name.isEmpty()) {
                    name = goods != null && goods.length() > 0 ? goods.optJSONObject(0).optString("name") : "订单" + order.optString("sn");
                }
                records.add(new JSONObject().put("id", order.optString("id")).put("name", name)
                        .put("addtime", order.optString("addtime")).put("amount", order.optString("amount")).put("time", time));
            }
        }
        records.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("time")).reversed());
        return new JSONObject().put("count", records.size()).put("amount", String.format(Locale.US, "%.2f", amount))
                .put("data", Db.page(records, r.page()));
    }

    /** An addtime in unix seconds or "yyyy-MM-dd[ HH:mm:ss]" as unix seconds. */
    private static long seconds(String time) {
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
