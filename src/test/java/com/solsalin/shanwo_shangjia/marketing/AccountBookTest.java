/*
 * Each test signs in and opens the account center from the home grid entry, then works against the
 * seeded account_bills and account_clients rows. The tests cover totals under a date range, adding
 * and editing bills in AddCountActivity, the income list after a second page has loaded, and
 * adding and editing suppliers. Before calling next(), a test peeks at the started intent, because
 * next() consumes it. After the form saves, that same intent goes back to the starting screen with
 * RESULT_OK through receiveResult, and settle() lets the reload finish.
 */
package com.solsalin.shanwo_shangjia.marketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.account.AccountCenterActivity;
import com.solsalin.shanwo_shangjia.activity.main.account.AddClientActivity;
import com.solsalin.shanwo_shangjia.activity.main.account.AddCountActivity;
import com.solsalin.shanwo_shangjia.activity.main.account.ClientListActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.AccountBean;
import com.solsalin.shanwo_shangjia.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountBookTest extends MarketingScreens {

    private AccountCenterActivity center;

    @Before
    public void openCenter() throws Exception {
        signIn("1");
        center = fromHome("记账统计", AccountCenterActivity.class);
    }

    @Test
    public void totalsFollowTheDateRangeAndANewBill() throws Exception {
        // With the seeded bills and no range chosen, the total is 420.5 and the gross profit line
        // reads 295.0.
        assertEquals("420.5", text(center, R.id.tv_money));
        assertEquals("毛利润：¥295.0", text(center, R.id.tv_profit));
        assertTrue(texts(center).contains("批发饮料\n2026-12-01\n+300"));

        click(center, R.id.imb_action_left);
        Dialog range = ShadowDialog.getLatestDialog();
        // Limiting the range to 1 to 5 December 2026 leaves only the 300 bill, so the total drops
        // to 300.0 and the retail income row disappears.
        pickDate(range.findViewById(R.id.tv_start), 2026, 12, 1);
        pickDate(range.findViewById(R.id.tv_end), 2026, 12, 5);
        click(range.findViewById(R.id.tv_ok));
        assertEquals("300.0", text(center, R.id.tv_money));
        assertFalse(texts(center).contains("零售收入"));

        click(center, R.id.btn_add);
        Intent started = shadowOf(center).peekNextStartedActivity();
        AddCountActivity form = (AddCountActivity) next(center);
        type(form, R.id.et_money, "50");
        click(form, R.id.btn_save);
        // Saving with an amount but no bill type shows a toast and saves nothing.
        assertEquals("请选择记账类型", toast());
        click(form, R.id.ll_type);
        tap("支出");
        pickDate(form.findViewById(R.id.ll_date), 2026, 12, 2);
        type(form, R.id.et_content, "房租");
        click(form, R.id.btn_save);
        assertTrue(form.isFinishing());
        // The new bill gets id "5". Its accounttime is stored as the millisecond string that
        // DateUtils.getMillsByDay gives for the picked day.
        assertEquals(DateUtils.getMillsByDay("2026-12-02"), server.db.find("account_bills", "5").getString("accounttime"));
        shadowOf(center).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        // After the result arrives, the center reloads, and the profit line moves from 295.0 to
        // 250.0.
        assertEquals("毛利润：¥250.0", text(center, R.id.tv_profit));
    }

    /**
     * The first income row is bill 2. Its form shows the bill's day and type. Saving a new amount
     * writes the same day back as milliseconds, so the date survives the round trip.
     */
    @Test
    public void aBillOpensWithItsDayAndSavesAnEdit() throws Exception {
        Fragment income = center.getSupportFragmentManager().getFragments().get(0);
        click(((RecyclerView) income.getView().findViewById(R.id.recyclerview)).getChildAt(0));
        AddCountActivity form = (AddCountActivity) next(center);
        assertEquals("2026-12-10", text(form, R.id.tv_date));
        assertEquals("收入", text(form, R.id.tv_type));
        type(form, R.id.et_money, "130");
        click(form, R.id.btn_save);
        JSONObject bill = server.db.find("account_bills", "2");
        assertEquals("130", bill.getString("money"));
        assertEquals(DateUtils.getMillsByDay("2026-12-10"), bill.getString("accounttime"));
    }

    @Test
    public void anEditAfterLoadingMoreShowsTheFirstPageAnew() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Each copy is a separate JSONObject parsed from bill 2, with only its content
            // changed, so ten more income rows fill a second page.
            server.db.add("account_bills", new JSONObject(server.db.find("account_bills", "2").toString()).put("content", "零售" + i));
        }
        BaseFragment income = (BaseFragment) center.getSupportFragmentManager().getFragments().get(0);
        RecyclerView bills = (RecyclerView) income.getView().findViewById(R.id.recyclerview);
        loadFirstTwoPages(income);
        List<?> shown = ((BaseQuickAdapter<?, ?>) bills.getAdapter()).getData();
        // After the refresh and one load-more, all 12 income bills are shown.
        assertEquals(12, shown.size());
        String edited = ((AccountBean) shown.get(0)).id;
        click(bills.getChildAt(0));
        Intent started = shadowOf(center).peekNextStartedActivity();
        AddCountActivity form = (AddCountActivity) next(center);
        type(form, R.id.et_money, "130");
        click(form, R.id.btn_save);
        shadowOf(center).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        List<String> money = new ArrayList<>();
        for (Object bill : ((BaseQuickAdapter<?, ?>) bills.getAdapter()).getData()) {
            // Keeps the amount only for the edited bill's id and a blank for every other bill. The
            // list must still hold 12 rows, and the edited one must carry 130.
            money.add(((AccountBean) bill).id.equals(edited) ? ((AccountBean) bill).money : "");
        }
        assertEquals(12, money.size());
        assertTrue(money.contains("130"));
    }

    @Test
    public void suppliersListAddAndEdit() throws Exception {
        click(center, R.id.imb_action);
        click(center, R.id.tv_gys);
        ClientListActivity list = (ClientListActivity) next(center);
        assertTrue(texts(list).contains("李四批发部"));
        assertFalse(texts(list).contains("张三便利店"));

        click(list, R.id.btn_add);
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddClientActivity form = (AddClientActivity) next(list);
        type(form, R.id.et_name, "钱七粮油");
        click(form, R.id.btn_save);
        // The checks run in order: the phone number first, then the person in charge. Each save
        // stops at the first missing field.
        assertEquals("请填写供货商电话", toast());
        type(form, R.id.et_tel, "13900000005");
        click(form, R.id.btn_save);
        assertEquals("请填写负责人", toast());
        type(form, R.id.et_person, "钱七");
        type(form, R.id.et_mobile, "13900000005");
        click(form, R.id.ll_paytype);
        tap("月结");
        click(form, R.id.btn_save);
        assertTrue(form.isFinishing());
        // The new supplier gets id "4", type "2" and the chosen payment term.
        JSONObject supplier = server.db.find("account_clients", "4");
        assertEquals("2", supplier.getString("type"));
        assertEquals("月结", supplier.getString("paytype"));
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(list).contains("钱七粮油"));

        // Row 1 is seeded supplier 3. Its form loads the finance contact, and saving an edited
        // address updates that row.
        click(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(1));
        form = (AddClientActivity) next(list);
        assertEquals("赵六", text(form, R.id.et_finance_name));
        type(form, R.id.et_addr, "越秀路9号");
        click(form, R.id.btn_save);
        assertEquals("越秀路9号", server.db.find("account_clients", "3").getString("address"));
    }
}
