/*
 * Part of the stand-in backend (see standin.StandInServer): balances, withdrawals, bank cards and points.
 * The balance is the sum of the store's balance records (scene 1 usable, 2 unusable; type 1 income,
 * 2 expense; status 3, refused, counts for nothing); a withdrawal adds a pending expense record.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class PropertyApi implements StandInServer.Module {

    private static final String WITHDRAW_TIPS = "提现申请提交后由平台审核，审核通过后1-3个工作日内到账";
    private static final String TRADE_TIPS = "积分换算申请提交后由平台审核，100积分可换算1元";

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.property_index, r -> {
            String shopId = r.shop().optString("id");
            double use = balance(db, shopId, "1");
            double unuse = balance(db, shopId, "2");
            double cash = 0;
            for (JSONObject record : db.where("guarantee_records", "shop_id", shopId)) {
                cash += record.optDouble("money", 0);
            }
            return new JSONObject().put("allmoney", money(use + unuse)).put("usemoney", money(use))
                    .put("unusemoney", money(unuse)).put("cash", money(cash));
        });
        server.on(R.string.property_balance_list, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject record : newest(db.where("balance_records", "shop_id", r.shop().optString("id")))) {
                if (matches(r.str("scene_id"), record.optString("scene")) && matches(r.str("type"), record.optString("type"))) {
                    items.add(record);
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.property_guarantee_list, r -> new JSONObject().put("data",
                Db.page(newest(db.where("guarantee_records", "shop_id", r.shop().optString("id"))), r.page())));
        server.on(R.string.property_record_list, r -> {
            String shopId = r.shop().optString("id");
            List<JSONObject> items = new ArrayList<>();
            // Withdrawals: 2 pending is in progress, 1 paid is done, 3 refused failed.
            for (JSONObject withdrawal : newest(db.where("withdrawals", "shop_id", shopId))) {
                String status = withdrawal.optString("status");
                if (("2".equals(status) ? 1 : "1".equals(status) ? 2 : 3) == r.num("type", 0)) {
                    items.add(new JSONObject().put("id", "w" + withdrawal.optString("id")).put("name", "提现")
                            .put("addtime", withdrawal.optString("addtime")).put("paytime", withdrawal.optString("addtime"))
                            .put("amount", withdrawal.optString("money")).put("profit", "-" + withdrawal.optString("money"))
                            .put("type", 2).put("status", withdrawal.optInt("status")));
                }
            }
            // Paid goods orders: to ship or to receive is in progress, received is done.
            for (JSONObject order : newest(db.where("orders", "shop_id", shopId))) {
                int status = order.optInt("status");
                int tab = status == 2 || status == 3 ? 1 : status >= 4 ? 2 : 0;
                if ("1".equals(order.optString("type")) && tab == r.num("type", 0)) {
                    items.add(new JSONObject().put("id", "o" + order.optString("id"))
                            .put("name", order.optString("name", "订单" + order.optString("sn")))
                            .put("addtime", order.optString("addtime")).put("paytime", order.optString("paytime"))
                            .put("amount", order.optString("amount")).put("profit", order.optString("amount"))
                            .put("type", 1).put("status", status));
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.property_withdraw, r -> {
            JSONObject shop = r.shop();
            String shopId = shop.optString("id");
            if (!"2".equals(r.str("scene_id"))) {
                JSONArray accounts = new JSONArray();
                for (JSONObject account : db.where("bank_accounts", "shop_id", shopId)) {
                    accounts.put(account(server, account));
                }
                return new JSONObject().put("usemoney", money(balance(db, shopId, "1"))).put("tips", WITHDRAW_TIPS)
                        .put("account", accounts);
            }
            JSONObject account = db.find("bank_accounts", r.str("sa_id"));
            if (account == null || !shopId.equals(account.optString("shop_id"))) {
                throw new Fail("请选择提现银行卡");
            }
            double amount = r.amount("money");
            if (amount <= 0 || !r.str("money").trim().matches("\\d+(\\.\\d{1,2})?")) {
                throw new Fail("请输入正确的提现金额");
            }
            if (amount > balance(db, shopId, "1") + 0.001) {
                throw new Fail("可提现金额不足");
            }
            JSONObject withdrawal = db.add("withdrawals", new JSONObject().put("shop_id", shopId)
                    .put("sa_id", account.optString("id")).put("money", money(amount)).put("status", "2")
                    .put("addtime", Db.now()));
            db.add("balance_records", new JSONObject().put("shop_id", shopId).put("scene", "1").put("type", "2")
                    .put("money", money(amount)).put("status", "2").put("withdraw_id", withdrawal.optString("id"))
                    .put("content", "提现").put("addtime", withdrawal.optString("addtime")));
            return null;
        });
        server.on(R.string.property_withdraw_list, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject withdrawal : newest(db.where("withdrawals", "shop_id", r.shop().optString("id")))) {
                if (matches(r.str("status"), withdrawal.optString("status"))) {
                    items.add(withdrawal);
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on("Shop/ShopAccount/info", r -> {
            JSONArray banks = new JSONArray();
            for (JSONObject bank : db.all("banks")) {
                banks.put(new JSONObject(bank.toString()).put("image", server.url() + bank.optString("image")));
            }
            return new JSONObject().put("mobile", r.user().optString("mobile")).put("bank", banks);
        });
        server.on(R.string.property_account_add, r -> {
            JSONObject account = new JSONObject().put("shop_id", r.shop().optString("id"));
            return db.add("bank_accounts", fillAccount(db, r, account));
        });
        server.on(R.string.property_account_edit, r -> fillAccount(db, r, ownAccount(db, r)));
        server.on(R.string.property_account_info, r -> {
            JSONObject account = account(server, ownAccount(db, r));
            return new JSONObject().put("data", account.put("bankdata", new JSONObject().put("name", account.optString("name"))));
        });
        server.on(R.string.integral_detail, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject record : newest(db.where("integral_records", "shop_id", r.shop().optString("id")))) {
                if (matches(r.str("status"), record.optString("status"))) {
                    items.add(record);
                }
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.integral_trade, r -> {
            String shopId = r.shop().optString("id");
            int usable = usableScore(db, shopId);
            if (!"2".equals(r.str("scene_id"))) {
                return new JSONObject().put("tips", TRADE_TIPS).put("usescore", usable);
            }
            int score = r.num("score", 0);
            if (score <= 0) {
                throw new Fail("请填写正确的积分");
            }
            if (score > usable) {
                throw new Fail("可用积分不足");
            }
            db.add("integral_records", new JSONObject().put("shop_id", shopId).put("type", "2").put("status", "2")
                    .put("score", String.valueOf(score)).put("content", "积分换算").put("addtime", Db.now()));
            return null;
        });
    }

    /** Usable (scene "1") or unusable ("2") balance of the store: income less expense, refused records aside. */
    static double balance(Db db, String shopId, String scene) {
        double sum = 0;
        for (JSONObject record : db.where("balance_records", "shop_id", shopId)) {
            if (scene.equals(record.optString("scene")) && !"3".equals(record.optString("status"))) {
                sum += ("2".equals(record.optString("type")) ? -1 : 1) * record.optDouble("money", 0);
            }
        }
        return sum;
    }

    /** Points gained and settled, less points spent or waiting for review. */
    private static int usableScore(Db db, String shopId) {
        int sum = 0;
        for (JSONObject record : db.where("integral_records", "shop_id", shopId)) {
            if ("2".equals(record.optString("type")) && !"3".equals(record.optString("status"))) {
                sum -= record.optInt("score");
            } else if ("1".equals(record.optString("type")) && "1".equals(record.optString("status"))) {
                sum += record.optInt("score");
            }
        }
        return sum;
    }

    private static JSONObject ownAccount(Db db, Request r) throws Exception {
        JSONObject account = db.require("bank_accounts", r.str("id"), "银行卡不存在");
        if (!account.optString("shop_id").equals(r.shop().optString("id"))) {
            throw new Fail("银行卡不存在");
        }
        return account;
    }

    /** Checks the card form and the SMS code sent to the merchant's mobile, then writes the form into the account. */
    private static JSONObject fillAccount(Db db, Request r, JSONObject account) throws Exception {
        db.require("banks", r.need("sb_id", "请选择开户行"), "请选择开户行");
        String subbank = r.need("subbank", "请填写支行名称");
        String number = r.need("account", "请填写银行卡号");
        if (!number.matches("\\d{12,19}")) {
            throw new Fail("银行卡号格式不正确");
        }
        String realname = r.need("realname", "请填写开户人姓名");
        String smscode = r.need("smscode", "请输入短信验证码");
        AccountApi.useSms(db, r.user().optString("mobile"), "shop_account", smscode, true);
        return account.put("type", r.str("type").isEmpty() ? "1" : r.str("type")).put("sb_id", r.str("sb_id"))
                .put("subbank", subbank).put("account", number).put("realname", realname);
    }

    /** The account as the app reads it: with its bank's name and logo. */
    private static JSONObject account(StandInServer server, JSONObject account) throws Exception {
        JSONObject bank = server.db.find("banks", account.optString("sb_id"));
        return new JSONObject(account.toString()).put("name", bank == null ? "" : bank.optString("name"))
                .put("image", bank == null ? "" : server.url() + bank.optString("image"));
    }

    /** True when the filter is empty or "0" (all), or equals the value. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }

    static List<JSONObject> newest(List<JSONObject> items) {
        Collections.reverse(items);
        return items;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
