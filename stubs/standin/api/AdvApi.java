/*
 * Part of the stand-in backend (see standin.StandInServer): advertisements.
 * Ad positions and link modules come from the seed; an ad links nowhere (type 3), to a page url
 * (type 1, where its position allows urls) or to an item of a link module (type 2, module + params).
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class AdvApi implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.adv_position_list, r -> {
            JSONArray positions = new JSONArray();
            for (JSONObject position : db.all("adv_positions")) {
                positions.put(new JSONObject().put("id", position.optString("id")).put("name", position.optString("name")));
            }
            return positions;
        });
        server.on(R.string.advertisement_list, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject ad : db.where("ads", "shop_id", r.shop().optString("id"))) {
                if (ad.optString("adverts_id").equals(r.str("adverts_id"))) {
                    items.add(shown(server, ad));
                }
            }
            Collections.sort(items, (a, b) -> a.optInt("sort") != b.optInt("sort") ? a.optInt("sort") - b.optInt("sort")
                    : a.optInt("id") - b.optInt("id"));
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.adv_info, r -> {
            if (!"2".equals(r.str("scene_id"))) {
                return new JSONObject().put("adData", position(db, r.str("adverts_id")));
            }
            JSONObject ad = shown(server, r.own("ads", r.str("id"), "广告不存在"));
            JSONObject position = position(db, ad.optString("adverts_id"));
            return ad.put("adData", position).put("isUrl", "1".equals(position.optString("isurl")) ? 1 : 0)
                    .put("jump_url", ad.optString("url"))
                    .put("jumpData", new JSONObject().put("module", ad.optString("module")).put("params", ad.optString("params")));
        });
        server.on(R.string.adv_add, r -> db.add("ads", fill(db, r, new JSONObject()
                .put("shop_id", r.shop().optString("id")).put("addtime", Db.now()))));
        server.on(R.string.adv_edit, r -> fill(db, r, r.own("ads", r.str("id"), "广告不存在")));
        server.on(R.string.adv_del, r -> {
            db.remove("ads", r.own("ads", r.str("id"), "广告不存在").optString("id"));
            return null;
        });
        server.on(R.string.adv_link_list, r -> db.list("adv_links"));
    }

    private static JSONObject position(Db db, String id) throws Fail {
        return db.require("adv_positions", id, "广告位不存在");
    }

    /** Checks the ad form and writes it into the ad. */
    private static JSONObject fill(Db db, Request r, JSONObject ad) throws Exception {
        String image = r.need("image", "请上传广告图片");
        JSONObject position = position(db, r.str("adverts_id"));
        if (!r.need("sort", "请填写排序").matches("\\d{1,6}")) {
            throw new Fail("排序只能填写数字");
        }
        String type = r.str("type");
        ad.put("url", "").put("module", "").put("params", "");
        if ("1".equals(type)) {
            if (!"1".equals(position.optString("isurl"))) {
                throw new Fail("该广告位不支持页面链接");
            }
            ad.put("url", r.need("url", "链接不能为空哦"));
        } else if ("2".equals(type)) {
            if (db.where("adv_links", "module", r.str("module")).isEmpty() || !r.str("params").startsWith("id=")) {
                throw new Fail("请选择链接");
            }
            ad.put("module", r.str("module")).put("params", r.str("params"));
        } else if (!"3".equals(type)) {
            throw new Fail("链接类型不正确");
        }
        return ad.put("image", image).put("name", r.str("name")).put("content", r.str("content"))
                .put("adverts_id", position.optString("id")).put("sort", r.str("sort")).put("isshow", "2".equals(r.str("isshow")) ? "2" : "1").put("type", type);
    }

    /** The ad with its picture as a full address. */
    private static JSONObject shown(StandInServer server, JSONObject ad) throws Exception {
        String image = ad.optString("image");
        return new JSONObject(ad.toString()).put("image", image.isEmpty() || image.startsWith("http") ? image : server.url() + image);
    }
}
