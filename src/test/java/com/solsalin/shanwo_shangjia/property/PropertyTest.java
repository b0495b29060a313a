/*
 * Checks the property screens of merchant 1 against the seeded balance, withdrawal, order and
 * points records. It covers the overview totals, the balance detail tabs, trade records,
 * guarantee, withdrawals, bank cards and the points conversion. Most checks flatten a screen or a
 * tab page into newline-separated texts and search for substrings, so an amount counts only if a
 * visible TextView shows it.
 */
package com.solsalin.shanwo_shangjia.property;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.property.BalanceDetailActivity;
import com.solsalin.shanwo_shangjia.activity.property.BankListActivity;
import com.solsalin.shanwo_shangjia.activity.property.GuaranteeDetailActivity;
import com.solsalin.shanwo_shangjia.activity.property.PropertyManageActivity;
import com.solsalin.shanwo_shangjia.activity.property.TradeRecordActivity;
import com.solsalin.shanwo_shangjia.activity.property.WithdrawListActivity;
import com.solsalin.shanwo_shangjia.activity.property.point.PointListActivity;
import com.solsalin.shanwo_shangjia.activity.property.point.TradePointActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertyTest extends AppTestBase {

    @Before
    public void signInMerchant() throws Exception {
        signIn("1");
    }

    /** Shows the tab page at index and returns the texts on it. */
    private String tab(FragmentActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        pager.setCurrentItem(index);
        settle();
        return texts(page(activity, index).getView());
    }

    /**
     * Walks the view tree depth first and collects the text of every visible TextView, each
     * followed by a newline. A view that is not VISIBLE drops its whole subtree, so text under a
     * GONE or INVISIBLE parent is skipped. Because of the trailing newline, "700.00\n" matches
     * only a text that ends there.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            out.append(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void overviewSumsTheRecordsAndOpensTheBalanceOfItsRow() {
        PropertyManageActivity activity = start(PropertyManageActivity.class);
        String texts = texts(activity);
        assertTrue(texts, texts.contains("700.00\n") && texts.contains("¥550.00") && texts.contains("¥150.00")
                && texts.contains("¥1000.00"));
        // The unusable-balance row opens the balance detail. On that screen, tab 0 lists income
        // from orders awaiting settlement but not goods order income.
        click(activity, R.id.rl_unusable_remain);
        Intent next = shadowOf(activity).getNextStartedActivity();
        BalanceDetailActivity detail = start(BalanceDetailActivity.class, next);
        assertTrue(texts(detail).contains("不可用余额明细"));
        assertTrue(tab(detail, 0).contains("待结算订单收入"));
        assertFalse(tab(detail, 0).contains("商品订单收入"));
    }

    @Test
    public void balanceDetailSplitsIncomeAndExpense() {
        BalanceDetailActivity activity = start(BalanceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceDetailActivity.class).putExtra("scene_id", "1"));
        String income = tab(activity, 1);
        String expense = tab(activity, 2);
        assertTrue(income, income.contains("商品订单收入") && !income.contains("¥200.00"));
        assertTrue(expense, expense.contains("审核中") && expense.contains("审核被拒") && expense.contains("¥200.00"));
        assertFalse(expense.contains("¥500.00"));
    }

    @Test
    public void tradeRecordsComeFromWithdrawalsAndPaidOrders() throws Exception {
        // Adds a type 1 order of shop 1 in status 4, so trade records list it on tab 1 next to the
        // ¥200.00 record.
        server.db.add("orders", new JSONObject().put("shop_id", "1").put("type", "1").put("status", "4")
                .put("name", "水果礼盒").put("amount", "88.00").put("addtime", "2024-05-09 10:00:00"));
        TradeRecordActivity activity = start(TradeRecordActivity.class);
        assertTrue(tab(activity, 0).contains("￥50.00"));
        String done = tab(activity, 1);
        assertTrue(done, done.contains("水果礼盒") && done.contains("￥88.00") && done.contains("￥200.00"));
        assertTrue(tab(activity, 2).contains("￥100.00"));
    }

    @Test
    public void guaranteeRecordsAreListed() {
        String texts = texts(start(GuaranteeDetailActivity.class));
        assertTrue(texts, texts.contains("缴纳保证金") && texts.contains("1000.00"));
    }

    @Test
    public void withdrawalsAreListedByStatus() {
        WithdrawListActivity activity = start(WithdrawListActivity.class);
        // Tab 0 lists every status. Tab 3, the refused one, holds the ¥100.00 withdrawal but not
        // the ¥200.00 one.
        String all = tab(activity, 0);
        assertTrue(all, all.contains("提现成功") && all.contains("审核中") && all.contains("审核被拒"));
        String refused = tab(activity, 3);
        assertTrue(refused, refused.contains("¥100.00") && !refused.contains("¥200.00"));
    }

    @Test
    public void bankCardsAndPointsAreListed() {
        String cards = texts(start(BankListActivity.class));
        assertTrue(cards, cards.contains("中国工商银行") && cards.contains("6222020200001234567"));
        PropertyManageActivity overview = start(PropertyManageActivity.class);
        click(overview, R.id.tv_point_list);
        PointListActivity points = follow(overview, PointListActivity.class);
        // Each points record on tab 1 reads as type, time and points on consecutive lines.
        assertTrue(tab(points, 1).contains("积分换算\n2024-05-08 11:00:00\n100积分"));
        assertTrue(tab(points, 2).contains("活动积分"));
    }

    @Test
    public void convertingPointsLowersTheUsablePoints() throws Exception {
        PropertyManageActivity overview = start(PropertyManageActivity.class);
        click(overview, R.id.tv_trade_point);
        TradePointActivity activity = follow(overview, TradePointActivity.class);
        // Usable points start at 200. Entering 300 is refused. Entering 150 is stored as
        // integral_records row 4 with status 2 and leaves 200 - 150 = 50 when the screen is opened
        // again.
        assertEquals("200", ((TextView) activity.findViewById(R.id.tv_points)).getText().toString());
        EditText points = (EditText) activity.findViewById(R.id.et_points);
        click(activity, R.id.btn_ok);
        assertEquals("请填写要换算的积分", toast());
        points.setText("300");
        click(activity, R.id.btn_ok);
        assertEquals("可用积分不足", toast());
        points.setText("150");
        click(activity, R.id.btn_ok);
        assertTrue(activity.isFinishing());
        JSONObject record = server.db.find("integral_records", "4");
        assertEquals("150", record.getString("score"));
        assertEquals("2", record.getString("status"));
        assertEquals("50", ((TextView) start(TradePointActivity.class).findViewById(R.id.tv_points)).getText().toString());
    }
}
