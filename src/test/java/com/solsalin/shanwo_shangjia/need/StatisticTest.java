/*
 * Checks the statistics screen: a count and a money total per tab for a chosen day range, plus the
 * list of records behind them. Tab 1 covers need orders and tab 0 goods orders, going by where the
 * added rows turn up. pickDays sets the range by writing straight into the dialog's start and end
 * fields and confirming, and every total and list read afterwards follows that range.
 */
package com.solsalin.shanwo_shangjia.need;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.statistic.StatisticActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class StatisticTest extends NeedTestBase {

    /**
     * Reads a TextView of the activity as a String.
     */
    private static String text(StatisticActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickDays(StatisticActivity activity, String start, String end) {
        // The range dialog opens from imb_action, and its date fields are set directly instead of
        // through a picker.
        click(activity, R.id.imb_action);
        ((TextView) inDialog(R.id.tv_start)).setText(start);
        ((TextView) inDialog(R.id.tv_end)).setText(end);
        click(inDialog(R.id.tv_ok));
    }

    @Test
    public void totalsAndRecordsComeFromThePaidOrdersOfTheDays() throws Exception {
        server.db.add("orders", new JSONObject().put("shop_id", "1").put("type", "1").put("status", "2")
                .put("sn", "G1").put("name", "测试商品订单").put("amount", "66.00").put("addtime", "2030-01-01 10:00:00"));
        StatisticActivity activity = fromHome("数据分析", StatisticActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        // Tab 1 is selected first, so the totals below are those of the need orders.
        pager.setCurrentItem(1);
        // Default range: 5 orders totalling 1800.00.
        assertEquals("5", text(activity, R.id.tv_amount));
        assertEquals("1800.00", text(activity, R.id.tv_money));

        // a range with a second page, then a new range: its rows replace the loaded ones
        for (int i = 0; i < 11; i++) {
            server.db.add("need_orders", new JSONObject().put("shop_id", "1").put("type", "1").put("status", "2")
                    .put("name", "批量订单").put("amount", "10.00").put("addtime", "2031-01-01 10:00:00"));
        }
        pickDays(activity, "2031-01-01", "2031-01-01");
        ((BaseFragment) page(activity, 1)).onLoadMoreRequested();
        settle();
        // Eleven rows on one day: the first page plus the one extra row loaded after it.
        assertEquals(11, column(list(page(activity, 1)), R.id.tv_source).size());
        pickDays(activity, "2024-05-01", "2024-05-20");
        assertEquals("3", text(activity, R.id.tv_amount));
        assertEquals("1600.00", text(activity, R.id.tv_money));
        // The new range's three rows replace the eleven loaded ones instead of being appended.
        assertEquals(Arrays.asList("雇佣-搬家助手", "雇佣-月度保洁", "需求单-卫生间翻新"), column(list(page(activity, 1)), R.id.tv_source));
        assertEquals("￥800.00", column(list(page(activity, 1)), R.id.tv_money).get(0));

        pickDays(activity, "2030-01-01", "2030-01-01");
        // The goods order added for 2030 is not counted on the need tab, while tab 0 counts it: 1
        // order, 66.00.
        assertEquals("0", text(activity, R.id.tv_amount));
        pager.setCurrentItem(0);
        assertEquals("1", text(activity, R.id.tv_amount));
        assertEquals("66.00", text(activity, R.id.tv_money));
        assertEquals(Arrays.asList("测试商品订单"), column(list(page(activity, 0)), R.id.tv_source));
    }
}
