/*
 * Drives HomeActivity under Robolectric against the test server's database. Each test seeds or
 * changes records, starts the screen, and checks what it shows and which activities, broadcasts,
 * dialogs, downloads or notifications follow. The first test empties and reseeds four order
 * collections so every badge count is exact, then flips the store's flags and restarts the screen.
 * The second raises the served version to bring up the update dialog. The third calls
 * DemoIntentService's push callbacks directly, once from another thread. The helpers read a badge
 * out of an order row and find the newest broadcast with a given action.
 */
package com.solsalin.shanwo_shangjia.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.help.HelpCenterActivity;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.order.RequirementOrderListActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.service.DemoIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    /**
     * Across the order rows, a badge cell is the order's status minus one. The two type-1 orders
     * with status 2 land in cell 1 of the goods row, and the need order with status 4 lands in
     * cell 3. Clicking a cell passes that status on as the "index" extra.
     */
    @Test
    public void dashboardShowsTheStoresFiguresAndOpensEachEntry() throws Exception {
        // Every seeded row below uses shop_id "1", the same id as the signed-in store, so the home
        // screen counts them.
        signIn("1");
        server.db.find("shops", "1").put("allmoney", "1234.50");
        // Removes index 0 until the list is empty, so only the rows added below are counted and
        // the seeded data cannot change the badge numbers.
        for (String seeded : new String[]{"orders", "need_orders", "refunds", "refundbs"}) {
            while (server.db.list(seeded).length() > 0) server.db.list(seeded).remove(0);
        }
        order("orders", "1", "2");
        order("orders", "1", "2");
        order("orders", "2", "1");
        order("need_orders", "3", "4");
        // A single refunds row, which is expected back as the after-sale count of 1.
        server.db.add("refunds", new JSONObject().put("shop_id", "1").put("status", "1"));
        // Three refundbs rows have status 1 and one has status 2. The refund count expected below
        // is 3, so only status 1 is counted.
        for (String status : new String[]{"1", "1", "1", "2"}) {
            server.db.add("refundbs", new JSONObject().put("shop_id", "1").put("status", status));
        }
        // categoryBeans is static and outlives one screen. Clearing it makes the assertion below
        // depend on this start loading three categories, not on an earlier test.
        BaseActivity.categoryBeans = null;
        HomeActivity home = start(HomeActivity.class);

        assertEquals("1234.50", ((TextView) home.findViewById(R.id.tv_profit)).getText().toString());
        assertEquals("2", badge(home, R.id.ll_goods_order, 1));
        // The one type-2 order has status 1, so it shows "1" in cell 0 of the score-goods row.
        assertEquals("1", badge(home, R.id.ll_score_goods_order, 0));
        assertEquals("1", badge(home, R.id.ll_order_type_01, 3));
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_aftersale)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_refund)).getText().toString());
        assertEquals(3, BaseActivity.categoryBeans.size());
        // last() scans broadcasts newest first. The "all" extra of 2 is the total that the home
        // screen broadcasts for the message badge.
        Intent count = last("message_count");
        assertEquals(2, count.getIntExtra("all", -1));
        GridView grid = home.findViewById(R.id.gv);
        // Both store flags are on here, and the grid has 15 entries.
        assertEquals(15, grid.getAdapter().getCount());

        click(((LinearLayout) home.findViewById(R.id.ll_goods_order)).getChildAt(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        // Cell 1 of the goods row opens the list on index 2, which is the status of that cell,
        // with "type" "1" for goods orders.
        assertEquals(2, next.getIntExtra("index", 0));
        click(((LinearLayout) home.findViewById(R.id.ll_order_type_02)).getChildAt(0));
        assertEquals(1, opened(home, RequirementOrderListActivity.class).getIntExtra("index", 0));
        click(home, R.id.rl_hire_order);
        opened(home, HireOrderListActivity.class);
        click(home, R.id.rl_refund);
        assertTrue(opened(home, AfterSaleOrderListActivity.class).getBooleanExtra("is_need", false));
        click(home, R.id.imb_setting);
        opened(home, StoreInfoActivity.class);
        click(home, R.id.iv_avatar);
        // The avatar does not start an activity. It broadcasts MainTabActivity.ACTION_SWITCH so
        // the host switches to tab index 2.
        assertEquals(2, last(MainTabActivity.ACTION_SWITCH).getIntExtra("index", 0));
        // Grid position 8 is the help-center entry. A null view and id of 0 are enough to fire the
        // item click.
        grid.performItemClick(null, 8, 0);
        opened(home, HelpCenterActivity.class);

        // the grid and the order rows follow the store's flags
        server.db.find("shops", "1").put("isGoods", 0).put("isScoreGoods", 0);
        // The flags are read when the screen starts, so a new HomeActivity is needed. With both
        // flags at 0, the grid loses two entries (15 to 13) and both order rows are hidden.
        home = start(HomeActivity.class);
        assertEquals(13, ((GridView) home.findViewById(R.id.gv)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.ll_order_01).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_order_00).getVisibility());
    }

    @Test
    public void aNewerVersionPromptsTheDownload() throws Exception {
        signIn("1");
        start(HomeActivity.class);
        // The seeded version brings up no dialog, or none that is still showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Raising the served version to 2 makes the next start find a newer build and show the
        // prompt.
        server.db.object("version").put("version", 2);
        HomeActivity home = start(HomeActivity.class);
        assertTrue(texts(home).contains("检测到有新的版本，是否去下载更新呢？"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals("开始下载最新版本", toast());
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // Confirming queues exactly one DownloadManager request, and its URI is the test server's
        // base URL plus "mobile/app.apk".
        assertEquals(server.url() + "mobile/app.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void pushClientIdIsRecordedAndAMessageNotifies() throws Exception {
        signIn("1");
        start(HomeActivity.class);
        // The service is built and called directly, so its callbacks run with no push SDK.
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onReceiveClientId(service, "getui-42");
        // settle() lets the upload of the client id finish before the stored user row is read.
        settle();
        assertEquals("getui-42", server.db.find("users", "1").getString("getui_id"));

        String payload = new JSONObject().put("title", "新订单").put("body", "您有一笔新订单").toString();
        service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // A JSON payload with title and body gives one notification. Its content intent opens
        // MainTabActivity on tab index 1.
        assertEquals(1, notifications.size());
        assertEquals("新订单", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("index", 0));

        // the push SDK hands messages over on the service's worker thread
        FutureTask<Void> bad = new FutureTask<>(() -> service.onReceiveMessageData(service,
                new GTTransmitMessage("not json".getBytes(StandardCharsets.UTF_8))), null);
        new Thread(bad).start();
        bad.get();
        // The parse-error toast only shows once settle() runs the work that the worker thread
        // posted.
        settle();
        assertEquals("消息解析异常", toast());
        // The payload that is not JSON adds no notification, so the count stays at the one from
        // before.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    private void order(String collection, String type, String status) throws Exception {
        server.db.add(collection, new JSONObject().put("shop_id", "1").put("type", type).put("status", status));
    }

    /**
     * Reads the badge, which is the second child of the given cell in an order row. A hidden badge
     * reads as "", so a zero count and a missing badge look the same.
     */
    private static String badge(Activity activity, int row, int cell) {
        View holder = ((LinearLayout) activity.findViewById(row)).getChildAt(cell);
        TextView badge = (TextView) ((android.view.ViewGroup) holder).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        // No broadcast matched, so this fails with the action in the message. The return after it
        // is never reached.
        assertFalse("no broadcast " + action, true);
        return null;
    }
}
