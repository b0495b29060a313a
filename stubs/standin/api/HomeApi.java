/*
 * Part of the stand-in backend (see standin.StandInServer): the store's status and home
 * figures, the category tree, the buyers' chats, the messages and notices to the merchant, the
 * help centre and the push client id.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.Db;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class HomeApi implements StandInServer.Module {

    /** Dialog texts of the store statuses that block the app: title, content, buttona, buttonb, buttonc. */
    private static final String[][] STATUS_TEXTS = {
            {},
            {},
            {"店铺已冻结", "您的店铺已被冻结，请联系客服", "退出登录", "联系客服", ""},
            {"认证审核中", "认证审核中，请耐心等待", "退出登录", "查看进度", ""},
            {"认证未通过", "您提交的认证资料未通过审核，请修改后重新提交", "退出登录", "查看详情", "联系客服"},
            {"店铺未认证", "完成店铺认证后才能开始经营", "退出登录", "去认证", ""},
    };

    @Override
    public void register(StandInServer server) {
        final Db db = server.db;
        server.on(R.string.shop_index, r -> {
            JSONObject shop = r.shop();
            JSONObject data = new JSONObject(shop.toString());
            int status = shop.optInt("status");
            String[] texts = STATUS_TEXTS[status];
            if (texts.length > 0) {
                data.put("title", texts[0]).put("content", texts[1]).put("buttona", texts[2])
                        .put("buttonb", texts[3]).put("buttonc", texts[4]);
            }
            data.put("phone", db.object("settings").optString("service_phone"));
            data.put("shopData", new JSONObject(data.toString()));
            data.put("orderCount", counts(db, shop, "orders", "type", "1"));
            data.put("scoreOrderCount", counts(db, shop, "orders", "type", "2"));
            JSONObject typeCount = new JSONObject();
            for (String type : new String[]{"1", "2", "3"}) {
                typeCount.put(type, counts(db, shop, "need_orders", "type", type));
            }
            data.put("typeCount", typeCount);
            data.put("refundCount", pending(db, shop, "refunds"));
            data.put("refundNeedsCount", pending(db, shop, "refundbs"));
            return data;
        });
        server.on(R.string.message_index, r -> {
            JSONArray types = new JSONArray();
            int all = 0;
            for (String type : new String[]{"1", "2"}) {
                int count = 0;
                for (JSONObject message : db.where("messages", "to_id", r.user().optString("id"))) {
                    count += type.equals(message.optString("type")) && !"1".equals(message.optString("isread")) ? 1 : 0;
                }
                types.put(new JSONObject().put("id", type).put("count", count));
                all += count;
            }
            return new JSONObject().put("all", all).put("type", types);
        });
        server.on("Api/Category/getTree", r -> db.list("categories"));
        server.on("Api/MsgApp/getId", r -> {
            r.user().put("getui_id", r.need("getui_id", "缺少推送id")).put("getui_scene", r.str("scene_id"));
            return null;
        });
        server.on("page:mobile/Shop/MessageIm/", r -> {
            JSONObject chat = db.require("chats", r.tail(), "会话不存在");
            return "<html><head><title>" + chat.optString("name") + "</title></head><body><p>"
                    + chat.optString("record") + "</p></body></html>";
        });
        server.on(R.string.chat_list, r -> new JSONObject()
                .put("data", Db.page(db.where("chats", "shop_id", r.shop().optString("id")), r.page())));
        server.on(R.string.message_list, r -> {
            // isread is the tab: "0" all, "1" read, "2" unread
            String tab = r.str("isread");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : db.where("messages", "to_id", r.user().optString("id"))) {
                boolean read = "1".equals(message.optString("isread"));
                if (message.optString("type").equals(r.str("type"))
                        && ("1".equals(tab) ? read : !"2".equals(tab) || !read)) {
                    found.add(message);
                }
            }
            return new JSONObject().put("data", Db.page(found, r.page()));
        });
        server.on(R.string.message_detail, r -> {
            JSONObject message = db.require("messages", r.str("id"), "消息不存在");
            if (!message.optString("to_id").equals(r.user().optString("id"))) {
                throw new Fail("消息不存在");
            }
            return message.put("isread", "1");
        });
        server.on(R.string.help_center, r -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : db.where("helps", "pid", "0")) {
                if (group.optString("scene_id").equals(r.str("scene_id"))) {
                    JSONArray items = new JSONArray();
                    for (JSONObject item : db.where("helps", "pid", group.optString("id"))) {
                        items.put(new JSONObject().put("id", item.optString("id")).put("title", item.optString("title")));
                    }
                    groups.add(new JSONObject().put("id", group.optString("id")).put("name", group.optString("title"))
                            .put("data", items));
                }
            }
            return Db.page(groups, r.page());
        });
        server.on(R.string.help_detail, r -> db.require("helps", r.str("id"), "帮助内容不存在"));
    }

    /** The store's after-sale requests (goods refunds or need refundbs) still waiting to be handled. */
    private static int pending(Db db, JSONObject shop, String collection) {
        int pending = 0;
        for (JSONObject refund : db.where(collection, "shop_id", shop.optString("id"))) {
            pending += refund.optInt("status") == 1 ? 1 : 0;
        }
        return pending;
    }

    /** Counts per status "1".."4" of the store's items whose field holds the value. */
    private static JSONObject counts(Db db, JSONObject shop, String collection, String field, String value) throws Exception {
        JSONObject counts = new JSONObject();
        for (int status = 1; status <= 4; status++) {
            counts.put(String.valueOf(status), 0);
        }
        for (JSONObject item : db.where(collection, "shop_id", shop.optString("id"))) {
            String status = item.optString("status");
            if (value.equals(item.optString(field)) && counts.has(status)) {
                counts.put(status, counts.getInt(status) + 1);
            }
        }
        return counts;
    }
}
