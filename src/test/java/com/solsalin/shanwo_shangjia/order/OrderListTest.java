/*
 * Covers the order list screen: its six status tabs, the load-more paging of points orders and the
 * search dialog behind the action button. Each check reads the order numbers from the adapter of
 * the page on show, so the numbers follow whichever tab the pager holds.
 */
package com.solsalin.shanwo_shangjia.order;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends OrderTestBase {

    /**
     * Opens the search dialog from the action button, types the keyword and presses the dialog's
     * search text.
     */
    private void search(GoodsOrderListActivity activity, String keyword) {
        click(activity, R.id.imb_action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search)).setText(keyword);
        click(dialog.findViewById(R.id.tv_search));
    }

    @Test
    public void tabsListMallOrdersByStatusAndSearchFindsByBuyer() {
        GoodsOrderListActivity activity = orderList("1", 2);
        assertEquals(asList("SO240501002"), sns(activity));
        ViewPager pager = activity.findViewById(R.id.vp);
        // There are six tabs and the last is titled 已完成; tab 0 lists all six mall orders.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("已完成", pager.getAdapter().getPageTitle(5));
        pager.setCurrentItem(5);
        settle();
        assertEquals(asList("SO240420005"), sns(activity));
        pager.setCurrentItem(0);
        settle();
        assertEquals(6, sns(activity).size());
        search(activity, "李四");
        // A buyer search returns three orders, in the order given here.
        assertEquals(asList("SO240425006", "SO240503004", "SO240501002"), sns(activity));
    }

    @Test
    public void pointsOrdersPageByTenAndASearchStartsFromTheFirstPage() throws Exception {
        // Adds eleven copies of order 7 under new numbers, giving twelve points orders in all, so
        // a first page of ten leaves two for load more.
        for (int i = 0; i < 11; i++) {
            server.db.add("orders", new JSONObject(order("7").toString()).put("sn", "SP-MORE-" + i));
        }
        GoodsOrderListActivity activity = orderList("2", 2);
        assertTrue(texts(activity).contains("积分订单") && texts(activity).contains("300积分"));
        assertEquals(10, sns(activity).size());
        page(activity).onLoadMoreRequested();
        settle();
        assertEquals(12, sns(activity).size());
        // A search after paging replaces the twelve rows with the single match instead of
        // appending to them.
        search(activity, "SP240502007");
        assertEquals(asList("SP240502007"), sns(activity));
    }
}
