/*
 * Ships orders from the list and from the delivery screen, then checks the tracking screen.
 * Shipping by express needs a carrier chosen in a dialog, a waybill number and a confirmation.
 * Shipping without logistics needs only the confirmation. Each path is checked on the stored order
 * and on the tracking screen, which shows a different block in each case.
 */
package com.solsalin.shanwo_shangjia.order;

import android.view.View;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.OrderDeliveryActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.FollowOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OrderShipTest extends OrderTestBase {

    /**
     * Opens tracking for the order id passed as the "id" string extra.
     */
    private FollowOrderActivity follow(String id) {
        return start(FollowOrderActivity.class, intent(FollowOrderActivity.class, "id", id));
    }

    @Test
    public void shippedByExpressTheOrderMovesToTheShippedTab() {
        GoodsOrderListActivity list = orderList("1", 2);
        click(withText(page(list).getView(), "发货"));
        OrderDeliveryActivity ship = next(list, OrderDeliveryActivity.class);
        assertNotNull(withText(ship, "SO240501002"));
        // Sending before a carrier is chosen only toasts.
        click(ship, R.id.btn_send);
        assertEquals("请选择快递公司", toast());
        click(ship, R.id.tv_choose_delivery);
        // The carrier dialog is committed without moving it; the carrier it holds is the one the
        // tracking line checks later.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        ((EditText) ship.findViewById(R.id.et_delivery_no)).setText("SF2000000002");
        click(ship, R.id.btn_send);
        confirm();
        assertTrue(ship.isFinishing());
        // The shipped order now heads tab 3 of the mall list, above the order already there.
        assertEquals(asList("SO240502003", "SO240501002"), sns(orderList("1", 3)));
        FollowOrderActivity follow = follow("2");
        assertNotNull(withText(follow, "顺丰速运：SF2000000002"));
        // An express shipment shows the ll_03 block on the tracking screen.
        assertEquals(View.VISIBLE, follow.findViewById(R.id.ll_03).getVisibility());
    }

    @Test
    public void shippedWithoutLogisticsTheTrackingShowsTheShipTime() {
        OrderDeliveryActivity ship = start(OrderDeliveryActivity.class, intent(OrderDeliveryActivity.class, "id", "7"));
        // rb_02 picks shipping without logistics. Confirming sets order 7 to status 3 and fills
        // its shiptime, which the ll_02 block then shows.
        click(ship, R.id.rb_02);
        click(ship, R.id.btn_send);
        confirm();
        assertEquals("3", order("7").optString("status"));
        FollowOrderActivity follow = follow("7");
        assertEquals(View.VISIBLE, follow.findViewById(R.id.ll_02).getVisibility());
        assertNotNull(withText(follow, order("7").optString("shiptime")));
    }

    @Test
    public void trackingListsTheCarriersEvents() {
        FollowOrderActivity follow = follow("3");
        assertNotNull(withText(follow, "顺丰速运：SF1000000001"));
        assertNotNull(withText(follow, "快件已到达广州天河营业点"));
        assertNotNull(withText(follow, "顺丰速运已揽收"));
    }
}
