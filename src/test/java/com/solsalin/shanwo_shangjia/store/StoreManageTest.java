/*
 * Tests the store management hub and the screens it leads to. It checks the header texts and which
 * screen each entry opens. It checks the close and cash-on-delivery switches, which write straight
 * to the shop record. It also checks logout, the deposit flow, whose target screen depends on
 * cashType, and a few simple screens. Most checks read the next started intent through next
 * instead of starting the target, and every test signs in as merchant 1 first.
 */
package com.solsalin.shanwo_shangjia.store;

import android.content.Intent;
import android.widget.Switch;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.order.OrderPrintActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ApplyGuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.DeliveryActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.GuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.GuranteeSuccessActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ManagerListActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ModifyManagerActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreAddrActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreAuthActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreClosedActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryConditionActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryFeeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreLocateActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreManageActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreNoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreOpenLineActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreSurroundingsActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreManageTest extends StoreTestBase {

    @Test
    public void hubShowsTheStoreAndOpensEachScreen() throws Exception {
        signIn("1");
        StoreManageActivity hub = fromHome("店铺管理", StoreManageActivity.class);
        String texts = texts(hub);
        // Passing texts as the message prints the hub's whole text if any of the three parts is
        // missing.
        assertTrue(texts, texts.contains("示例便利店\n日用百货，送货上门") && texts.contains("已认证") && texts.contains("未开通"));
        // entries and screens are parallel arrays: the i-th view must open the i-th activity, so a
        // new entry needs its class at the same index.
        int[] entries = {R.id.ll_store_info, R.id.rl_store_auth, R.id.rl_guarantee, R.id.tv_delivery, R.id.tv_condition,
                R.id.tv_range, R.id.tv_openline, R.id.tv_notice, R.id.tv_manager, R.id.tv_addr, R.id.tv_locate,
                R.id.tv_environment, R.id.tv_print_settings};
        Class<?>[] screens = {StoreInfoActivity.class, StoreAuthActivity.class, ApplyGuaranteeActivity.class,
                StoreDeliveryFeeActivity.class, StoreDeliveryConditionActivity.class, DeliveryActivity.class,
                StoreOpenLineActivity.class, StoreNoticeActivity.class, ManagerListActivity.class, StoreAddrActivity.class,
                StoreLocateActivity.class, StoreSurroundingsActivity.class, OrderPrintActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(hub, entries[i]);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // screen its own click opened.
            assertEquals(screens[i].getName(), next(hub));
        }
    }

    @Test
    public void closingTheStoreAndCashOnDeliveryAreSaved() throws Exception {
        signIn("1");
        StoreManageActivity hub = fromHome("店铺管理", StoreManageActivity.class);
        click(hub, R.id.switch_close);
        // Each switch writes through at once, as the string "1", without a save button.
        assertEquals("1", shop().getString("isclose"));
        click(hub, R.id.switch_daofu);
        assertEquals("1", shop().getString("iscod"));
        assertTrue(((Switch) hub.findViewById(R.id.switch_daofu)).isChecked());
    }

    @Test
    public void aReloadThatFindsCashOnDeliveryChangedElsewhereKeepsIt() throws Exception {
        signIn("1");
        // A controller is used so the same activity instance can be paused and resumed.
        ActivityController<StoreManageActivity> controller = Robolectric.buildActivity(StoreManageActivity.class).setup();
        settle();
        // The flag is changed behind the screen's back. The resume must then show it checked and
        // must not write the old "0" back.
        shop().put("iscod", "1");
        controller.pause().resume();
        settle();
        assertEquals("1", shop().getString("iscod"));
        assertTrue(((Switch) controller.get().findViewById(R.id.switch_daofu)).isChecked());
        // The lifecycle is stopped before the test ends.
        controller.pause().stop();
    }

    @Test
    public void cashOnDeliveryIsRefusedWhereTheStoreMayNot() throws Exception {
        signIn("1");
        // With iscodb set to "0", the tap is refused with a toast, the switch is turned back off
        // and iscod stays "0".
        shop().put("iscodb", "0");
        StoreManageActivity hub = fromHome("店铺管理", StoreManageActivity.class);
        click(hub, R.id.switch_daofu);
        assertEquals("暂不支持货到付款", toast());
        assertFalse(((Switch) hub.findViewById(R.id.switch_daofu)).isChecked());
        assertEquals("0", shop().getString("iscod"));
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        signIn("1");
        StoreManageActivity hub = fromHome("店铺管理", StoreManageActivity.class);
        click(hub, R.id.tv_logout);
        clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), next(hub));
        // The stored user JSON must be gone or empty, since both read back as the empty default.
        assertEquals("", sp().getString(SPUtils.USER_JSON_DATA, ""));
    }

    @Test
    public void depositIsAppliedForAndOpenedByItsState() throws Exception {
        signIn("1");
        StoreManageActivity hub = fromHome("店铺管理", StoreManageActivity.class);
        click(hub, R.id.rl_guarantee);
        // Before any application the hub opens the apply screen. After applying, cashType becomes
        // "2" and the success screen follows.
        ApplyGuaranteeActivity apply = start(ApplyGuaranteeActivity.class, shadowOf(hub).getNextStartedActivity());
        assertTrue(texts(apply).contains("保证金用于保障买家权益"));
        click(apply, R.id.btn_apply);
        assertEquals(GuranteeSuccessActivity.class.getName(), next(apply));
        assertEquals("2", shop().getString("cashType"));
        GuranteeSuccessActivity success = start(GuranteeSuccessActivity.class);
        assertTrue(texts(success).contains("申请已提交"));
        click(success, R.id.tv_contact);
        // The contact link starts a dial intent, which dialed reads from the application's queue
        // rather than the activity's.
        assertEquals("tel:4000000000", dialed().getDataString());

        // With cashType "3" and an amount, the same entry opens GuaranteeActivity instead, which
        // shows the stored cash.
        shop().put("cashType", "3").put("cash", "1000.00");
        hub = fromHome("店铺管理", StoreManageActivity.class);
        click(hub, R.id.rl_guarantee);
        GuaranteeActivity deposit = start(GuaranteeActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("1000.00", text(deposit, R.id.tv_cash));
    }

    @Test
    public void closedNoticeCallsItsPhoneAndTheOtherPlainScreensClose() throws Exception {
        signIn("1");
        // The closed screen takes its phone and reason from extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreClosedActivity.class)
                .putExtra("phone", "4000000001").putExtra("reason", "违规经营，暂停营业");
        StoreClosedActivity closed = start(StoreClosedActivity.class, intent);
        assertTrue(texts(closed).contains("违规经营，暂停营业"));
        click(closed, R.id.tv_contact);
        Intent dial = dialed();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
        // Back is swallowed here, so the closed notice stays open.
        closed.onBackPressed();
        assertFalse(closed.isFinishing());

        StoreAddrActivity addr = start(StoreAddrActivity.class);
        // These two screens are only required to finish on their buttons; nothing stored is
        // checked.
        click(addr, R.id.btn_save);
        assertTrue(addr.isFinishing());
        ModifyManagerActivity modify = start(ModifyManagerActivity.class);
        click(modify, R.id.btn_commit);
        assertTrue(modify.isFinishing());
    }
}
