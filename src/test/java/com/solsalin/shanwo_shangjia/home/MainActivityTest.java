/*
 * Builds MainActivity through setup() and works through its three tabs. The home tab hosts
 * HomeFragment with the store's figures and the same entries as the home screen. The message tab
 * lists notice rows and chats, and the me tab leads to the guarantee screen and logout. Logging
 * out through the confirm dialog must open login, finish the main screen and reset the stored user
 * id to "0".
 */
package com.solsalin.shanwo_shangjia.home;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeFragment;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.PayGuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsHostHomeMessagesAndMeAndLogoutClearsTheUser() throws Exception {
        signIn("1");
        server.db.find("shops", "1").put("allmoney", "88.00");
        // setup() takes the activity through create, start and resume. settle() then lets its
        // first requests answer.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("88.00", ((TextView) main.findViewById(R.id.tv_profit)).getText().toString());
        click(main, R.id.imb_setting);
        opened(main, StoreInfoActivity.class);
        // Cell 2 of the score-goods row opens the goods order list with type "2" and index 3,
        // which is the cell position plus one.
        click(((LinearLayout) main.findViewById(R.id.ll_score_goods_order)).getChildAt(2));
        Intent scoreOrders = opened(main, GoodsOrderListActivity.class);
        assertEquals("2", scoreOrders.getStringExtra("type"));
        assertEquals(3, scoreOrders.getIntExtra("index", 0));

        click(main, R.id.rb_message);
        // The message tab shows both notice rows with their unread counts ahead of the first chat.
        assertTrue(texts(main).contains("消息通知\n1\n系统公告\n1\n张三"));

        click(main, R.id.rb_me);
        click(main, R.id.tv_guarantee);
        opened(main, PayGuaranteeActivity.class);
        click(main, R.id.tv_logout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        opened(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout resets the stored user id to "0" as well as opening login.
        assertEquals("0", sp().getUserid());
        controller.pause().stop();
    }
}
