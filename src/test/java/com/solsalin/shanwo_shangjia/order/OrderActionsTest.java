/*
 * Drives the order screens against the test server's database, signed in as merchant 1 through the
 * base class. Each test starts an activity, clicks labelled views or ids and confirms dialogs,
 * then checks both the rows in server.db and what the screens show. The tests cover cancelling,
 * printing, deleting, repricing and the print settings. Where a test starts a screen again, the
 * check runs on the reloaded screen rather than on the one that made the change.
 */
package com.solsalin.shanwo_shangjia.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.OrderDetailActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.ChangeOrderPriceActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.OrderPrintActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderActionsTest extends OrderTestBase {

    /**
     * Opens the detail screen with the order id passed as the "id" string extra.
     */
    private OrderDetailActivity detail(String id) {
        return start(OrderDetailActivity.class, intent(OrderDetailActivity.class, "id", id));
    }

    @Test
    public void cancelInTheDetailChangesStatusButtonsAndHomeCount() {
        OrderDetailActivity detail = detail("1");
        assertNotNull(withText(detail, "待付款"));
        click(withText(detail, "取消订单"));
        confirm();
        // Cancel asks first, so confirm() presses the dialog's OK; the stored order then holds
        // status "6", and the detail swaps cancel and reprice for delete.
        assertEquals("6", order("1").optString("status"));
        assertNotNull(withText(detail, "已取消"));
        assertNotNull(withText(detail, "删除订单"));
        assertNull(withText(detail, "取消订单"));
        assertNull(withText(detail, "改价"));
        // The first child of the home screen's goods-order row is the to-pay entry, and its second
        // child is the count badge, which is expected to be GONE after the cancel.
        ViewGroup toPay = (ViewGroup) ((ViewGroup) start(HomeActivity.class).findViewById(R.id.ll_goods_order)).getChildAt(0);
        assertEquals(View.GONE, toPay.getChildAt(1).getVisibility());
    }

    @Test
    public void printFromTheListIsRecordedAndNeedsAPrinter() throws Exception {
        // Mall orders on tab index 2 list order 2, whose print button is the one found by its
        // label.
        GoodsOrderListActivity list = orderList("1", 2);
        click(withText(page(list).getView(), "打印订单"));
        assertEquals(1, order("2").optInt("print_count"));
        // The first print is recorded as print_count 1. Once the device code in print_settings is
        // blanked, the second press only toasts, so the count stays at 1.
        server.db.find("print_settings", "1").put("device_no", "");
        click(withText(page(list).getView(), "打印订单"));
        assertEquals("请先设置打印机设备编码", toast());
        assertEquals(1, order("2").optInt("print_count"));
    }

    @Test
    public void deleteFromTheListAndFromTheDetail() {
        // Tab 5 of the mall list shows order 5; after the delete, the page on show must list no
        // orders.
        GoodsOrderListActivity list = orderList("1", 5);
        click(withText(page(list).getView(), "删除订单"));
        confirm();
        assertEquals("订单删除成功", toast());
        assertNull(order("5"));
        assertEquals(asList(), sns(list));
        OrderDetailActivity detail = detail("6");
        click(withText(detail, "删除订单"));
        confirm();
        assertNull(order("6"));
        // Deleting from the detail screen is expected to finish that screen as well.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void changedPriceShowsInTheDetail() {
        OrderDetailActivity detail = detail("1");
        click(withText(detail, "改价"));
        ChangeOrderPriceActivity change = next(detail, ChangeOrderPriceActivity.class);
        // The current price, ¥58.00, is the ceiling for the new one: 60 is refused with that
        // figure in the toast, and 50 is accepted.
        assertEquals("¥58.00", ((TextView) change.findViewById(R.id.tv_price)).getText().toString());
        click(change, R.id.btn_ok);
        assertEquals("请输入订单价格", toast());
        EditText price = change.findViewById(R.id.et_price);
        price.setText("60");
        click(change, R.id.btn_ok);
        assertEquals("新价格须大于0且不高于原价¥58.00", toast());
        price.setText("50");
        click(change, R.id.btn_ok);
        assertTrue(change.isFinishing());
        // The detail is opened again, so the received amount and the reprice note are read from
        // the reloaded order.
        detail = detail("1");
        assertNotNull(withText(detail, "实收：¥50.00元"));
        assertNotNull(withText(detail, "后台改价"));
    }

    @Test
    public void printSettingsLoadAndSave() {
        // The screen loads print_settings row 1: device code FP-10086, the merchant switch on and
        // the warehouse switch off.
        OrderPrintActivity print = start(OrderPrintActivity.class);
        EditText no = print.findViewById(R.id.et_no);
        Switch store = print.findViewById(R.id.cangku);
        assertEquals("FP-10086", no.getText().toString());
        assertTrue(((Switch) print.findViewById(R.id.shangjia)).isChecked());
        assertFalse(store.isChecked());
        no.setText("");
        click(print, R.id.btn_ok);
        assertEquals("请填写打印机设备编码", toast());
        no.setText("FP-20000");
        store.setChecked(true);
        click(print, R.id.btn_ok);
        assertTrue(print.isFinishing());
        // Saving writes the new device code, and the warehouse switch is stored as isstore 1.
        JSONObject settings = server.db.find("print_settings", "1");
        assertEquals("FP-20000", settings.optString("device_no"));
        assertEquals(1, settings.optInt("isstore"));
    }
}
