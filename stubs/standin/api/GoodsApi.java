/*
 * Part of the stand-in backend (see standin.StandInServer): goods and goods groups. Both goods
 * screens (shop_goods_* and goods_*) work on the store's "goods"; both group families
 * (goods_classify_* and goods_category_*) on its "goods_groups". The helpers here also serve
 * the points goods (ScoreGoodsApi).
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

public class GoodsApi implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.shop_goods_count, r -> counts(db, "goods", r));
        for (int path : new int[]{R.string.shop_goods_list, R.string.goods_list}) {
            server.on(path, r -> list(db, "goods", r));
        }
        for (int path : new int[]{R.string.shop_goods_get, R.string.goods_info}) {
            server.on(path, r -> detail(db, mine(db, "goods", r)));
        }
        for (int path : new int[]{R.string.shop_goods_add, R.string.goods_add}) {
            server.on(path, r -> save(server, "goods", "price", null, r));
        }
        for (int path : new int[]{R.string.shop_goods_edit, R.string.goods_edit}) {
            server.on(path, r -> save(server, "goods", "price", mine(db, "goods", r), r));
        }
        server.on(R.string.shop_goods_sale, r -> sale(db, "goods", r, "1".equals(r.str("type"))));
        server.on(R.string.goods_sale, r -> sale(db, "goods", r, true));
        server.on(R.string.goods_nosale, r -> sale(db, "goods", r, false));
        for (int path : new int[]{R.string.shop_goods_del, R.string.goods_delete}) {
            server.on(path, r -> remove(db, "goods", r));
        }
        server.on(R.string.goods_copy, r -> {
            JSONObject copy = new JSONObject(mine(db, "goods", r).toString());
            copy.put("addtime", Db.now()).put("salenumber", "0").put("collect", "0");
            JSONArray images = new JSONArray();
            for (int i = 0; i < copy.getJSONArray("images").length(); i++) {
                images.put(new JSONObject().put("id", String.valueOf(nextImageId(db, "goods", "score_goods") + i))
                        .put("image", copy.getJSONArray("images").getJSONObject(i).getString("image")));
            }
            return db.add("goods", copy.put("images", images));
        });
        server.on(R.string.goods_share, r -> share(server, mine(db, "goods", r), "Shop/ProductView"));
        for (int path : new int[]{R.string.shop_goods_del_image, R.string.goods_image_del}) {
            server.on(path, r -> deleteImage(db, r));
        }
        server.on("page:mobile/Shop/ProductView", r -> page(db.find("goods", r.query("id")), "¥", "price"));
        server.on("Api/Categoryb/getTree", r -> db.list("categoryb"));
        groups(server, R.string.goods_classify_list, R.string.goods_classify_get, R.string.goods_classify_add,
                R.string.goods_classify_edit, R.string.goods_classify_del);
        groups(server, R.string.goods_category_list, R.string.goods_category_get, R.string.goods_category_add,
                R.string.goods_category_edit, R.string.goods_category_del);
    }

    /** The store's groups, in sort order, each with the number of its goods. */
    private static void groups(StandInServer server, int list, int get, int add, int edit, int del) {
        final Db db = server.db;
        server.on(list, r -> {
            List<JSONObject> groups = db.where("goods_groups", "shop_id", r.shop().optString("id"));
            groups.sort((a, b) -> Double.compare(a.optDouble("sort", 0), b.optDouble("sort", 0)));
            JSONArray array = new JSONArray();
            for (JSONObject group : groups) {
                int count = db.where("goods", "gc_id", group.optString("id")).size();
                array.put(new JSONObject(group.toString()).put("count", count));
            }
            return array;
        });
        server.on(get, r -> mine(db, "goods_groups", r));
        server.on(add, r -> db.add("goods_groups", group(new JSONObject().put("shop_id", r.shop().optString("id")), r)));
        server.on(edit, r -> group(mine(db, "goods_groups", r), r));
        server.on(del, r -> remove(db, "goods_groups", r));
    }

    private static JSONObject group(JSONObject group, Request r) throws Exception {
        return group.put("name", r.need("name", "请输入类别名称")).put("sort", r.need("sort", "请输入类别排序"));
    }

    /** The item of the collection named by id, refused unless it is the signed-in store's. */
    static JSONObject mine(Db db, String collection, Request r) throws Fail {
        return r.own(collection, r.need("id", "缺少id"), "goods_groups".equals(collection) ? "分类不存在" : "商品不存在");
    }

    /** The store's items: all, on sale and off sale, in tab order. */
    static JSONArray counts(Db db, String collection, Request r) throws Fail {
        int on = 0;
        List<JSONObject> items = db.where(collection, "shop_id", r.shop().optString("id"));
        for (JSONObject item : items) {
            on += "1".equals(item.optString("issale")) ? 1 : 0;
        }
        return new JSONArray().put(items.size()).put(on).put(items.size() - on);
    }

    /** A page of the store's items by issale ("0" all, "1" on sale, "2" off), gc_id, keyword and so. */
    static JSONObject list(Db db, String collection, Request r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        String type = r.str("issale");
        for (JSONObject item : db.where(collection, "shop_id", r.shop().optString("id"))) {
            boolean onSale = "1".equals(item.optString("issale"));
            if (("1".equals(type) && !onSale) || ("2".equals(type) && onSale)
                    || (r.has("gc_id") && !r.str("gc_id").equals(item.optString("gc_id")))
                    || !item.optString("name").contains(r.str("keyword"))) {
                continue;
            }
            items.add(item);
        }
        items.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        String so = r.str("so");
        if (so.endsWith("_a") || so.endsWith("_d")) {
            String field = so.substring(0, so.length() - 2);
            int sign = so.endsWith("_a") ? 1 : -1;
            items.sort((a, b) -> sign * Double.compare(a.optDouble(field, 0), b.optDouble(field, 0)));
        }
        return new JSONObject().put("data", Db.page(items, r.page())).put("count", items.size());
    }

    /** The item as the editors and the detail screen read it: with its group's and category's names. */
    static JSONObject detail(Db db, JSONObject item) throws Exception {
        JSONObject group = db.find("goods_groups", item.optString("gc_id"));
        return new JSONObject(item.toString()).put("cprice", item.optString("mprice"))
                .put("gc_name", group == null ? "" : group.optString("name"))
                .put("category_name", categoryName(db.list("categoryb"), item.optString("category_id")));
    }

    private static String categoryName(JSONArray tree, String id) {
        JSONObject node = Db.node(tree, id);
        return node == null ? "" : node.optString("name");
    }

    /**
     * Adds (item null) or edits an item from the editors' fields: the plain price field (price or
     * score), mprice and number, or the sku rows [{data:[{name}], price|score, mprice, number}];
     * images "a||b" (urls or base64 pictures) join those the item has.
     */
    static JSONObject save(StandInServer server, String collection, String priceField, JSONObject item, Request r)
            throws Exception {
        Db db = server.db;
        boolean isNew = item == null;
        if (isNew) {
            item = new JSONObject().put("shop_id", r.shop().optString("id")).put("issale", "1")
                    .put("addtime", Db.now()).put("salenumber", "0").put("collect", "0")
                    .put("images", new JSONArray()).put("image", "");
        }
        item.put("name", r.need("name", "请填写商品名称"));
        for (String field : new String[]{"gc_id", "category_id", "content", "shipfee", "limit", "unit"}) {
            if (r.has(field)) {
                item.put(field, r.str(field));
            }
        }
        JSONArray sku = new JSONArray(r.str("sku").isEmpty() ? "[]" : r.str("sku"));
        if (sku.length() == 0) {
            item.put(priceField, r.need(priceField, "score".equals(priceField) ? "请填写商品积分" : "请填写商品售价"))
                    .put("mprice", r.str("mprice")).put("number", r.need("number", "请填写商品库存"));
        }
        JSONArray rows = new JSONArray();
        String low = null;
        int number = 0;
        for (int i = 0; i < sku.length(); i++) {
            JSONObject row = sku.getJSONObject(i);
            JSONArray names = new JSONArray();
            for (int j = 0; j < row.getJSONArray("data").length(); j++) {
                names.put(row.getJSONArray("data").getJSONObject(j).optString("name"));
            }
            String value = row.optString(priceField, row.optString("price"));
            rows.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", names.toString())
                    .put(priceField, value).put("price", value).put("mprice", row.optString("mprice"))
                    .put("number", row.optString("number")));
            low = low == null || Double.parseDouble(value) < Double.parseDouble(low) ? value : low;
            number += row.optInt("number");
        }
        if (rows.length() > 0) {
            item.put(priceField, low).put("number", String.valueOf(number))
                    .put("mprice", rows.getJSONObject(0).optString("mprice"));
        }
        item.put("sku", rows);
        JSONArray images = item.getJSONArray("images");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            urls.add(images.getJSONObject(i).getString("image"));
        }
        int next = nextImageId(db, "goods", "score_goods");
        for (String image : r.str("images").split("\\|\\|")) {
            String url = url(server, image);
            if (!url.isEmpty() && !urls.contains(url)) {
                images.put(new JSONObject().put("id", String.valueOf(next++)).put("image", url));
            }
        }
        item.put("image", images.length() > 0 ? images.getJSONObject(0).getString("image") : "");
        return isNew ? db.add(collection, item) : item;
    }

    /** A picture as sent: a url kept as it is, or a base64 picture stored as an upload. */
    private static String url(StandInServer server, String image) throws Exception {
        if (image.isEmpty() || image.startsWith("http")) {
            return image;
        }
        File file = new File(server.uploads, UUID.randomUUID() + ".jpg");
        Files.write(file.toPath(), Base64.getDecoder().decode(image));
        return server.url() + "uploads/" + file.getName();
    }

    /** The next picture id among the images [{id, image}] of the collections, which share one delete path. */
    static int nextImageId(Db db, String... collections) {
        int next = 1;
        for (String collection : collections) {
            for (JSONObject item : db.all(collection)) {
                JSONArray images = item.optJSONArray("images");
                for (int i = 0; images != null && i < images.length(); i++) {
                    next = Math.max(next, images.optJSONObject(i).optInt("id") + 1);
                }
            }
        }
        return next;
    }

    private static Object deleteImage(Db db, Request r) throws Exception {
        if (!removeImage(db, r, r.need("id", "缺少id"), "goods", "score_goods")) {
            throw new Fail("图片不存在");
        }
        return null;
    }

    /** Removes the store's picture with the id from the images of the collections (and renews a cover); false when none has it. */
    static boolean removeImage(Db db, Request r, String id, String... collections) throws Exception {
        for (String collection : collections) {
            for (JSONObject item : db.where(collection, "shop_id", r.shop().optString("id"))) {
                JSONArray images = item.optJSONArray("images");
                for (int i = 0; images != null && i < images.length(); i++) {
                    if (images.optJSONObject(i).optString("id").equals(id)) {
                        images.remove(i);
                        if (item.has("image")) {
                            item.put("image", images.length() > 0 ? images.optJSONObject(0).optString("image") : "");
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static Object remove(Db db, String collection, Request r) throws Exception {
        db.remove(collection, mine(db, collection, r).getString("id"));
        return null;
    }

    static Object sale(Db db, String collection, Request r, boolean on) throws Exception {
        mine(db, collection, r).put("issale", on ? "1" : "2");
        return null;
    }

    /** What the share dialog shows; only goods on sale are shared. */
    static JSONObject share(StandInServer server, JSONObject item, String page) throws Exception {
        if (!"1".equals(item.optString("issale"))) {
            throw new Fail("商品未上架");
        }
        return new JSONObject().put("title", item.optString("name"))
                .put("desc", item.optString("content").replaceAll("<[^>]*>", ""))
                .put("image", item.optString("image"))
                .put("url", server.url() + "mobile/" + page + "?id=" + item.optString("id"));
    }

    /** The web page of an item: its name, price (or points) and description. */
    static String page(JSONObject item, String unit, String priceField) throws Fail {
        if (item == null) {
            throw new Fail("商品不存在");
        }
        return "<html><body><h1>" + item.optString("name") + "</h1><p>" + unit + item.optString(priceField)
                + "</p>" + item.optString("content") + "</body></html>";
    }
}
