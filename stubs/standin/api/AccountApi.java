/*
 * Part of the stand-in backend (see standin.StandInServer): login, registration, passwords, the Me tab, certification and the deposit.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class AccountApi implements StandInServer.Module {

    private static final Random RANDOM = new Random();

    @Override
    public void register(StandInServer server) {
        final Db db = server.db;
        server.on(R.string.get_sms_code, r -> {
            String mobile = r.need("mobile", "请输入手机号码");
            String scene = r.need("code", "缺少短信类型");
            boolean known = !db.where("users", "mobile", mobile).isEmpty();
            if ("user_reg".equals(scene) && known) {
                throw new Fail("该手机号已注册");
            }
            if (("user_logincode".equals(scene) || "user_verifyforget".equals(scene)) && !known) {
                throw new Fail("该手机号未注册");
            }
            db.add("sms_codes", new JSONObject().put("mobile", mobile).put("scene", scene)
                    .put("code", String.format("%06d", RANDOM.nextInt(1000000))).put("addtime", Db.now()));
            return new JSONObject().put("mobile", mobile);
        });
        server.on(R.string.login, r -> {
            JSONObject user = account(db, r.need("username", "请输入手机号码"));
            if (!user.optString("password").equals(r.str("password")) || r.str("password").isEmpty()) {
                throw new Fail("密码错误");
            }
            return userData(db, user);
        });
        server.on(R.string.login_sms, r -> {
            JSONObject user = account(db, r.need("mobile", "请输入手机号码"));
            useSms(db, user.optString("mobile"), "user_logincode", r.str("smscode"), true);
            return userData(db, user);
        });
        server.on(R.string.register, r -> {
            if ("1".equals(r.str("scene_id"))) {
                return new JSONObject().put("agreement", db.object("texts").optString("agreement"));
            }
            String mobile = r.need("mobile", "请输入手机号码");
            String password = r.need("password", "请输入密码");
            if (!password.equals(r.str("password_a"))) {
                throw new Fail("两次输入的密码不一致");
            }
            if (!db.where("users", "mobile", mobile).isEmpty()) {
                throw new Fail("该手机号已注册");
            }
            useSms(db, mobile, "user_reg", r.str("smscode"), true);
            JSONObject user = db.add("users", new JSONObject().put("mobile", mobile).put("password", password)
                    .put("nickname", mobile).put("face", "").put("addtime", Db.now()));
            JSONObject shop = db.add("shops", new JSONObject().put("user_id", user.getString("id")).put("name", "")
                    .put("logo", "").put("status", 5).put("isagain", 0).put("mobile", mobile).put("cash", "0")
                    .put("allmoney", "0.00"));
            user.put("shop_id", shop.getString("id"));
            return null;
        });
        server.on(R.string.find_psw_verify, r -> {
            useSms(db, r.need("mobile", "请输入手机号码"), "user_verifyforget", r.str("smscode"), false);
            return null;
        });
        server.on(R.string.find_psw, r -> {
            String mobile = r.need("mobile", "请输入手机号码");
            String password = r.need("new_pwd", "请输入新密码");
            JSONObject user = account(db, mobile);
            useSms(db, mobile, "user_verifyforget", r.str("old_smscode"), true);
            user.put("password", password);
            return null;
        });
        server.on(R.string.logout, r -> null);
        server.on(R.string.is_pwd_set, r ->
                new JSONObject().put("isPassword", r.user().optString("password").isEmpty() ? 2 : 1));
        server.on("Api/User/updatePassword", r -> {
            JSONObject user = r.user();
            String password = r.need("new_pwd", "请输入新密码");
            if (!user.optString("password").isEmpty() && !user.optString("password").equals(r.str("old_pwd"))) {
                throw new Fail("原密码错误");
            }
            if (!password.equals(r.str("c_new_pwd"))) {
                throw new Fail("两次输入的密码不一致");
            }
            user.put("password", password);
            return null;
        });
        server.on(R.string.user_index, r -> new JSONObject()
                .put("showname", r.user().optString("nickname")).put("face", r.user().optString("face")));
        server.on(R.string.get_address, r -> {
            JSONArray nodes = "".equals(r.str("id")) || "0".equals(r.str("id"))
                    ? db.list("regions") : Db.node(db.list("regions"), r.str("id")) == null ? null
                    : Db.node(db.list("regions"), r.str("id")).optJSONArray("children");
            JSONArray result = new JSONArray();
            for (int i = 0; nodes != null && i < nodes.length(); i++) {
                JSONObject node = new JSONObject(nodes.getJSONObject(i).toString());
                node.put("children", new JSONArray());
                result.put(node);
            }
            return result;
        });
        server.on("Api/Shop/getCertType", r -> {
            String type = r.shop().optString("type");
            return new JSONObject().put("isPerson", "1".equals(type) || "3".equals(type) ? 0 : 1);
        });
        server.on(R.string.store_auth, r -> storeAuth(db, r));
        server.on(R.string.get_cert, r -> cert(db, r.shop(), true));
        server.on(R.string.get_store_auth, r -> cert(db, r.shop(), false));
        server.on(R.string.pay_guarantee, r -> {
            JSONObject shop = r.shop();
            if ("2".equals(r.str("scene_id"))) {
                double amount = r.amount("amount");
                if (amount <= 0) {
                    throw new Fail("请输入正确的金额");
                }
                JSONObject pay = db.add("payments", new JSONObject().put("shop_id", shop.optString("id"))
                        .put("user_id", shop.optString("user_id")).put("type", "guarantee")
                        .put("amount", String.format(Locale.ROOT, "%.2f", amount)).put("status", "0").put("addtime", Db.now()));
                return new JSONObject().put("pay_id", pay.getString("id"));
            }
            double cash = shop.optDouble("cash", 0);
            return new JSONObject().put("title", cash > 0 ? "已缴纳保证金" : "未缴纳保证金")
                    .put("content", db.object("texts").optString("guarantee"))
                    .put("cash", String.format(Locale.ROOT, "%.2f", cash));
        });
        server.on("Api/Pay/selectType", r -> {
            JSONObject pay = db.require("payments", r.str("id"), "支付单不存在");
            if (!pay.optString("shop_id").equals(r.shop().optString("id"))) {
                throw new Fail("支付单不存在");
            }
            if ("1".equals(pay.optString("status"))) {
                throw new Fail("该订单已支付");
            }
            return "out_trade_no=" + pay.getString("id") + "&total_amount=" + pay.getString("amount")
                    + "&subject=" + pay.getString("type") + "&paytype=" + r.str("paytype") + "&client=" + r.str("client");
        });
    }

    /** The account of a mobile number; refused when there is none. */
    private static JSONObject account(Db db, String mobile) throws Fail {
        List<JSONObject> users = db.where("users", "mobile", mobile);
        if (users.isEmpty()) {
            throw new Fail("该手机号未注册");
        }
        return users.get(0);
    }

    /** What a login hands the app: the user without the password, its store's name as "name". */
    private static JSONObject userData(Db db, JSONObject user) throws Exception {
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        JSONObject shop = db.find("shops", user.optString("shop_id"));
        data.put("name", shop == null ? "" : shop.optString("name"));
        return data;
    }

    /**
     * Checks the code last sent to the mobile for the scene (get_sms_code's "code"); with use, the
     * code is spent. Other modules may check their own scenes with it.
     */
    public static void useSms(Db db, String mobile, String scene, String code, boolean use) throws Fail {
        JSONObject last = null;
        for (JSONObject sms : db.where("sms_codes", "mobile", mobile)) {
            last = scene.equals(sms.optString("scene")) ? sms : last;
        }
        if (code.isEmpty() || last == null || !last.optString("code").equals(code)) {
            throw new Fail("短信验证码错误");
        }
        if (use) {
            db.remove("sms_codes", last.optString("id"));
        }
    }

    /** A certification application: kept in "certs", the store then waits for review (status 3). */
    private static Object storeAuth(Db db, Request r) throws Exception {
        JSONObject shop = r.shop();
        if (shop.optInt("status") == 3) {
            throw new Fail("认证审核中，请耐心等待");
        }
        String type = r.str("type");
        JSONObject cert = new JSONObject().put("shop_id", shop.optString("id")).put("type", type)
                .put("name", r.need("name", "请输入店铺名称")).put("logo", r.need("logo", "请上传店铺logo"))
                .put("linkman", r.need("linkman", "请输入联系人"));
        if ("2".equals(type)) {
            cert.put("identity", r.need("identity", "请输入身份证号码"))
                    .put("identity_image", r.need("identity_image", "请上传身份证正面图片"))
                    .put("identity_imageb", r.need("identity_imageb", "请上传身份证背面图片"));
        } else if ("1".equals(type) || "3".equals(type)) {
            cert.put("company_name", r.need("company_name", "请输入企业名称"))
                    .put("company_number", r.need("company_number", "请输入营业执照注册号"))
                    .put("company_image", r.need("company_image", "请上传营业执照"));
        } else {
            throw new Fail("认证类型错误");
        }
        if (r.has("address_id") && Db.node(db.list("regions"), r.str("address_id")) == null) {
            throw new Fail("请选择所在区域");
        }
        JSONArray categories = new JSONArray();
        for (String id : r.str("category_ids").split("\\|\\|")) {
            JSONObject category = id.isEmpty() ? null : Db.node(db.list("categories"), id);
            if (!id.isEmpty() && category == null) {
                throw new Fail("经营类目不存在");
            }
            if (category != null) {
                categories.put(new JSONObject().put("id", id).put("name", category.optString("name")));
            }
        }
        for (String key : new String[]{"description", "address_id", "address", "longitude", "latitude"}) {
            cert.put(key, r.str(key));
        }
        cert.put("category_ids", r.str("category_ids")).put("categoryData", categories).put("addtime", Db.now());
        db.add("certs", cert);
        shop.put("status", 3).put("isagain", 0);
        return null;
    }

    /** The store's last application; the store's own name and logo when it has none (or refused). */
    private static Object cert(Db db, JSONObject shop, boolean needed) throws Exception {
        List<JSONObject> certs = db.where("certs", "shop_id", shop.optString("id"));
        if (!certs.isEmpty()) {
            return certs.get(certs.size() - 1);
        }
        if (needed) {
            throw new Fail("暂无认证信息");
        }
        return new JSONObject().put("name", shop.optString("name")).put("logo", shop.optString("logo"))
                .put("mobile", shop.optString("mobile"));
    }
}
