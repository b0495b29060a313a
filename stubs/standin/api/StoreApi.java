/*
 * Part of the stand-in backend (see standin.StandInServer): store management and the store profile
 * (also read by the Me tab), its settings, managers, pictures, certification, deposit and delivery range.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class StoreApi implements StandInServer.Module {

    private static final String[] STATUS_NAMES = {"", "已认证", "已冻结", "认证审核中", "认证未通过", "未认证"};
    private static final String[] CASH_NAMES = {"", "未开通", "审核中", "已开通"};
    private static final String TIME = "([01]?\\d|2[0-3]):[0-5]\\d";

    /** Checks a scene 2 request and saves it on the store. */
    private interface Save {
        void save(Request r, JSONObject shop) throws Exception;
    }

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.store_info, r -> info(db, r.shop()));
        server.on(R.string.store_manage, r -> {
            JSONObject data = info(db, r.shop());
            return data.put("title", data.optString("statusName")).put("desc", data.optString("description"));
        });
        server.on("Shop/Shop/edit", r -> {
            JSONObject shop = r.shop();
            String name = r.need("name", "请填写店铺名称");
            String logo = r.need("logo", "请上传店铺头像");
            String description = r.need("description", "请填写店铺简介");
            String address = r.need("address", "请选择店铺地址");
            if (Db.node(db.list("regions"), r.str("address_id")) == null) {
                throw new Fail("请选择店铺地址");
            }
            boolean shipping = "3".equals(shop.optString("type"));
            String categories = shipping ? "" : r.need("category_ids", "请选择经营类目");
            List<String> images = split(r.str("images"));
            if (images.isEmpty()) {
                throw new Fail("请至少上传一张店铺相册图片");
            }
            if (shipping) {
                shop.put("ship_fee", money(r.str("shipfee"), "请填写正确的配送费"));
            } else {
                shop.put("category_ids", categories);
            }
            shop.put("name", name).put("logo", logo).put("description", description).put("address", address)
                    .put("address_id", r.str("address_id")).put("latitude", r.str("latitude")).put("longitude", r.str("longitude"));
            List<String> kept = new ArrayList<>();
            for (JSONObject album : db.where("shop_albums", "shop_id", shop.optString("id"))) {
                if (images.contains(album.optString("image"))) {
                    kept.add(album.optString("image"));
                } else {
                    db.remove("shop_albums", album.optString("id"));
                }
            }
            for (String image : images) {
                if (!kept.contains(image)) {
                    db.list("shop_albums").put(new JSONObject().put("id", String.valueOf(NeedApi.nextPictureId(db)))
                            .put("shop_id", shop.optString("id")).put("image", image));
                }
            }
            return null;
        });
        server.on(R.string.store_close, r -> {
            String scene = r.str("scene_id");
            if (!scene.equals("1") && !scene.equals("2")) {
                throw new Fail("参数错误");
            }
            r.shop().put("isclose", scene.equals("1") ? "1" : "0");
            return null;
        });
        server.on("Api/Shop/cod", r -> {
            JSONObject shop = r.shop();
            if (!"1".equals(shop.optString("iscodb"))) {
                throw new Fail("暂不支持货到付款");
            }
            shop.put("iscod", "1".equals(shop.optString("iscod")) ? "0" : "1");
            return null;
        });
        setting(server, R.string.store_delivery, new String[]{"ship_fee"},
                (r, shop) -> shop.put("ship_fee", money(r.str("ship_fee"), "请填写正确的配送费用")));
        setting(server, R.string.store_delivery_condition, new String[]{"ship_type", "ship_money", "ship_number"}, (r, shop) -> {
            if ("1".equals(r.str("ship_type"))) {
                shop.put("ship_money", money(r.str("ship_money"), "请填写正确的起送金额"));
            } else if ("2".equals(r.str("ship_type")) && r.str("ship_number").trim().matches("\\d{1,6}")) {
                shop.put("ship_number", r.str("ship_number").trim());
            } else {
                throw new Fail("请填写正确的配送条件");
            }
            shop.put("ship_type", r.str("ship_type"));
        });
        setting(server, R.string.store_openline, new String[]{"ship_starttime", "ship_endtime"}, (r, shop) -> {
            String start = r.str("ship_starttime");
            String end = r.str("ship_endtime");
            if (!start.matches(TIME) || !end.matches(TIME)) {
                throw new Fail("请选择营业时间");
            }
            if (minutes(start) > minutes(end)) {
                throw new Fail("开始时间不能大于结束时间哦");
            }
            shop.put("ship_starttime", start).put("ship_endtime", end);
        });
        setting(server, R.string.store_locate, new String[]{"latitude", "longitude"}, (r, shop) -> {
            try {
                if (Math.abs(Double.parseDouble(r.str("latitude"))) <= 90 && Math.abs(Double.parseDouble(r.str("longitude"))) <= 180) {
                    shop.put("latitude", r.str("latitude").trim()).put("longitude", r.str("longitude").trim());
                    return;
                }
            } catch (NumberFormatException e) {
                // refused below
            }
            throw new Fail("请填写正确的经纬度");
        });
        setting(server, R.string.store_notice, new String[]{"notice"},
                (r, shop) -> shop.put("notice", r.need("notice", "公告内容不能为空哦")));
        registerManagers(server, db);
        registerPictures(server, db);
        registerGuarantee(server, db);
        server.on(R.string.store_delivery_range, r -> {
            String shopId = r.shop().optString("id");
            if ("2".equals(r.str("scene_id"))) {
                List<String> ids = split(r.str("address"));
                for (String id : ids) {
                    if (Db.node(db.list("regions"), id) == null) {
                        throw new Fail("地区不存在");
                    }
                }
                for (JSONObject range : db.where("delivery_ranges", "shop_id", shopId)) {
                    db.remove("delivery_ranges", range.optString("id"));
                }
                for (String id : ids) {
                    db.add("delivery_ranges", new JSONObject().put("shop_id", shopId).put("region_id", id));
                }
                return null;
            }
            List<String> chosen = new ArrayList<>();
            for (JSONObject range : db.where("delivery_ranges", "shop_id", shopId)) {
                chosen.add(range.optString("region_id"));
            }
            return checked(new JSONArray(db.list("regions").toString()), chosen);
        });
    }

    private void registerManagers(final StandInServer server, final Db db) {
        server.on(R.string.store_manager_roles, r -> db.list("manager_roles"));
        server.on(R.string.store_manager_list, r -> {
            JSONArray page = Db.page(db.where("managers", "shop_id", r.shop().optString("id")), r.page());
            JSONArray list = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                list.put(manager(db, page.getJSONObject(i)));
            }
            return list;
        });
        server.on(R.string.store_manager_info, r -> manager(db, r.own("managers", r.str("id"), "管理员不存在")));
        server.on(R.string.store_manager_add, r -> {
            String mobile = r.need("mobile", "请填写用户账户");
            if (!db.where("managers", "mobile", mobile).isEmpty()) {
                throw new Fail("该账户已是管理员");
            }
            JSONObject manager = new JSONObject().put("shop_id", r.shop().optString("id")).put("mobile", mobile)
                    .put("face", "").put("issuper", 0).put("addtime", Db.now());
            fillManager(server, r, manager, true);
            db.add("managers", manager);
            return null;
        });
        server.on(R.string.store_manager_edit, r -> {
            fillManager(server, r, r.own("managers", r.str("id"), "管理员不存在"), false);
            return null;
        });
        server.on(R.string.store_manager_del, r -> {
            JSONObject manager = r.own("managers", r.str("id"), "管理员不存在");
            if (manager.optInt("issuper") == 1) {
                throw new Fail("不能删除超级管理员");
            }
            db.remove("managers", manager.optString("id"));
            return null;
        });
    }

    private void registerPictures(final StandInServer server, final Db db) {
        server.on(R.string.store_surroundings, r -> {
            String shopId = r.shop().optString("id");
            if ("2".equals(r.str("scene_id"))) {
                for (String url : pictures(server, r.str("environment"))) {
                    db.add("surroundings", new JSONObject().put("shop_id", shopId).put("image", url));
                }
                return null;
            }
            return new JSONArray(db.where("surroundings", "shop_id", shopId));
        });
        server.on(R.string.store_surroundings_del, r -> {
            db.remove("surroundings", r.own("surroundings", r.str("id"), "图片不存在").optString("id"));
            return null;
        });
        server.on(R.string.store_get_auth_info, r -> {
            String shopId = r.shop().optString("id");
            List<JSONObject> auths = db.where("shop_auths", "shop_id", shopId);
            JSONObject data = auths.isEmpty() ? new JSONObject() : new JSONObject(auths.get(0).toString());
            return data.put("qualification", new JSONArray(db.where("shop_qualifications", "shop_id", shopId)));
        });
        server.on(R.string.store_commit_auth_info, r -> {
            JSONObject shop = r.shop();
            int status = shop.optInt("status");
            if (status != 4 && status != 5) {
                throw new Fail(status == 3 ? "认证审核中，请耐心等待" : "店铺已认证，无需重复提交");
            }
            String linkman = r.need("linkman", "请填写提交人姓名");
            if (!r.str("identity").matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new Fail("请填写正确的身份证号码");
            }
            String address = r.need("address", "请填写店铺地址");
            List<JSONObject> auths = db.where("shop_auths", "shop_id", shop.optString("id"));
            JSONObject auth = auths.isEmpty() ? new JSONObject().put("shop_id", shop.optString("id")) : auths.get(0);
            JSONObject images = new JSONObject();
            for (String key : new String[]{"identity_image", "identity_imageb", "company_image", "logo"}) {
                images.put(key, r.str(key).isEmpty() ? auth.optString(key) : pictures(server, r.str(key)).get(0));
            }
            if (images.optString("identity_image").isEmpty() || images.optString("identity_imageb").isEmpty()) {
                throw new Fail("请上传身份证正反面图片");
            }
            List<String> qualifications = pictures(server, r.str("qualification"));
            for (String key : new String[]{"identity_image", "identity_imageb", "company_image", "logo"}) {
                auth.put(key, images.optString(key));
            }
            auth.put("name", r.str("name")).put("linkman", linkman).put("identity", r.str("identity"))
                    .put("company_number", r.str("company_number")).put("address", address)
                    .put("address_detail", r.str("address_detail")).put("mobile", r.str("mobile"));
            if (auths.isEmpty()) {
                db.add("shop_auths", auth);
            }
            for (String url : qualifications) {
                db.add("shop_qualifications", new JSONObject().put("shop_id", shop.optString("id")).put("image", url));
            }
            shop.put("status", 3);
            return null;
        });
        server.on(R.string.store_auth_qualification_del, r -> {
            db.remove("shop_qualifications", r.own("shop_qualifications", r.str("id"), "资质不存在").optString("id"));
            return null;
        });
    }

    private void registerGuarantee(final StandInServer server, final Db db) {
        server.on(R.string.system_article, r -> article(db, r.str("code")));
        server.on(R.string.system_data, r -> {
            String value = db.object("settings").optString("phone".equals(r.str("code")) ? "service_phone" : r.str("code"));
            if (value.isEmpty()) {
                throw new Fail("没有该项数据");
            }
            return value;
        });
        server.on(R.string.store_guarantee_apply, r -> {
            JSONObject shop = r.shop();
            if ("2".equals(r.str("scene_id"))) {
                if (shop.optInt("cashType", 1) != 1) {
                    throw new Fail("已提交过保证金申请");
                }
                shop.put("cashType", "2");
                return null;
            }
            return new JSONObject().put("type", shop.optInt("cashType", 1)).put("cash", shop.optString("cash"))
                    .put("content", article(db, "shop_cash"));
        });
    }

    /** scene_id 1 reads the store's fields, 2 saves them. */
    private static void setting(StandInServer server, int path, String[] fields, Save save) {
        server.on(path, r -> {
            JSONObject shop = r.shop();
            if ("2".equals(r.str("scene_id"))) {
                save.save(r, shop);
                return null;
            }
            JSONObject data = new JSONObject();
            for (String field : fields) {
                data.put(field, shop.opt(field));
            }
            return data;
        });
    }

    /** The store as its profile and the Me tab read it. */
    private static JSONObject info(Db db, JSONObject shop) throws Exception {
        JSONObject data = new JSONObject(shop.toString());
        int cash = shop.optInt("cashType", 1);
        data.put("statusName", STATUS_NAMES[shop.optInt("status")]).put("cashType", String.valueOf(cash))
                .put("cashName", CASH_NAMES[cash]).put("shipfee", shop.optString("ship_fee"))
                .put("addressData", path(db.list("regions"), shop.optString("address_id")));
        JSONArray categories = new JSONArray();
        for (String id : split(shop.optString("category_ids"))) {
            JSONObject category = Db.node(db.list("categories"), id);
            if (category != null) {
                categories.put(new JSONObject().put("id", id).put("name", category.optString("name")));
            }
        }
        data.put("categoryData", categories);
        return data.put("imagesData", new JSONArray(db.where("shop_albums", "shop_id", shop.optString("id"))));
    }

    private static JSONObject manager(Db db, JSONObject manager) throws Exception {
        JSONObject data = new JSONObject(manager.toString());
        data.remove("password");
        JSONObject role = db.find("manager_roles", manager.optString("mr_id"));
        return data.put("mr_name", role == null ? "" : role.optString("name"));
    }

    private static void fillManager(StandInServer server, Request r, JSONObject manager, boolean create) throws Exception {
        String realname = r.need("realname", "请填写真实姓名");
        String password = r.str("password");
        if ((create || !password.isEmpty()) && !password.matches("\\S{6,20}")) {
            throw new Fail("请输入6-20位的登录密码");
        }
        if (!password.equals(r.str("password_a"))) {
            throw new Fail("两次输入的密码不一致");
        }
        JSONObject role = server.db.require("manager_roles", r.str("mr_id"), "请选择管理员角色");
        String face = r.str("face").isEmpty() ? manager.optString("face") : pictures(server, r.str("face")).get(0);
        manager.put("realname", realname).put("mr_id", role.optString("id")).put("face", face);
        if (!password.isEmpty()) {
            manager.put("password", password);
        }
    }

    /** Keeps the pictures sent as "||"-separated Base64 texts with the uploads and gives their addresses. */
    private static List<String> pictures(StandInServer server, String base64s) throws Exception {
        List<byte[]> pictures = new ArrayList<>();
        for (String base64 : split(base64s)) {
            try {
                pictures.add(Base64.getDecoder().decode(base64));
            } catch (IllegalArgumentException e) {
                throw new Fail("图片格式不正确");
            }
        }
        List<String> urls = new ArrayList<>();
        for (byte[] picture : pictures) {
            File file = new File(server.uploads, UUID.randomUUID() + ".jpg");
            Files.write(file.toPath(), picture);
            urls.add(server.url() + "uploads/" + file.getName());
        }
        return urls;
    }

    private static String article(Db db, String code) throws Fail {
        for (JSONObject article : db.where("articles", "code", code)) {
            return article.optString("content");
        }
        throw new Fail("文章不存在");
    }

    /** The "||"-separated values, without empty ones. */
    private static List<String> split(String text) {
        List<String> values = new ArrayList<>();
        for (String value : text.split("\\|\\|")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private static String money(String text, String message) throws Fail {
        try {
            if (Double.parseDouble(text) >= 0) {
                return text.trim();
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Fail(message);
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The names from the top of the region tree down to the region with the id, "" when there is none. */
    private static String path(JSONArray tree, String id) {
        for (int i = 0; tree != null && i < tree.length(); i++) {
            JSONObject node = tree.optJSONObject(i);
            String below = node.optString("id").equals(id) ? "" : path(node.optJSONArray("children"), id);
            if (node.optString("id").equals(id) || !below.isEmpty()) {
                return (node.optString("name") + " " + below).trim();
            }
        }
        return "";
    }

    /** Marks the regions of the tree that are chosen (isselected 1). */
    private static JSONArray checked(JSONArray tree, List<String> chosen) throws Exception {
        for (int i = 0; i < tree.length(); i++) {
            JSONObject node = tree.getJSONObject(i);
            node.put("isselected", chosen.contains(node.optString("id")) ? 1 : 0);
            if (node.optJSONArray("children") != null) {
                checked(node.optJSONArray("children"), chosen);
            }
        }
        return tree;
    }
}
